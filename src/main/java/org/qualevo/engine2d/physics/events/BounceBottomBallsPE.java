/*
 * Event that pushes each dynamic object whose y exceeds a fixed threshold by adding -70 to its y
 * speed every time it is applied. Objects at or above the threshold are left alone.
 */
package org.qualevo.engine2d.physics.events;

import org.qualevo.engine2d.physics.objects.DynamicPhysicalObject;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

public class BounceBottomBallsPE implements PhysicalEvent {

	int y;
	
	public BounceBottomBallsPE(int y) {
		this.y = y;
	}
	
	@Override
	public boolean appliesTo(PhysicalObject obj) {
		if(obj instanceof DynamicPhysicalObject && obj.getY() > y)
			return true;
		else
			return false;
	}

	@Override
	public void applyEvent(PhysicalObject obj) {
		// The cast holds only for objects that passed appliesTo.
		DynamicPhysicalObject dobj = (DynamicPhysicalObject) obj;
		dobj.accelerate(0, -70);
	}

}
