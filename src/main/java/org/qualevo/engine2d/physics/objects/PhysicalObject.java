/*
 * Simulated object with a readable and settable 2D position and a time-driven move step.
 */
package org.qualevo.engine2d.physics.objects;

public interface PhysicalObject {
	public void move(final double time);

	public void setPosition(double newX, double newY);

	public double getX();

	public double getY();

	public void setX(double x);

	public void setY(double y);
}
