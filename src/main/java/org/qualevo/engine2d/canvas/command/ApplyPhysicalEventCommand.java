/*
 * Command that hands a PhysicalEvent to a PhysicsEngine when executed.
 */
package org.qualevo.engine2d.canvas.command;

import org.qualevo.engine2d.physics.engine.PhysicsEngine;
import org.qualevo.engine2d.physics.events.PhysicalEvent;

public class ApplyPhysicalEventCommand implements Command {

	PhysicalEvent pe;
	PhysicsEngine engine;

	public ApplyPhysicalEventCommand(PhysicsEngine engine, PhysicalEvent pe) {
		this.pe = pe;
		this.engine = engine;
	}

	@Override
	public int execute() {
		// Returns -1 instead of OUTCOME_OK when either is null, and applies nothing.
		if (pe == null || engine == null) {
			return -1;
		}

		engine.applyEvent(pe);

		return OUTCOME_OK;
	}

	@Override
	public String getName() {
		return "Apply physical event";
	}

}
