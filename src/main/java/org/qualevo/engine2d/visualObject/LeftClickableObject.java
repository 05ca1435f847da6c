package org.qualevo.engine2d.visualObject;

/**
 * Clickable object called back with the left-clicked object and click coordinates.
 */
public interface LeftClickableObject extends ClickableObject {
    void leftClicked(LeftClickableObject object, int x, int y) ;
}
