/*
 * Physical object with a direction vector that can be set outright or turned by an angle.
 */
package org.qualevo.engine2d.physics.objects;

import org.qualevo.engine2d.space2d.Vector2D;

public interface RotatablePhysicalObject extends PhysicalObject {
	public Vector2D getDirectionVector();

	public void setDirection(Vector2D direction);

	public void rotate(final double angleToRotate);
}
