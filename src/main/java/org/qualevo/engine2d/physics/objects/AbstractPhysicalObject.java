/*
 * Base state for an object that can move, rotate and has mass: position, per-axis speed, a
 * direction vector, mass, volume, bounce factor and a static/dynamic type. Every addSpeed and
 * setSpeed overload ends in the per-axis form. Direction changes go through rotate or
 * setDirection. Subclasses supply move, which reads the speed fields. A nested comparator orders
 * objects by y.
 */
package org.qualevo.engine2d.physics.objects;

import java.awt.geom.Point2D;
import java.util.Comparator;

import org.qualevo.engine2d.MathUtils;
import org.qualevo.engine2d.space2d.Vector2D;

public abstract class AbstractPhysicalObject implements MoveablePhysicalObject,
		MassPhysicalObject, RotatablePhysicalObject {

	public enum PhysicalObjectType {
		STATIC, DYNAMIC
	}
	
	/**
	 * Orders objects by descending y, with nulls first. Example: for y values 10 and 5, compare
	 * returns -1, so the object at y = 10 comes first.
	 */
	public static class PhysicalObjectYPositionComparator implements Comparator<AbstractPhysicalObject> {
		
		public PhysicalObjectYPositionComparator() {
		}
		
		@Override
		public int compare(AbstractPhysicalObject o1, AbstractPhysicalObject o2) {
			if(o1 == null && o2 == null) {
				return 0;
			} else if(o1 == null){
				return -1;
			} else if(o2 == null){
				return 1;
			}
			// Equal y values return 0.
			return (o1.y == o2.y) ? 0 : ((o1.y < o2.y) ? 1 : -1);
		}
		
	}

	/**
	 * Position, read directly by the comparator and the distance methods.
	 */
	protected double x = 0.0, y = 0.0;
	/**
	 * Speed per unit of time along each axis; getSpeed returns its magnitude.
	 */
	protected double speedx, speedy;
	/**
	 * Starts at 1. ForceEngine divides speed changes by this mass.
	 */
	protected double mass = 1.0;
	protected double volume = 1.0;
	/**
	 * Direction starts as (0, -1). setDirection(double, double) stores its arguments without
	 * normalising them.
	 */
	protected double dirx = 0.0, diry = -1.0; 
	
	/**
	 * Multiplies the speed components on a bounce; 1 keeps the speed and lower values damp it.
	 */
	protected double bounceFactor = 1.0;

	/**
	 * Set by the constructors and setType, and returned by getType.
	 */
	protected PhysicalObjectType type;

	public AbstractPhysicalObject(PhysicalObjectType type) {
		this.type = type;
	}

	public AbstractPhysicalObject(PhysicalObjectType type, double x, double y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}

	public AbstractPhysicalObject(PhysicalObjectType type, double x, double y,
			double speedx, double speedy) {
		this.type = type;
		this.speedx = speedx;
		this.speedy = speedy;
		this.x = x;
		this.y = y;
	}

	/**
	 * Moves the object by dt time. It's the abstract method of the class.
	 * 
	 * @param dt
	 */
	@Override
	public abstract void move(double dt);

	public double getSpeed() {
		// Euclidean magnitude: a speed of (3, 4) gives 5.
		return Math.sqrt(speedx * speedx + speedy * speedy);
	}
	
	@Override
	public Vector2D getSpeedVector() {
		return new Vector2D(speedx, speedy);
	}

	/**
	 * Gives a speed value towards the object's direction vector.
	 * 
	 * @return speed value in direction.
	 */
	public double getSpeedAtDirection() {
		// Projects the current speed onto the stored direction vector.
		return getSpeedVector().getVectorValueOnDirection(dirx, diry);
	}

	/**
	 * Gives a speed value towards some speed direction vector.
	 * 
	 * @param speedDirection
	 * @return speed value in direction.
	 */
	public double getSpeedValueAtVector(Vector2D speedDirection) {
		return getSpeedVector().getVectorValueOnDirection(speedDirection);
	}

	/**
	 * Returns the distance between the object and obj
	 * 
	 * @param obj
	 */
	public double distanceTo(AbstractPhysicalObject obj) {
		// Reads obj's fields directly, so obj must not be null.
		return MathUtils.distanceBetween(x, y, obj.x, obj.y);
	}

	/**
	 * Returns the distance between the object and the point. It works just like the
	 * code below:
	 * Math.sqrt((point.getX()-this.x)*(point.getX()-this.x)+(point.getY()-this.y)*(point.getY()-this.y))
	 * 
	 * @param point
	 */
	public double distanceTo(Point2D point) {
		// Point2D.distance returns the Euclidean distance from the point to this position.
		return point.distance(x, y);
	}
	
	/**
	 * Returns the distance between (px, py) and (x, y)
	 * 
	 * @param px
	 * @param py
	 */
	public double distanceTo(double px, double py) {
		return MathUtils.distanceBetween(px, py, x, y);
	}

	/*
	 * Speed modification
	 */

	@Override
	public void addSpeed(double pSpeedx, double pSpeedy) {
		// Adds to the current speed; setSpeed replaces it instead.
		speedx += pSpeedx;
		speedy += pSpeedy;
	}

	@Override
	public void addSpeed(Vector2D direction, double value) {
		// Splits value along the direction's getNormX and getNormY components.
		addSpeed(direction.getNormX() * value, direction.getNormY() * value);
	}
	
	public void addSpeed(Vector2D speedVector) {
		addSpeed(speedVector.getX(), speedVector.getY());
	}

	@Override
	public void setSpeed(double sx, double sy) {
		speedx = sx;
		speedy = sy;
	}

	@Override
	public void setSpeed(Vector2D direction, double value) {
		// Uses the same split as addSpeed(Vector2D, double) but replaces the speed instead of
		// adding to it.
		setSpeed(value * direction.getNormX(), value * direction.getNormY());
	}
	
	@Override
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(Point2D pos) {
		this.x = pos.getX();
		this.y = pos.getY();
	}
	
	/**
	 * Overload for the engine's own point type rather than java.awt.geom.Point2D.
	 */
	public void setPosition(org.qualevo.engine2d.space2d.Point2D pos) {
		this.x = pos.getX();
		this.y = pos.getY();
	}

	public PhysicalObjectType getType() {
		return type;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setY(double y) {
		this.y = y;
	}

	public double getSpeedx() {
		return speedx;
	}

	public void setSpeedx(double speedx) {
		this.speedx = speedx;
	}

	public double getSpeedy() {
		return speedy;
	}

	public void setSpeedy(double speedy) {
		this.speedy = speedy;
	}

	public double getBounceFactor() {
		return bounceFactor;
	}

	public void setBounceFactor(double bounceFactor) {
		this.bounceFactor = bounceFactor;
	}

	@Override
	public double getMass() {
		return mass;
	}

	@Override
	public void setMass(double mass) {
		this.mass = mass;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public final void setType(PhysicalObjectType type) {
		this.type = type;
	}

	/* 
	 * Direction
	 */

	@Override
	public Vector2D getDirectionVector() {
		return new Vector2D(dirx, diry);
	}
	
	@Override
	public void rotate(double angle) {
		// MathUtils.rotate returns the rotated pair as a two-element array, and both entries are
		// copied back into the direction fields.
		double[] val = MathUtils.rotate(dirx, diry, angle);
		dirx = val[0];
		diry = val[1];
	}
	
	@Override
	public void setDirection(Vector2D direction) {
		// Stores the getNormX and getNormY components, unlike setDirection(double, double), which
		// stores raw values.
		dirx = direction.getNormX();
		diry = direction.getNormY();
	}
	
	public void setDirection(double dx, double dy) {
		dirx = dx;
		diry = dy;
	}
	
}
