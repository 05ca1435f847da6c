/*
 * Accumulates several forces into one. Vectors are summed after each is scaled by its own value,
 * and rotation angles simply add.
 */
package org.qualevo.engine2d.physics.force.forces;

import org.qualevo.engine2d.space2d.Vector2D;

public class ForceJoiner {
	
	ForceValue fv = new ForceValue();
	
	public ForceJoiner() {
		// The combined value stays 1 because the summed vector already carries each force's
		// magnitude. Example: (1,0) with value 2 plus (0,1) with value 3 gives (2,3) with value 1.
		fv.value = 1;
	}

	public void addForce(ForceValue toAdd) {
		// Rotation-only values have a null vector and contribute only their angle.
		if(toAdd.getForceVector() != null) {
			Vector2D totalForce = fv.getForceVector().add(toAdd.getForceVector().multiply(toAdd.getValue()));
			fv.forceVector = totalForce;
		}
		fv.rotationAngle += toAdd.rotationAngle;
	}
	
	public ForceValue getForceValue() {
		return fv;
	}
	
}
