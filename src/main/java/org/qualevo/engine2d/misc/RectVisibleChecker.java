package org.qualevo.engine2d.misc;

import java.awt.geom.Rectangle2D;

public class RectVisibleChecker {

	/**
	 * True when the bounds meet the view, whose world area starts at (-modx, -mody), as in
	 * BallPO.isVisible.
	 */
	public static boolean isVisible(Rectangle2D bounds, int modx, int mody, int xsize, int ysize) {
		return bounds.intersects(-modx, -mody, xsize, ysize);
	}
}
