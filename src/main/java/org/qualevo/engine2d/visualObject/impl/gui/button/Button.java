/*
 * A rectangular button holds its position and size, a cached bounds rectangle for hit testing and
 * visibility, optional content, a highlight flag, and separate left and right click handlers.
 * setPosition moves it and rebuilds the bounds, and click notifications go to the matching handler
 * with a flag saying whether this button was the one clicked.
 */
package org.qualevo.engine2d.visualObject.impl.gui.button;

import java.awt.geom.Rectangle2D;

import org.qualevo.engine2d.action.ClickActionHandler;
import org.qualevo.engine2d.action.ClickActionInfo;
import org.qualevo.engine2d.misc.RectVisibleChecker;
import org.qualevo.engine2d.visualObject.HighlightableObject;
import org.qualevo.engine2d.visualObject.LeftClickableObject;
import org.qualevo.engine2d.visualObject.RightClickableObject;
import org.qualevo.engine2d.visualObject.impl.gui.eltContent.IContent;

public class Button implements LeftClickableObject, RightClickableObject,
		HighlightableObject {
	protected double x;
	protected double y;
	protected double width;
	protected double height;
	protected IContent content;
	protected boolean highlighted = false;
	/**
	 * Built from x, y, width and height by buildBounds, and read by contains and isVisible, so
	 * changing those fields without a rebuild leaves it stale.
	 */
	Rectangle2D.Double bounds;

	ClickActionHandler leftClickActionHandler;
	ClickActionHandler rightClickActionHandler;

	public Button(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		buildBounds();
	}

	private void buildBounds() {
		bounds = new Rectangle2D.Double(x, y, width, height);
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
		buildBounds();
	}

	@Override
	public boolean contains(int x, int y) {
		// For bounds (10, 10, 20, 5), point (15, 12) is inside but (30, 12) is not, since the
		// right edge is excluded.
		return bounds.contains(x, y);
	}

	public boolean isVisible(int modx, int mody, int xsize, int ysize) {
		return RectVisibleChecker.isVisible(bounds, modx, mody, xsize, ysize);
	}

	public boolean isVisible() {
		return true;
	}

	public final IContent getContent() {
		return content;
	}

	public final void setContent(IContent content) {
		this.content = content;
	}

	@Override
	public void highlighted(HighlightableObject highlighted) {
		// The flag is true only when this button is the one passed, and false for any other object
		// or null.
		this.highlighted = (highlighted == this);
	}

	@Override
	public final void leftClicked(LeftClickableObject leftClickableObj, int x,
			int y) {
		// With no handler set the click is dropped; otherwise the handler runs even when another
		// object was clicked, with the flag false.
		if (leftClickActionHandler != null)
			leftClickActionHandler.handleClickAction(new ClickActionInfo(x, y,
					leftClickableObj == this));
	}

	@Override
	public final void rightClicked(RightClickableObject rco, int x, int y) {
		if (rightClickActionHandler != null)
			rightClickActionHandler.handleClickAction(new ClickActionInfo(x, y,
					rco == this));
	}

	public final void setLeftClickActionHandler(
			ClickActionHandler leftClickActionHandler) {
		this.leftClickActionHandler = leftClickActionHandler;
	}

	public final void setRightClickActionHandler(
			ClickActionHandler rightClickActionHandler) {
		this.rightClickActionHandler = rightClickActionHandler;
	}

}
