/*
 * Tests GravPhysicsEngine and GravCollResPhysicsEngine mostly without their threads. runUntil
 * steps the engine on the calling thread with a fixed 0.01 s step, calling applyPhysicsAndDelete
 * and then checkCollisions, so outcomes are repeatable. One test then starts the real loop to
 * check that deletion functions remove objects while it runs.
 */
package org.qualevo.engine2d.physics.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.physics.engine.deleteFunction.PositionDeleteFunction;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject.PhysicalObjectType;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

class GravCollResPhysicsEngineTest {

	/**
	 * Gravity is (0, gy) inside a 1000 by 1000 box.
	 */
	static GravCollResPhysicsEngine engine(double gy) {
		GravCollResPhysicsEngine engine = new GravCollResPhysicsEngine(0, gy);
		engine.setBorderx(1000);
		engine.setBordery(1000);
		return engine;
	}

	/** runs frames as the engine's loop does, until the condition holds */
	static void runUntil(PhysicsEngine engine, PhysicalObject[] objects, java.util.function.BooleanSupplier done) {
		// At most 1000 frames, 10 simulated seconds; the assert afterwards turns a condition that
		// never holds into a failure instead of a hang.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			engine.applyPhysicsAndDelete(objects, 0.01);
			engine.checkCollisions(objects, 0.01);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	void theLoopMovesBallsUnderGravityBouncesThemOffBordersAndDeletesThem() throws InterruptedException {
		GravPhysicsEngine engine = new GravPhysicsEngine(0, 100);
		engine.setBorderx(100);
		engine.setBordery(100);
		// Moving down at 50 near the floor of 100, the ball's y speed turning negative marks the
		// bounce, and it must sit no lower than 94.
		BallPO ball = BallPO.getBall(50, 90, 0, 50, 1, 5, 1);
		runUntil(engine, new PhysicalObject[] { ball }, () -> ball.getSpeedy() < 0);
		assertTrue(ball.getY() <= 94);

		// The same ball is moved up to 10 and handed to the running loop, which drops it past the
		// line at 50, removes it and advances the sim time.
		ball.setPosition(50, 10);
		engine.addObject(ball);
		engine.addDeleteFunction(new PositionDeleteFunction(PositionDeleteFunction.Check.BOTTOM, 50));
		engine.start();
		Await.until("fell past the line", () -> engine.getObjectsCount() == 0);
		assertTrue(engine.getSimTime() > 0);
	}

	@Test
	void aFallingBallBouncesOffAStaticObstacleThatKeepsItsPlace() {
		GravCollResPhysicsEngine engine = engine(100);
		// inside the border margin, where a dynamic ball would be pushed back
		BallPO obstacle = new BallPO(20, 500, 990);
		obstacle.setType(PhysicalObjectType.STATIC);
		// Falling from 900 onto the obstacle at 990 with size 20, contact is at 990 - 20 - 5 =
		// 965; the ball must turn back above that while the static obstacle keeps its place and
		// has no speed.
		BallPO ball = BallPO.getBall(500, 900, 0, 0, 1, 5, 0.8);
		assertTrue(engine.addObject(obstacle));
		assertTrue(engine.addObject(ball));

		runUntil(engine, new PhysicalObject[] { obstacle, ball }, () -> ball.getSpeedy() < 0);
		assertTrue(ball.getY() < 965);
		assertEquals(500, obstacle.getX());
		assertEquals(990, obstacle.getY());
		assertEquals(0, obstacle.getSpeed());
	}

	@Test
	void twoDynamicBallsThatMeetBothChangeCourse() {
		GravCollResPhysicsEngine engine = engine(0);
		BallPO a = BallPO.getBall(100, 100, 50, 0, 1, 5, 1);
		// The 2-unit y offset makes the hit off-centre, so besides slowing along x, a is pushed up
		// and b down.
		BallPO b = BallPO.getBall(140, 102, -50, 0, 1, 5, 1);
		runUntil(engine, new PhysicalObject[] { a, b }, () -> a.getSpeedx() < 50);
		assertTrue(b.getSpeedx() > -50);
		assertTrue(a.getSpeedy() < 0 && b.getSpeedy() > 0);
	}

	@Test
	void addObjectRefusesABallOverlappingOneAlreadyThere() {
		GravCollResPhysicsEngine engine = engine(0);
		assertTrue(engine.addObject(BallPO.getBall(100, 100, 0, 0, 1, 5, 1)));
		// Centres 8 apart overlap two balls of 5 and are refused; 11 apart clears them and is
		// accepted.
		assertFalse(engine.addObject(BallPO.getBall(108, 100, 0, 0, 1, 5, 1)));
		assertTrue(engine.addObject(BallPO.getBall(111, 100, 0, 0, 1, 5, 1)));
		assertEquals(2, engine.getObjectsCount());
	}
}
