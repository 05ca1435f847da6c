/*
 * A static line segment from (x, y) to (x2, y2), drawn in one color through a cached Line2D.
 * contains and drawing use the cached shape. Visibility is tested against the stored endpoint
 * fields instead.
 */
package org.qualevo.engine2d.physics.objects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import org.qualevo.engine2d.visualObject.VisualObject;

public class LinePO extends StaticPhysicalObject implements VisualObject{

	protected double x2=0, y2=0;
	
	Line2D visualization;
	Color color = Color.BLUE;
	
	public LinePO(double x1, double y1, double x2, double y2) {
		this.x = x1; this.y = y1;
		this.x2 = x2; this.y2=y2;
		buildVisualization();
	}
	
	/**
	 * Keeps the given Line2D itself instead of building a new one, so toLine2D returns that same
	 * object.
	 */
	public LinePO(Line2D line) {
		this.x = line.getX1(); this.y = line.getY1();
		this.x2 = line.getX2(); this.y2 = line.getY2();
		visualization = line;
	}
	
	protected void buildVisualization() {
		visualization = new Line2D.Double(x,y,x2,y2);
	}
	
	@Override
	public boolean contains(int x, int y) {
		return this.visualization.contains(x, y);
	}

	@Override
	public void drawVisualization(Graphics2D g2d, int animNo, double scale) {
		g2d.setColor(color);
		g2d.draw(visualization);
	}

	@Override
	public boolean isVisible(int modx, int mody, int xsize, int ysize) {
		Rectangle visibleArea = new Rectangle(-modx, -mody, xsize, ysize);
		// Rectangle.intersectsLine tests the segment against the viewport placed at (-modx, -mody)
		// with size xsize by ysize.
		return visibleArea.intersectsLine(x, y, x2, y2);
	}

	public final Color getColor() {
		return color;
	}

	public final void setColor(Color color) {
		this.color = color;
	}
	
	public Line2D toLine2D() {
		return this.visualization;
	}

}
