/*
 * Command that passes its stored x and y to DrawPanel.addMod and returns OUTCOME_OK.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.DrawPanel;

public class MoveViewGC extends AbstractGuiCommand {

	int x, y;

	public MoveViewGC(DrawPanel panel, int x, int y) {
		super(panel);
		this.x = x;
		this.y = y;
	}

	@Override
	public int execute() {
		drawPanel.addMod(x, y);
		return Command.OUTCOME_OK;
	}

	@Override
	public String getName() {
		return "Change the visible part of the starmap";
	}
}
