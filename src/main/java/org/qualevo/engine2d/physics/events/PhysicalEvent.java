/*
 * Pairs a test of which objects an event affects with the action it performs.
 */
package org.qualevo.engine2d.physics.events;

import org.qualevo.engine2d.physics.objects.PhysicalObject;

public interface PhysicalEvent {
	
	public boolean appliesTo(PhysicalObject obj);
	
	public void applyEvent(PhysicalObject obj);
	
}
