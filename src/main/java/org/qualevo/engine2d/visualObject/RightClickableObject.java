package org.qualevo.engine2d.visualObject;

/**
 * Clickable object called back with the right-clicked object and click coordinates.
 */
public interface RightClickableObject extends ClickableObject {
    void rightClicked(RightClickableObject object, int x, int y) ;
}
