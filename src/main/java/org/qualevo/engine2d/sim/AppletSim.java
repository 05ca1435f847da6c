/*
 * Base for simulations hosted in a JApplet: the view step adds the subclass's content root to the
 * applet and refreshes it, while the runner's applet lifecycle drives stop, pause and unpause.
 */
package org.qualevo.engine2d.sim;

import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JLabel;

/**
 * Generic class for {@link JApplet} simulations.
 * 
 */
public abstract class AppletSim extends AbstractSim {

	public AppletSim(final JApplet applet) {
		this.applet = applet;
	}

	protected JApplet applet;

	protected abstract Component getContentRoot();

	protected void prepareView() {
	}

	@Override
	protected void showView() {
		applet.add(getContentRoot());
		applet.validate();
		applet.setVisible(true);
		applet.repaint();
	}

	protected Component buildWaitScreen() {
		return new JLabel("Loading...");
	}

	public abstract void stop();

	public abstract void pauseSim();

	public abstract void unPauseSim();
}
