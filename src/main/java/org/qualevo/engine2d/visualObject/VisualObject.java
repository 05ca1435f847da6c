package org.qualevo.engine2d.visualObject;

import java.awt.Graphics2D;

/**
 * Anything a DrawPanel draws. The panel asks isVisible with its view offset and visible size, and
 * draws only the visible objects.
 */
public interface VisualObject {
	boolean contains(int x, int y);

	void drawVisualization(Graphics2D g2d, int animNo, double scale);

	boolean isVisible(int modx, int mody, int xsize, int ysize);
}
