/*
 * Orders visual objects by ascending draw priority. Objects without a priority count as 0, and
 * null sorts after every non-null object.
 */
package org.qualevo.engine2d.canvas;

import java.util.Comparator;

import org.qualevo.engine2d.visualObject.PrioritizedVisualObject;
import org.qualevo.engine2d.visualObject.VisualObject;

public class PVOComparator implements Comparator<VisualObject> {

	@Override
	public int compare(VisualObject o1, VisualObject o2) {
		if (o1 != null && o2 != null) {
			if ((o1 instanceof PrioritizedVisualObject) && (o2 instanceof PrioritizedVisualObject)) {
				PrioritizedVisualObject pvo1 = ((PrioritizedVisualObject) o1);
				PrioritizedVisualObject pvo2 = ((PrioritizedVisualObject) o2);

				// Example: priorities 3 and 5 give -1, so 3 is placed before 5. Equal priorities
				// give 0.
				if (pvo2.getDrawPriority() == pvo1.getDrawPriority()) {
					return 0;
				} else {
					return pvo2.getDrawPriority() > pvo1.getDrawPriority() ? -1 : 1;
				}
			}

			// A side that lacks a priority counts as priority 0, which keeps the order transitive.
			int p1 = (o1 instanceof PrioritizedVisualObject) ? ((PrioritizedVisualObject) o1).getDrawPriority() : 0;
			int p2 = (o2 instanceof PrioritizedVisualObject) ? ((PrioritizedVisualObject) o2).getDrawPriority() : 0;
			return Integer.compare(p1, p2);

		} else if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return 1;
		} else if (o2 == null) {
			return -1;
		}

		return 1;
	}
}
