/*
 * Three constants, NONE, NORMAL and STATIC, with no fields or methods.
 */
package org.qualevo.engine2d.canvas;

public enum LastUsedTransform { 
	NONE, NORMAL, STATIC;
}
