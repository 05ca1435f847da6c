package org.qualevo.engine2d.physics.force.engine;

import java.util.Comparator;

import org.qualevo.engine2d.physics.force.forces.IForce;

/**
 * Compares two different forces. These with lower 
 * priority are put in front, nulls go last
 */
public class ForceComparator implements Comparator<IForce>{
	/**
	 * Lower priority sorts first and null sorts last. For example, priorities 1, 3 and null order
	 * as 1, 3, null.
	 */
	@Override
	public int compare(IForce fo1, IForce fo2) {
		if(fo1 == null || fo2 == null) {
			// Exactly one argument is null here, and the null one is ordered after the other.
			return (fo1 == null && fo2 == null) ? 0 : 
				((fo1 == null) ? 1 : ( (fo2 == null) ? -1 : 1));
		}
		return (fo2.getForcePriority() == fo1.getForcePriority())?0:
			(fo2.getForcePriority() > fo1.getForcePriority()) ? -1: 1;
	}
}
