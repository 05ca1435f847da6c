/*
 * Base for objects typed STATIC; move is a no-op, so time steps leave them in place.
 */
package org.qualevo.engine2d.physics.objects;

public abstract class StaticPhysicalObject extends AbstractPhysicalObject {
	public StaticPhysicalObject() {
		super(PhysicalObjectType.STATIC);
	}

	@Override
	public void move(final double time) {
	}
}
