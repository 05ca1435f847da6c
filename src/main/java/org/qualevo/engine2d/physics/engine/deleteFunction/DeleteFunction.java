/*
 * Predicate that decides, for one physical object, whether it should be deleted.
 */
package org.qualevo.engine2d.physics.engine.deleteFunction;

import org.qualevo.engine2d.physics.objects.PhysicalObject;

public interface DeleteFunction {
	public boolean shouldDelete(PhysicalObject obj);
}
