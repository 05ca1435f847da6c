/*
 * Deletes an object only when it implements LimitedLifeObject and its isDead reports true; every
 * other object is kept, whatever its age or state.
 */
package org.qualevo.engine2d.physics.engine.deleteFunction;

import org.qualevo.engine2d.physics.objects.LimitedLifeObject;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

public class LimitedLifeObjDeleteFunction implements DeleteFunction {

	@Override
	public boolean shouldDelete(PhysicalObject obj) {
		if(obj instanceof LimitedLifeObject) {
			LimitedLifeObject llo = (LimitedLifeObject)obj;
			return llo.isDead();
		}
		return false;
	}

}
