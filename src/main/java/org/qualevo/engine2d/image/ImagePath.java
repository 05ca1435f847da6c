package org.qualevo.engine2d.image;

/**
 * Anything that names an image: a classpath resource path, or a file path.
 */
public interface ImagePath {
  String getPath();
}
