/*
 * Base for commands that act on a DrawPanel, holding the panel passed in for use by each
 * subclass's execute().
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.DrawPanel;

public abstract class AbstractGuiCommand implements Command {
	protected DrawPanel drawPanel;
	
	public AbstractGuiCommand(DrawPanel panel) {
		this.drawPanel = panel;
	}

}
