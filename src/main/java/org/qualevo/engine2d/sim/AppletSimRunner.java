/*
 * Applet entry point that obtains a sim from getSim and maps the applet lifecycle onto it: start
 * unpauses, stop pauses, destroy stops.
 */
package org.qualevo.engine2d.sim;

import javax.swing.JApplet;

public abstract class AppletSimRunner extends JApplet {

	private static final long serialVersionUID = -3411070684483468529L;

	AppletSim sim;

	Thread simThread;

	@Override
	public void init() {
		super.init();
		sim = getSim(this);
		sim.createEngine();
		sim.prepareSimulation();
		sim.prepareView();
		sim.showView();
		sim.startEngine();

		// Setup runs in order on the init thread; duringSimulation then gets its own thread so
		// init can return.
		simThread = new Thread(new Runnable() {

			public void run() {
				sim.duringSimulation();
			}
		});
		simThread.start();
	}

	@Override
	public void start() {
		super.start();
		sim.unPauseSim();
	}

	@Override
	public void stop() {
		super.stop();
		sim.pauseSim();
	}

	@Override
	public void destroy() {
		super.destroy();
		sim.stop();
	}

	protected abstract AppletSim getSim(final JApplet applet);
}
