package org.qualevo.engine2d.canvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.qualevo.engine2d.canvas.command.CommandService;
import org.qualevo.engine2d.canvas.command.HighlightedGC;
import org.qualevo.engine2d.canvas.command.LeftClickedGC;
import org.qualevo.engine2d.canvas.command.MoveViewGC;
import org.qualevo.engine2d.canvas.command.RightClickedGC;
import org.qualevo.engine2d.canvas.command.ZoomInGC;
import org.qualevo.engine2d.canvas.command.ZoomOutGC;
import org.qualevo.engine2d.visualObject.ClickableObject;
import org.qualevo.engine2d.visualObject.HighlightableObject;
import org.qualevo.engine2d.visualObject.LeftClickableObject;
import org.qualevo.engine2d.visualObject.RightClickableObject;
import org.qualevo.engine2d.visualObject.VisualObject;

/**
 * Draws its visual objects in list order on a dark background, under a view of zoom scale and
 * offset: a world point p is drawn at (p + mod) * scale. Every use of the list synchronizes on it.
 * It repaints itself until another repainter is set.
 */
public class DrawPanel extends JPanel {

	private static final long serialVersionUID = -2283725327245394128L;

	/** scale change of one zoom step */
	public static final double ZOOM_FACTOR = 1.25;

	protected List<VisualObject> visualObjects;

	double scale = 1.0;
	double modx = 0, mody = 0;
	boolean antialiasing = false;
	int animNo = 0;

	DrawPanelRepainter repainter;

	public DrawPanel() {
		createList();
		setBackground(Color.BLACK);
		setFocusable(true);
		repainter = new DrawPanelRepainterImpl(this);
		repainter.startRepainting();
	}

	protected void createList() {
		visualObjects = new ArrayList<>();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g.create();
		if (antialiasing) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		g2d.scale(scale, scale);
		g2d.translate(modx, mody);
		int xsize = (int) Math.ceil(getWidth() / scale);
		int ysize = (int) Math.ceil(getHeight() / scale);
		animNo++;
		synchronized (visualObjects) {
			afterAddingVOs();
			for (VisualObject vo : visualObjects) {
				if (vo.isVisible((int) Math.floor(modx), (int) Math.floor(mody), xsize + 1, ysize + 1)) {
					vo.drawVisualization(g2d, animNo, scale);
				}
			}
		}
		g2d.dispose();
	}

	/**
	 * Runs before every drawing of the list, so after any objects were added.
	 */
	protected void afterAddingVOs() {
	}

	public void addVisualizedObject(VisualObject obj) {
		synchronized (visualObjects) {
			visualObjects.add(obj);
		}
	}

	public void addVisualizedObjects(Collection<? extends VisualObject> vos) {
		synchronized (visualObjects) {
			visualObjects.addAll(vos);
		}
	}

	/**
	 * Replaces the content of the list.
	 */
	public void setVisualObjects(Collection<? extends VisualObject> col) {
		synchronized (visualObjects) {
			visualObjects.clear();
			visualObjects.addAll(col);
		}
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	/**
	 * Stops the current repainter and keeps the given one, as it is.
	 */
	public void setRepainter(DrawPanelRepainter repainter) {
		this.repainter.stopRepainting();
		this.repainter = repainter;
	}

	/**
	 * Clicks, drags and the wheel become commands for the CommandService. A click also takes the
	 * keyboard focus.
	 */
	public void addMouseCommandListener() {
		final DrawPanel panel = this;
		MouseAdapter adapter = new MouseAdapter() {
			int prevx, prevy;

			@Override
			public void mousePressed(MouseEvent e) {
				prevx = e.getX();
				prevy = e.getY();
				requestFocusInWindow();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					CommandService.enqueueCommand(new LeftClickedGC(panel, e.getX(), e.getY()));
				} else if (SwingUtilities.isRightMouseButton(e)) {
					CommandService.enqueueCommand(new RightClickedGC(panel, e.getX(), e.getY()));
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				CommandService.enqueueCommand(new MoveViewGC(panel, e.getX() - prevx, e.getY() - prevy));
				prevx = e.getX();
				prevy = e.getY();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.getWheelRotation() < 0) {
					CommandService.enqueueCommand(new ZoomInGC(panel, e.getX(), e.getY()));
				} else {
					CommandService.enqueueCommand(new ZoomOutGC(panel, e.getX(), e.getY()));
				}
			}
		};
		addMouseListener(adapter);
		addMouseMotionListener(adapter);
		addMouseWheelListener(adapter);
	}

	public void addMouseHighlightListener() {
		final DrawPanel panel = this;
		addMouseMotionListener(new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				CommandService.enqueueCommand(new HighlightedGC(panel, e.getX(), e.getY()));
			}
		});
	}

	/**
	 * The last drawn object of the type that contains the world point, or null.
	 */
	private <T extends ClickableObject> T findAt(Class<T> type, int x, int y, List<T> all) {
		T found = null;
		synchronized (visualObjects) {
			for (VisualObject vo : visualObjects) {
				if (type.isInstance(vo)) {
					T obj = type.cast(vo);
					all.add(obj);
					if (obj.contains(x, y)) {
						found = obj;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Tells every clickable object of the click's type which one is under the panel point (x, y),
	 * and the click's world coordinates.
	 */
	public void clickEvent(ClickType type, int x, int y) {
		int wx = toWorldX(x);
		int wy = toWorldY(y);
		if (type == ClickType.LEFT_CLICK) {
			List<LeftClickableObject> all = new ArrayList<>();
			LeftClickableObject found = findAt(LeftClickableObject.class, wx, wy, all);
			for (LeftClickableObject obj : all) {
				obj.leftClicked(found, wx, wy);
			}
		} else {
			List<RightClickableObject> all = new ArrayList<>();
			RightClickableObject found = findAt(RightClickableObject.class, wx, wy, all);
			for (RightClickableObject obj : all) {
				obj.rightClicked(found, wx, wy);
			}
		}
	}

	public void highlightEvent(int x, int y) {
		List<HighlightableObject> all = new ArrayList<>();
		HighlightableObject found = findAt(HighlightableObject.class, toWorldX(x), toWorldY(y), all);
		for (HighlightableObject obj : all) {
			obj.highlighted(found);
		}
	}

	int toWorldX(int x) {
		return (int) Math.floor(x / scale - modx);
	}

	int toWorldY(int y) {
		return (int) Math.floor(y / scale - mody);
	}

	/**
	 * Moves the view by (x, y) panel pixels.
	 */
	public void addMod(int x, int y) {
		modx += x / scale;
		mody += y / scale;
	}

	public void zoomIn() {
		zoomIn(getWidth() / 2, getHeight() / 2);
	}

	public void zoomOut() {
		zoomOut(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Zooms in keeping the world point under the panel point (x, y) in place.
	 */
	public void zoomIn(int x, int y) {
		zoom(x, y, scale * ZOOM_FACTOR);
	}

	public void zoomOut(int x, int y) {
		zoom(x, y, scale / ZOOM_FACTOR);
	}

	private void zoom(int x, int y, double newScale) {
		double worldx = x / scale - modx;
		double worldy = y / scale - mody;
		scale = newScale;
		modx = x / scale - worldx;
		mody = y / scale - worldy;
	}
}
