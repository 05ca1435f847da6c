package org.qualevo.engine2d.visualObject.impl;

import org.qualevo.engine2d.image.ImageStore;
import org.qualevo.engine2d.visualObject.VisualObject;

/**
 * An image drawn turned towards its facing point.
 */
public interface RotatingImageVO extends VisualObject {
    void setImage(ImageStore.ImageInfo imageInfo);

    void setFacingPoint(double facingx, double facingy);
}
