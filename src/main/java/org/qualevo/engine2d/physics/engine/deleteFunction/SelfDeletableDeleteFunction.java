/*
 * Deletes an object only when it implements SelfDeletableObject and its canDelete returns true;
 * every other object is kept.
 */
package org.qualevo.engine2d.physics.engine.deleteFunction;

import org.qualevo.engine2d.physics.objects.PhysicalObject;
import org.qualevo.engine2d.physics.objects.SelfDeletableObject;

public class SelfDeletableDeleteFunction implements DeleteFunction {

	@Override
	public boolean shouldDelete(PhysicalObject obj) {
		if(obj instanceof SelfDeletableObject) {
			return ((SelfDeletableObject)obj).canDelete();
		}
		return false;
	}

}
