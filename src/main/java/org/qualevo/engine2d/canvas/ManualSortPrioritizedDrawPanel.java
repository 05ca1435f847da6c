/*
 * Adds issueSort, which sorts the list by pvoComp at once, whether or not the sort flag is set.
 */
package org.qualevo.engine2d.canvas;

public class ManualSortPrioritizedDrawPanel extends PrioritizedDrawPanel {

	public void issueSort() {
		sortVOs();
	}

	
}
