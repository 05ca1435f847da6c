/*
 * Runs a FrameSim's steps in order on the calling thread, blocking in duringSimulation until it
 * returns.
 */
package org.qualevo.engine2d.sim;

public class FrameSimRunner {

	FrameSim sim;

	public FrameSimRunner(final FrameSim sim) {
		this.sim = sim;
	}

	public void start() {
		sim.createEngine();
		sim.prepareSimulation();
		sim.prepareView();
		sim.showView();
		sim.startEngine();

		sim.duringSimulation();
	}

}
