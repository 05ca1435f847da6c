/*
 * A dynamic ball drawn as a filled ellipse with an outline in a second color. The ellipse is
 * cached in vis and rebuilt from position and radius at construction. It is rebuilt again once the
 * ball has moved more than half a unit on either axis since the last rebuild. Drawing and
 * isVisible use the cached shape, while contains uses the live position and radius. Static
 * factories build random or fully specified balls.
 */
package org.qualevo.engine2d.physics.objects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import org.qualevo.engine2d.MathUtils;
import org.qualevo.engine2d.visualObject.VisualObject;

public class BallPO extends DynamicPhysicalObject implements VisualObject {
	/**
	 * Public and writable. The cached ellipse is rebuilt only by the constructors and by move.
	 */
	public double radius;

	Color innerColor = Color.RED;
	Color outerColor = Color.YELLOW;

	protected Ellipse2D.Double vis;
	
	public BallPO() {
		this.radius = 5;
		rebuildVisualization();
	}

	public BallPO(double radius) {
		this.radius = radius;
		rebuildVisualization();
	}

	/**
	 * The position-only constructor uses radius 3, unlike the no-argument default of 5.
	 */
	public BallPO(double x, double y) {
		super(x, y);
		this.radius = 3;
		rebuildVisualization();
	}

	public BallPO(double radius, double x, double y) {
		super(x, y);
		this.radius = radius;
		rebuildVisualization();
	}
	
	@Override
	public boolean contains(int px, int py) {
		// Points exactly on the rim count as inside.
		if (MathUtils.distanceBetween(px, py, x, y) <= radius) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void drawVisualization(Graphics2D g2d, int animNo, double scale) {
		g2d.setColor(getInnerColor());
		g2d.fill(vis);
		g2d.setColor(getOuterColor());
		g2d.draw(vis);
	}
	
	@Override
	public boolean isVisible(int modx, int mody, int xsize, int ysize) {
		Rectangle2D bounds = vis.getBounds2D();
		// The viewport is the rectangle at (-modx, -mody) of size xsize by ysize. The ball is
		// visible when the bounding box of its cached ellipse intersects that rectangle.
		return bounds.intersects(-modx, -mody, xsize, ysize);
	}
	
	/**
	 * Position at the last rebuild; both values start at 0.
	 */
	double prevx = 0, prevy = 0;
	@Override
	public void move(double dt) {
		super.move(dt);
		// Example: after a rebuild at x = 10, moving to 10.4 keeps the old ellipse and moving to
		// 10.6 rebuilds it.
		if(prevx-x >0.5 || x-prevx>0.5 || y-prevy>0.5 || prevy-y>0.5) {
			prevx = x;
			prevy = y;
			rebuildVisualization();
		}
	}

	private void rebuildVisualization() {
		double diameter = radius * 2;
		vis = new Ellipse2D.Double(x - radius, y - radius, diameter, diameter);
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(x).append(",").append(y).append(")[")
				.append(speedx).append(",").append(speedy).append("]")
				.toString();
	}
	
	static Random gen = new Random();
	static public BallPO getRandomBall(int maxx) {
		// maxx must exceed 10 so that nextInt gets a positive bound. x then falls in 5..maxx-6 and
		// y in 5..244.
		BallPO ball = new BallPO(gen.nextInt(maxx-10)+5,gen.nextInt(240)+5);
		// The bounce factor lies in [0.5, 1.0). speedx is an integer in -40..39, and speedy stays
		// 0.
		ball.setBounceFactor(gen.nextDouble()/2+0.5);
		ball.speedx = gen.nextInt(80)-40;
		// Random RGB taken from the low 24 bits, fully opaque.
		ball.outerColor = new Color(gen.nextInt());
		return ball;
	}
	
	static public BallPO getBall(double x, double y, double speedx, double speedy, double mass, double radius, double bounceFactor) {
		BallPO ball = new BallPO(radius, x, y);
		ball.speedx = speedx;
		ball.speedy = speedy;
		ball.mass = mass;
		ball.bounceFactor = bounceFactor;
		ball.outerColor = new Color(gen.nextInt());
		return ball;
	}

	public final double getRadius() {
		return radius;
	}

	public final void setRadius(double radius) {
		this.radius = radius;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public Color getOuterColor() {
		return outerColor;
	}

	public final void setOuterColor(Color outerColor) {
		this.outerColor = outerColor;
	}

	@Override
	public double getVolume() {
		// Sphere volume 4/3·π·r³, which overrides the stored volume field; a radius of 3 gives
		// about 113.1.
		return radius * radius * radius * 4 / 3 * Math.PI;
	}

	public double distanceTo(BallPO b) {
		return MathUtils.distanceBetween(this.x, this.y, b.x, b.y);
	}
}
