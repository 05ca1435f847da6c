package org.qualevo.engine2d.physics.force.forces;

import org.qualevo.engine2d.physics.objects.PhysicalObject;

/**
 * The IForce interface should be implemented by all forces that act on physical object
 * 
 * determines whether it affects the given physical object or no
 *
 */
public interface IForce {
	/**
	 * ForceEngine sums forces in ascending order of this priority.
	 */
	public int getForcePriority();

	public boolean appliesTo(PhysicalObject object);
	
	/**
	 * dt is the length of the current step.
	 */
	public ForceValue getForceValue(PhysicalObject object, double dt);
}
