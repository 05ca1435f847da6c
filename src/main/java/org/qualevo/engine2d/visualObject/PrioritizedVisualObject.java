package org.qualevo.engine2d.visualObject;

/**
 * PrioritizedDrawPanel draws higher priorities later, so on top.
 */
public interface PrioritizedVisualObject extends VisualObject {
	int getDrawPriority();
}
