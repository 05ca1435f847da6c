package org.qualevo.engine2d.canvas;

/**
 * Keeps a panel repainted while started.
 */
public interface DrawPanelRepainter {
	boolean isAlive();

	void startRepainting();

	void stopRepainting();
}
