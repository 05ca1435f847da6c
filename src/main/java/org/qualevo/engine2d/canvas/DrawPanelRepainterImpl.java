/*
 * Repaints one AWT component at a fixed interval from a daemon thread. startRepainting builds and
 * starts the thread, whose loop sleeps frameEveryMs and then calls repaint() while the volatile
 * repaint flag holds. stopRepainting clears the flag and waits for the loop to end.
 */
package org.qualevo.engine2d.canvas;

import java.awt.Component;

public class DrawPanelRepainterImpl implements DrawPanelRepainter, Runnable {
	
	protected final static int DEFAULT_WAIT_TIME_MS = 30;
	
	int frameEveryMs = DEFAULT_WAIT_TIME_MS;
	
	protected Component panel;

	protected Thread repaintThread = null;
	protected volatile boolean repaint = false;
	
	
	public DrawPanelRepainterImpl(Component panel, int frameEveryMs) {
		this.panel = panel;
		this.frameEveryMs = frameEveryMs;
	}

	public DrawPanelRepainterImpl(Component panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		while (repaint) {
			try {
				// Negative intervals clamp to 0. An interrupt only prints its trace, and the loop
				// goes on.
				Thread.sleep(Math.max(0, frameEveryMs));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			panel.repaint();
		}
	}

	@Override
	public synchronized void stopRepainting() {
		repaint = false;
		
		// Polls every millisecond until run() returns, so after this no further repaint() comes
		// from the old thread and startRepainting may be called again.
		while(repaintThread != null && repaintThread.isAlive()) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		repaintThread = null;
	}

	@Override
	public synchronized void startRepainting() {
		if (repaintThread == null) {
			prepareThread();
			repaintThread.start();
		} else {
			throw new RedrawerThreadException("Start repainting called while thread was still running");
		}
	}
	
	@Override
	public synchronized boolean isAlive() {
		return repaintThread != null && repaintThread.isAlive();
	}

	private void prepareThread() {
		repaintThread = new Thread(this);
		repaintThread.setDaemon(true);
		repaintThread.setName("DrawPanel repainter thread");
		repaint = true;
	}

	public final int getFrameEveryMs() {
		return frameEveryMs;
	}

	public final void setFrameEveryMs(int frameEveryMs) {
		this.frameEveryMs = frameEveryMs;
	}
}
