package org.qualevo.engine2d.visualObject.impl.gui.eltContent;

/**
 * Content of a gui element, such as a button.
 */
public interface IContent {

}
