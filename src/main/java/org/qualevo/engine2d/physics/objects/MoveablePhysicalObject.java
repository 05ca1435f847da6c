/*
 * Physical objects with a velocity, read as a vector and either added to or replaced, given as
 * components or as a vector plus an intensity.
 */
package org.qualevo.engine2d.physics.objects;

import org.qualevo.engine2d.space2d.Vector2D;

public interface MoveablePhysicalObject extends PhysicalObject {
	public Vector2D getSpeedVector();

	public void addSpeed(final double speedX, final double speedY);

	public void addSpeed(final Vector2D v, final double intensity);

	public void setSpeed(final double speedX, final double speedY);

	public void setSpeed(final Vector2D v, final double intensity);
}
