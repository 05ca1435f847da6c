/*
 * Command that passes its stored point to DrawPanel.highlightEvent and returns OUTCOME_OK if that
 * call completes.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.DrawPanel;

public class HighlightedGC extends AbstractGuiCommand {

	int x = 0;
	int y = 0;

	public HighlightedGC(DrawPanel drawPanel, int x, int y) {
		super(drawPanel);
		this.x = x;
		this.y = y;
	}

	@Override
	public int execute() {
		drawPanel.highlightEvent(x, y);
		return Command.OUTCOME_OK;
	}

	@Override
	public String getName() {
		return "Object highlighted";
	}

}
