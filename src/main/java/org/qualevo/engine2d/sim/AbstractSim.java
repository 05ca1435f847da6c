package org.qualevo.engine2d.sim;

import org.qualevo.engine2d.canvas.DrawPanel;
import org.qualevo.engine2d.physics.engine.PhysicsEngine;

/**
 * Generic abstract class for simulations. It holds the physics engine and
 * the draw panel, and defines the simulation handling steps
 * 
 */
public abstract class AbstractSim {

	protected PhysicsEngine engine;

	protected DrawPanel drawPanel;

	/**
	 * Does nothing while no engine has been created.
	 */
	protected void startEngine() {
		if (engine != null)
			engine.start();
	}

	/**
	 * Runners call the steps in this order: createEngine, prepareSimulation, prepareView,
	 * showView, startEngine, then duringSimulation.
	 */
	protected abstract void prepareSimulation();

	protected abstract void duringSimulation();

	protected abstract void createEngine();

	protected abstract void prepareView();

	protected abstract void showView();

}
