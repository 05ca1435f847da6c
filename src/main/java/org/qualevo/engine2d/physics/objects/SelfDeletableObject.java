/*
 * Marks objects that report on their own whether they may be removed.
 */
package org.qualevo.engine2d.physics.objects;

public interface SelfDeletableObject {
	public boolean canDelete();
}
