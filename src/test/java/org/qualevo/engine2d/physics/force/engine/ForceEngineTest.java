/*
 * Tests how the force engine applies forces, using a subclass whose collision methods do nothing.
 * Each test force applies only to balls and records its priority when asked for a value. The
 * recorded order therefore shows the order in which applyPhysics asks the forces. The test also
 * checks the ball's speed and direction after one step, and that after clear another step leaves
 * the speed as it was.
 */
package org.qualevo.engine2d.physics.force.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.physics.force.forces.ForceValue;
import org.qualevo.engine2d.physics.force.forces.IForce;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.PhysicalObject;
import org.qualevo.engine2d.space2d.Vector2D;

class ForceEngineTest {

	/** a caller's engine: forces only, no collisions */
	static class Engine extends ForceEngine {
		protected void checkCollisions(PhysicalObject[] objects, double dt) {
		}

		protected boolean checkCollisionEvent(PhysicalObject a, PhysicalObject b) {
			return false;
		}

		protected void collide(PhysicalObject a, PhysicalObject b, double dt) {
		}
	}

	/**
	 * calls is shared by every force made here, so the list shows the order in which the engine
	 * asked for values across all of them.
	 */
	static IForce force(int priority, ForceValue value, List<Integer> calls) {
		return new IForce() {
			public int getForcePriority() {
				return priority;
			}

			public boolean appliesTo(PhysicalObject object) {
				return object instanceof BallPO;
			}

			public ForceValue getForceValue(PhysicalObject object, double dt) {
				calls.add(priority);
				return value;
			}
		};
	}

	@Test
	void forcesAreSummedInPriorityOrderAndChangeSpeedByTheirMagnitudeOverMass() {
		List<Integer> calls = new ArrayList<>();
		Engine engine = new Engine();
		engine.add(force(3, new ForceValue(new Vector2D(1, 0), 3), calls));
		engine.add(force(1, new ForceValue(new Vector2D(2, 0), 2.5, Math.PI / 2), calls));
		engine.add(force(2, new ForceValue(Math.PI / 2), calls));
		BallPO ball = new BallPO();
		ball.setMass(2);

		engine.applyPhysics(0.1, ball);
		// The forces were added with priorities 3, 1, 2 but are asked in ascending order, so the
		// engine sorts them by priority rather than keeping insertion order.
		assertEquals(List.of(1, 2, 3), calls);
		// This expects x speed 4 and y speed 0 for a ball of mass 2 after one step of 0.1.
		assertEquals(4, ball.getSpeedx(), 1e-9);
		assertEquals(0, ball.getSpeedy(), 1e-9);
		// (0, -1) turned by pi
		assertEquals(1, ball.getDirectionVector().getY(), 1e-9);

		// With every force removed, the second step must leave the x speed at 4, so a step with no
		// forces changes no speed.
		engine.clear();
		engine.applyPhysics(0.1, ball);
		assertEquals(4, ball.getSpeedx(), 1e-9);
	}
}
