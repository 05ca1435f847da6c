/*
 * Tests three delete functions. The position function deletes objects past each side it has
 * enabled. The limited-life function deletes objects once their lifespan has passed. The
 * self-deletable function deletes objects whose canDelete returns true. A Spark implements both
 * interfaces: it hands its life questions to a LimitedLifeObjImpl, and its canDelete answer can be
 * flipped through done. A plain ball implements neither, and both functions keep it.
 */
package org.qualevo.engine2d.physics.engine.deleteFunction;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.physics.engine.deleteFunction.PositionDeleteFunction.Check;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.LimitedLifeObjImpl;
import org.qualevo.engine2d.physics.objects.LimitedLifeObject;
import org.qualevo.engine2d.physics.objects.SelfDeletableObject;

class DeleteFunctionsTest {

	static class Spark extends BallPO implements LimitedLifeObject, SelfDeletableObject {
		LimitedLifeObjImpl life;
		boolean done;

		Spark(long lifeSpan) {
			// The 30 given here is outlived by the 50 ms sleep in the test, which is when isDead
			// is expected to turn true.
			life = new LimitedLifeObjImpl(lifeSpan);
		}

		public long getLifeSpan() {
			return life.getLifeSpan();
		}

		public long getCreationTime() {
			return life.getCreationTime();
		}

		public void delete() {
		}

		public boolean isDead() {
			return life.isDead();
		}

		public boolean canDelete() {
			return done;
		}
	}

	@Test
	void positionDeletesPastEachEnabledSideOnly() {
		PositionDeleteFunction f = new PositionDeleteFunction(Check.BOTTOM, 300);
		assertTrue(f.shouldDelete(new BallPO(0, 301)));
		// y equal to the bottom limit of 300 is not past it, and x -50 is kept because no left
		// check is enabled yet.
		assertFalse(f.shouldDelete(new BallPO(-50, 300)));
		f.setCheck(Check.LEFT, 0, true);
		assertTrue(f.shouldDelete(new BallPO(-1, 100)));
		f.setCheck(Check.TOP, 10, true);
		f.setCheck(Check.RIGHT, 50, true);
		// y 9 is above the top limit of 10, so this ball goes even though x 20 is within left 0
		// and right 50.
		assertTrue(f.shouldDelete(new BallPO(20, 9)));
		assertTrue(f.shouldDelete(new BallPO(51, 100)));
		f.setCheck(Check.BOTTOM, 300, false);
		// Passing false turns the bottom check off, so y 1000 is kept; the ball is also inside the
		// left, top and right limits.
		assertFalse(f.shouldDelete(new BallPO(20, 1000)));
	}

	@Test
	void limitedLifeAndSelfDeletableObjectsGoWhenTheySaySo() throws InterruptedException {
		Spark spark = new Spark(30);
		LimitedLifeObjDeleteFunction life = new LimitedLifeObjDeleteFunction();
		SelfDeletableDeleteFunction self = new SelfDeletableDeleteFunction();
		assertFalse(life.shouldDelete(spark));
		assertFalse(self.shouldDelete(spark));
		Thread.sleep(50);
		assertTrue(life.shouldDelete(spark));
		spark.done = true;
		assertTrue(self.shouldDelete(spark));
		// A plain ball is neither a limited-life nor a self-deletable object, so both functions
		// keep it.
		assertFalse(life.shouldDelete(new BallPO()));
		assertFalse(self.shouldDelete(new BallPO()));
	}
}
