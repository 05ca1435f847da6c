/*
 * Tests AdvPhysicsEngine in two ways. Some tests start its loop and poll object state from the
 * test thread with Await until a condition holds, then stop it. Others call single steps such as
 * applyGravity, bounceBorders, applyFriction and checkCollisions directly with a small time step
 * and never start the loop, so the results are fixed numbers. Traits are switched through
 * setTraits or the public fields of getTraits to show each effect turning on and off.
 */
package org.qualevo.engine2d.physics.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.canvas.DrawPanel;
import org.qualevo.engine2d.physics.engine.deleteFunction.PositionDeleteFunction;
import org.qualevo.engine2d.physics.events.BounceBottomBallsPE;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject;
import org.qualevo.engine2d.physics.objects.BallPO;

class AdvPhysicsEngineTest {

	/**
	 * The second constructor argument acts as vertical gravity: one second of applyGravity gives a
	 * y speed of 60 further down.
	 */
	static AdvPhysicsEngine engine(int borderx, int bordery) {
		AdvPhysicsEngine engine = new AdvPhysicsEngine(0, 60);
		engine.setBorderx(borderx);
		engine.setBordery(bordery);
		return engine;
	}

	@Test
	void ballsFallBounceAndStayInsideWhileRunning() throws InterruptedException {
		AdvPhysicsEngine engine = engine(200, 200);
		BallPO a = BallPO.getBall(50, 20, 30, 0, 1, 6, 0.9);
		BallPO b = BallPO.getBall(150, 20, -30, 0, 1, 6, 0.9);
		assertTrue(engine.addObject(a));
		assertTrue(engine.addObject(b));
		// The new ball at (55, 22) lies about 5.4 from a at (50, 20), well inside their combined
		// size, so it is refused.
		assertFalse(engine.addObject(BallPO.getBall(55, 22, 0, 0, 1, 6, 1)), "overlapping add refused");
		DrawPanel panel = new DrawPanel();
		// Linking to a panel starts a repainter that stopRepainting must end at the close of the
		// test.
		engine.synchronizeWithDrawPanel(panel);
		assertTrue(engine.isRepainterActive());

		engine.start();
		Await.until("running", engine::isRunning);
		Await.until("fell to the floor", () -> a.getY() > 150 && b.getY() > 150);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(5);
			for (BallPO ball : new BallPO[] { a, b }) {
				// The bounds 7 and 193 keep one more than the sixth getBall argument, 6, from each
				// wall of 200, the same margin bounceBorders shows below with 5: x clamps to 94
				// and y to 6.
				assertTrue(ball.getY() <= 193 && ball.getX() >= 7 && ball.getX() <= 193, ball.toString());
			}
		}
		engine.stop();
		Await.until("stopped", () -> !engine.isRunning());
		engine.stopRepainting();
		assertFalse(engine.isRepainterActive());
	}

	@Test
	void gravityLeavesOutTheAirWeightWhenItsTraitIsOff() {
		AdvPhysicsEngine engine = engine(0, 0);
		BallPO ball = new BallPO(10);
		engine.applyGravity(ball, 1);
		// Air weight scales the pull by 1 - volume * airMass, so with dt 1 the speed is 60 times
		// that factor; with the trait off it is the full 60.
		double coeff = (1 - ball.getVolume() * engine.airMass);
		assertEquals(60 * coeff, ball.getSpeedy(), 1e-9);

		engine.setTraits(new EffectsTraits().setAirWeightInfluence(false));
		// Resetting speed makes the second call start from rest, so its result is not added to the
		// first.
		ball.setSpeed(0, 0);
		engine.applyGravity(ball, 1);
		assertEquals(60, ball.getSpeedy(), 1e-9);
	}

	@Test
	void bordersReflectAndClampBalls() {
		AdvPhysicsEngine engine = engine(100, 100);
		BallPO ball = BallPO.getBall(97, 3, 20, -10, 1, 5, 0.5);
		engine.bounceBorders(ball, 0.01);
		assertEquals(94, ball.getX(), 1e-9);
		assertEquals(6, ball.getY(), 0.1);
		assertTrue(ball.getSpeedx() < 0 && ball.getSpeedy() > 0);
	}

	@Test
	void frictionSlowsAndStopsSlowBalls() {
		AdvPhysicsEngine engine = engine(100, 100);
		// Speed x loses frictionFactor of itself plus frictionConst * dt: 100 - 100 * factor -
		// const * 0.01. The tiny y speed of 0.00005 is expected to be zeroed outright.
		BallPO ball = BallPO.getBall(50, 50, 100, 0.00005, 1, 5, 1);
		engine.applyFriction(0.01, ball);
		assertEquals(100 - 100 * engine.frictionFactor - engine.frictionConst * 0.01, ball.getSpeedx(), 1e-9);
		assertEquals(0, ball.getSpeedy(), 1e-12);
	}

	@Test
	void collisionsExchangeSpeedsOnlyWhileTheTraitIsOn() {
		AdvPhysicsEngine engine = engine(100, 100);
		BallPO a = BallPO.getBall(40, 50, 10, 0, 1, 5, 1);
		// Centres 9 apart with size 5 each overlap; equal balls meeting head-on swap speeds, 10
		// and -10 becoming -10 and 10, and are pushed apart to more than 10.
		BallPO b = BallPO.getBall(49, 50, -10, 0, 1, 5, 1);
		AbstractPhysicalObject[] objects = { a, b };

		engine.getTraits().collisions = false;
		engine.checkCollisions(objects, 0.01);
		assertEquals(10, a.getSpeedx(), 1e-9);

		engine.getTraits().collisions = true;
		engine.checkCollisions(objects, 0.01);
		assertEquals(-10, a.getSpeedx(), 1e-9);
		assertEquals(10, b.getSpeedx(), 1e-9);
		assertTrue(b.getX() - a.getX() > 10);
	}

	@Test
	void oneEventWaitsAtATimeAndIsAppliedInTheNextFrame() throws InterruptedException {
		AdvPhysicsEngine engine = engine(1000, 1000);
		engine.setTraits(new EffectsTraits().setGravity(false));
		BallPO low = BallPO.getBall(100, 700, 0, 0, 1, 5, 1);
		BallPO high = BallPO.getBall(100, 100, 0, 0, 1, 5, 1);
		engine.addObject(low);
		engine.addObject(high);

		// Only one event may wait: the second is refused until the loop applies the first. Gravity
		// is off so the -70 given to the ball below 600 stays as set, while the ball at 100 keeps
		// 0.
		assertTrue(engine.applyEvent(new BounceBottomBallsPE(600)));
		assertFalse(engine.applyEvent(new BounceBottomBallsPE(600)));
		engine.start();
		Await.until("applied", () -> low.getSpeedy() == -70);
		assertEquals(0, high.getSpeedy());
		Await.until("slot freed", () -> engine.applyEvent(new BounceBottomBallsPE(2000)));
		engine.stop();

		AdvPhysicsEngine off = engine(100, 100);
		// With the events trait off, applyEvent refuses even with the slot empty.
		off.getTraits().events = false;
		assertFalse(off.applyEvent(new BounceBottomBallsPE(600)));
	}

	@Test
	void deleteFunctionsRemoveObjectsAtTheEndOfTheFrame() throws InterruptedException {
		AdvPhysicsEngine engine = engine(1000, 1000);
		engine.addObject(BallPO.getBall(100, 100, 0, 0, 1, 5, 1));
		engine.addObject(BallPO.getBall(100, 500, 0, 0, 1, 5, 1));
		// The ball at y 500 is below the line at 300 and is removed, leaving the one at 100.
		engine.addDeleteFunction(new PositionDeleteFunction(PositionDeleteFunction.Check.BOTTOM, 300));
		engine.start();
		Await.until("deleted", () -> engine.getObjectsCount() == 1);
		engine.stop();
	}
}
