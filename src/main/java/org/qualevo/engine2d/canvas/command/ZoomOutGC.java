/*
 * Command that calls DrawPanel.zoomOut(x, y) when built with coordinates and zoomOut() otherwise.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.DrawPanel;

public class ZoomOutGC extends AbstractGuiCommand {

	int x, y;
	boolean posSet = false;

	public ZoomOutGC(DrawPanel panel, int x, int y) {
		super(panel);
		this.x = x;
		this.y = y;

		posSet = true;
	}

	public ZoomOutGC(DrawPanel panel) {
		super(panel);
	}

	@Override
	public int execute() {
		// posSet stays false with the one-argument constructor, so x and y are ignored then.
		if (posSet) {
			drawPanel.zoomOut(x, y);
		} else {
			drawPanel.zoomOut();
		}

		return Command.OUTCOME_OK;
	}
	
	@Override
	public String getName() {
		return "Zoom out the DrawPanel view";
	}

}
