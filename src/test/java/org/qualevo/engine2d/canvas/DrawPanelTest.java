/*
 * Checks DrawPanel and its prioritized subclasses by printing them into a 200x200 image and
 * reading pixels, tracing the mapping (p + mod) * scale by hand for zoom and clicks. Mouse events
 * are dispatched straight to the panel, and their listeners only enqueue commands, so the effects
 * are awaited.
 */
package org.qualevo.engine2d.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.visualObject.HighlightableObject;

import com.dalvaro.coronavirussim.model.DiseaseState;
import com.dalvaro.coronavirussim.model.Person;

class DrawPanelTest {

	/**
	 * Sets the size on every call because print paints at the current size; printing draws on the
	 * calling thread, whatever the repainter does.
	 */
	static Color pixel(DrawPanel panel, int x, int y) {
		panel.setSize(200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		panel.print(g);
		g.dispose();
		return new Color(img.getRGB(x, y));
	}

	static BallPO ball(double x, double y, Color color) {
		BallPO ball = new BallPO(10, x, y);
		ball.setInnerColor(color);
		return ball;
	}

	static Person person(double x, double y) {
		Person person = new Person();
		person.setPosition(x, y);
		person.move(0);
		return person;
	}

	/**
	 * Button 1, one click and no modifiers, which the command listener turns into a LeftClickedGC.
	 */
	static void click(DrawPanel panel, int x, int y) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1));
	}

	@Test
	void drawsVisibleObjectsOnDarkBackground() {
		DrawPanel panel = new DrawPanel();
		panel.addVisualizedObject(ball(50, 50, Color.RED));
		assertEquals(Color.RED, pixel(panel, 50, 50));
		assertEquals(Color.BLACK, pixel(panel, 150, 150));

		panel.setVisualObjects(new ArrayList<>());
		assertEquals(Color.BLACK, pixel(panel, 50, 50));
	}

	@Test
	void movingAndZoomingTheViewMovesThePixel() {
		DrawPanel panel = new DrawPanel();
		panel.addVisualizedObject(ball(50, 50, Color.RED));
		// At scale 1, modx = 20 and mody = 10, so world (50, 50) lands on panel (70, 60).
		panel.addMod(20, 10);
		assertEquals(Color.RED, pixel(panel, 70, 60));
		assertEquals(Color.BLACK, pixel(panel, 50, 50));

		// zooming at a point keeps that point in place: (70, 60) still shows the ball's centre
		panel.zoomIn(70, 60);
		// zoomIn(70, 60) finds world (50, 50) under that point, sets scale 1.25, modx = 70 / 1.25
		// - 50 = 6 and mody = 60 / 1.25 - 50 = -2, so the centre is drawn at ((50 + 6) * 1.25, (50
		// - 2) * 1.25) = (70, 60).
		assertEquals(Color.RED, pixel(panel, 70, 60));
		assertEquals(Color.RED, pixel(panel, 81, 60));
		panel.zoomOut(70, 60);
		panel.zoomOut(70, 60);
		// After two zoom-outs the scale is 0.8 and modx = 70 / 0.8 - 50 = 37.5, so panel x = 79 is
		// world 79 / 0.8 - 37.5 = 61.25, which is 11.25 right of the centre.
		assertEquals(Color.BLACK, pixel(panel, 79, 60));

		// the centre zoom keeps the panel's centre
		DrawPanel centred = new DrawPanel();
		// The size must be set before zoomIn(), which zooms about getWidth() / 2 and getHeight() /
		// 2; an unsized panel would zoom about (0, 0).
		centred.setSize(200, 200);
		centred.addVisualizedObject(ball(100, 100, Color.GREEN));
		centred.zoomIn();
		centred.zoomIn();
		assertEquals(Color.GREEN, pixel(centred, 100, 100));
		// Two steps give scale 1.5625 and mod = 100 / 1.5625 - 100 = -36, so panel x = 112 is
		// world 71.68 + 36 = 107.68.
		assertEquals(Color.GREEN, pixel(centred, 112, 100));
	}

	@Test
	void leftClickSelectsThePersonUnderThePointerWhateverTheZoom() throws InterruptedException {
		PrioritizedDrawPanel panel = new PrioritizedDrawPanel();
		panel.addMouseCommandListener();
		Person person = person(100, 100), other = person(106, 100);
		person.setDiseaseState(DiseaseState.RECOVERED);
		panel.addVisualizedObjects(List.of(person, other));
		panel.zoomIn(0, 0);
		panel.zoomIn(0, 0);
		// world (103, 100), where the two overlap, is at panel (161, 156) at scale 1.5625
		assertEquals(other.getInnerColor(), pixel(panel, 161, 156));

		// world (94, 100) is within reach of the first person only; once selected it is drawn on top
		click(panel, 148, 156);
		// toWorldX floors 148 / 1.5625 = 94.72 to 94 and toWorldY floors 156 / 1.5625 = 99.84 to
		// 99; the click is applied on the command service thread, hence the wait.
		Await.until("selected", person::isSelected);
		assertFalse(other.isSelected());
		Await.until("drawn on top", () -> person.getInnerColor().equals(pixel(panel, 161, 156)));

		click(panel, 148, 156);
		Await.until("deselected", () -> !person.isSelected());
	}

	static class Marker extends BallPO implements HighlightableObject {
		/**
		 * Volatile because highlighted is called on the command service thread and read on the
		 * test thread.
		 */
		volatile HighlightableObject highlighted;

		Marker(double x, double y) {
			super(10, x, y);
		}

		@Override
		public void highlighted(HighlightableObject object) {
			highlighted = object;
		}
	}

	@Test
	void highlightReachesTheObjectAndClearsWhenThePointerLeaves() throws InterruptedException {
		DrawPanel panel = new DrawPanel();
		panel.addMouseHighlightListener();
		Marker marker = new Marker(50, 50), other = new Marker(150, 150);
		panel.addVisualizedObjects(List.of(marker, other));

		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 52, 48, 0, false));
		// At scale 1 with no offset, the pointer is at world (52, 48); every highlightable object
		// is told the one found there, so other gets marker too.
		Await.until("highlighted", () -> marker.highlighted == marker);
		assertSame(marker, other.highlighted);

		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 90, 90, 0, false));
		// No marker contains world (90, 90), so findAt returns null and both markers are told
		// null.
		Await.until("cleared", () -> marker.highlighted == null);
		assertNull(other.highlighted);
	}

	@Test
	void prioritizedPanelDrawsTheHigherPriorityOnTop() {
		Person selected = person(50, 50);
		selected.setDiseaseState(DiseaseState.RECOVERED);
		selected.setSelected(true);
		Person plain = person(50, 50);
		Color recovered = selected.getInnerColor();

		PrioritizedDrawPanel panel = new PrioritizedDrawPanel();
		panel.addVisualizedObject(selected);
		panel.addVisualizedObject(plain);
		// selected is added first, yet its colour shows, so it is drawn after plain.
		assertEquals(recovered, pixel(panel, 50, 50));

		// an object without a priority counts as 0, so the order holds in a mixed panel too
		PrioritizedDrawPanel mixed = new PrioritizedDrawPanel();
		mixed.addVisualizedObjects(List.of(selected, ball(150, 150, Color.GREEN), plain));
		assertEquals(recovered, pixel(mixed, 50, 50));

		// a priority changed after adding shows once the manual sort is issued
		ManualSortPrioritizedDrawPanel manual = new ManualSortPrioritizedDrawPanel();
		manual.addVisualizedObjects(List.of(plain, selected));
		assertEquals(recovered, pixel(manual, 50, 50));
		selected.setSelected(false);
		plain.setSelected(true);
		assertEquals(recovered, pixel(manual, 50, 50));
		manual.issueSort();
		assertEquals(plain.getInnerColor(), pixel(manual, 50, 50));
	}

	@Test
	void setRepainterStopsTheOwnRepainter() {
		DrawPanel panel = new DrawPanel();
		DrawPanelRepainter own = panel.repainter;
		assertTrue(own.isAlive());
		DrawPanelRepainterImpl other = new DrawPanelRepainterImpl(panel);
		panel.setRepainter(other);
		assertNull(((DrawPanelRepainterImpl) own).repaintThread);
		// setRepainter does not start the new repainter, so the panel has no running one until
		// other.startRepainting is called.
		assertSame(other, panel.repainter);
	}
}
