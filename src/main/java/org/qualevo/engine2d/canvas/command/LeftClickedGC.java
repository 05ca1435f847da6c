/*
 * Command that replays a left click at the stored coordinates through DrawPanel.clickEvent. On a
 * PrioritizedDrawPanel, this also marks the list for re-sorting.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.ClickType;
import org.qualevo.engine2d.canvas.DrawPanel;

public class LeftClickedGC extends AbstractGuiCommand {

	int x = 0;
	int y = 0;
	
	public LeftClickedGC (DrawPanel drawPanel, int x, int y) {
		super (drawPanel);
		this.x = x;
		this.y = y;
	}
	
	@Override
	public int execute() {
		drawPanel.clickEvent(ClickType.LEFT_CLICK, x, y);
		
		return Command.OUTCOME_OK;
	}
	
	@Override
	public String getName() {
		return "DrawPanel left clicked";
	}
}
