package org.qualevo.engine2d.visualObject;

/**
 * Clickable object with a callback that receives the highlighted HighlightableObject.
 */
public interface HighlightableObject extends ClickableObject {
    void highlighted(HighlightableObject object);
}
