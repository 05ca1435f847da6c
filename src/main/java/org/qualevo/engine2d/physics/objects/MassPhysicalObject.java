package org.qualevo.engine2d.physics.objects;

/**
 * Represents physical objects with mass
 *
 */
public interface MassPhysicalObject extends PhysicalObject {
	
	/**
	 * ForceEngine divides the applied force by this value.
	 */
	public double getMass();
	
	public void setMass(double mass);
	
}
