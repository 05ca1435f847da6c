/*
 * Chooses DrawPanel.clickEvent's branch: LEFT_CLICK goes left, anything else right.
 */
package org.qualevo.engine2d.canvas;

public enum ClickType {
	LEFT_CLICK, RIGHT_CLICK;
}
