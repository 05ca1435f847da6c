/*
 * Command that calls DrawPanel.zoomIn(x, y) when built with coordinates and zoomIn() otherwise.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.canvas.DrawPanel;

public class ZoomInGC extends AbstractGuiCommand {

	int x, y;
	boolean posSet = false;

	public ZoomInGC(DrawPanel panel, int x, int y) {
		super(panel);
		this.x = x;
		this.y = y;
		posSet = true;
	}

	public ZoomInGC(DrawPanel panel) {
		super(panel);
	}

	@Override
	public int execute() {
		// posSet stays false with the one-argument constructor, so x and y are ignored then.
		if (posSet) {
			drawPanel.zoomIn(x, y);
		} else {
			drawPanel.zoomIn();
		}

		return Command.OUTCOME_OK;
	}

	
	@Override
	public String getName() {
		return "Zoom in the DrawPanel view";
	}

}
