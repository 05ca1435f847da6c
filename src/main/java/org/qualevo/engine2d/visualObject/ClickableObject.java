package org.qualevo.engine2d.visualObject;

public interface ClickableObject {
    /**
     * True when the point, in the draw panel's world coordinates, hits the object.
     */
    boolean contains(int x, int y);
}
