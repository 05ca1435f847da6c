/*
 * A callback that receives one click as a ClickActionInfo.
 */
package org.qualevo.engine2d.action;

public interface ClickActionHandler {
	void handleClickAction(ClickActionInfo info);
}
