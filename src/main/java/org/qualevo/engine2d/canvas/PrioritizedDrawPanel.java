/*
 * Adds a dirty flag to DrawPanel: each add, replace and click sets sortNeededFlag, and the
 * afterAddingVOs hook sorts the list only when the flag is set. sortVOs can also be called
 * directly and always clears the flag.
 */
package org.qualevo.engine2d.canvas;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.qualevo.engine2d.visualObject.VisualObject;

/**
 * Keeps visual objects ordered by pvoComp, re-sorting after additions and clicks.
 */
public class PrioritizedDrawPanel extends DrawPanel {

	private static final long serialVersionUID = 271055198361776449L;
	
	@Override
	protected void createList() {
		visualObjects = new LinkedList<>();
	}
	
	Comparator<VisualObject> pvoComp = new PVOComparator();	
	
	boolean sortNeededFlag = false;
	
	public final Comparator<VisualObject> getPvoComp() {
		return pvoComp;
	}

	
	/**
	 * The new comparator is used from the next sort on. Setting it does not set the flag, so call
	 * sortVOs to reorder now.
	 */
	public final void setPvoComp(Comparator<VisualObject> pvoComp) {
		this.pvoComp = pvoComp;
	}
	
	
	@Override
	public void addVisualizedObject(VisualObject obj) {
		super.addVisualizedObject(obj);
		
		sortNeededFlag = true;
	}
	
	
	@Override
	public void addVisualizedObjects(Collection<? extends VisualObject> vos) {
		super.addVisualizedObjects(vos);
		
		sortNeededFlag = true;
	}
	
	@Override
	public void setVisualObjects(Collection<? extends VisualObject> col) {
		super.setVisualObjects(col);
		
		sortNeededFlag = true;
	}
	
	/**
	 * A click can change a draw priority, so the next paint sorts again.
	 */
	@Override
	public void clickEvent(ClickType type, int x, int y) {
		super.clickEvent(type, x, y);
		
		sortNeededFlag = true;
	}
	
	@Override
	protected void afterAddingVOs() {
		sortVOsIfNecessary();
	}
	
	
	protected void sortVOsIfNecessary() {
		if(sortNeededFlag) 
			sortVOs();
	}

	public void sortVOs() {
		// Sorts under the list's own monitor, so code that also synchronizes on visualObjects
		// never sees the list mid-sort.
		synchronized (visualObjects) {

			// Collections.sort is stable, so objects of equal priority keep their insertion order.
			Collections.sort(visualObjects, pvoComp);
		}
		
		sortNeededFlag = false;
	}
}
