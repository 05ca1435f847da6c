/*
 * Enqueues commands on the static CommandService, which every test here shares, and works out
 * where and when each one ran from the thread name or time it records. Plain commands run on the
 * service's own thread and time-consuming ones elsewhere, a failing command does not stop the
 * queue, and a timed command waits for its due time.
 */
package org.qualevo.engine2d.canvas.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.physics.engine.GravPhysicsEngine;
import org.qualevo.engine2d.physics.events.BounceBottomBallsPE;

class CommandServiceTest {

	static class Recorded implements Command {
		/**
		 * Written on the thread that runs the command and read on the test thread.
		 */
		AtomicReference<String> thread = new AtomicReference<>();

		public int execute() {
			thread.set(Thread.currentThread().getName());
			return OUTCOME_OK;
		}

		public String getName() {
			return "recorded";
		}
	}

	@Test
	void queuedCommandsRunOnTheServiceThreadAndSlowOnesOnThePool() throws InterruptedException {
		Recorded plain = new Recorded();
		CountDownLatch release = new CountDownLatch(1);
		class Slow extends Recorded implements TimeConsumingCommand {
			public int execute() {
				super.execute();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				return OUTCOME_OK;
			}
		}
		Slow slow = new Slow();
		Recorded after = new Recorded();
		CommandService.enqueueCommand(plain);
		CommandService.enqueueCommand(slow);
		CommandService.enqueueCommand(after);
		// the slow one still runs while the next one is done
		Await.until("after the slow one", () -> after.thread.get() != null);
		// Frees the pool thread that is still blocked in Slow.
		release.countDown();
		assertEquals("Engine2d gui Command Service thread", plain.thread.get());
		assertNotEquals(plain.thread.get(), slow.thread.get());
	}

	@Test
	void aFailingCommandIsLoggedAndTheNextOneStillRuns() throws InterruptedException {
		CommandService.enqueueCommand(new Recorded() {
			public int execute() {
				throw new IllegalStateException("failed on purpose");
			}
		});
		Recorded after = new Recorded();
		CommandService.enqueueCommand(after);
		// The next command running shows that the exception did not end the service thread.
		Await.until("the next command ran", () -> after.thread.get() != null);
	}

	@Test
	void aTimedCommandIsHeldUntilDue() throws InterruptedException {
		AtomicLong ranAt = new AtomicLong();
		TimeDeltaCommand timed = new TimeDeltaCommand(300) {
			public int execute() {
				ranAt.set(System.currentTimeMillis());
				return OUTCOME_OK;
			}

			public String getName() {
				return "timed";
			}
		};
		CommandService.enqueueCommand(timed);
		Thread.sleep(100);
		// 100 ms after it was enqueued, the command must still be held.
		assertEquals(0, ranAt.get());
		Await.until("ran", () -> ranAt.get() != 0);
		// The run time must not be earlier than the due time the command reports.
		assertFalse(ranAt.get() < timed.getExecutionTime());
	}

	@Test
	void applyPhysicalEventCommandPostsTheEvent() {
		GravPhysicsEngine engine = new GravPhysicsEngine(0, 0);
		assertEquals(Command.OUTCOME_OK, new ApplyPhysicalEventCommand(engine, new BounceBottomBallsPE(1)).execute());
		// The accepted event still occupies the engine, so a second one is refused; a null event
		// makes execute return -1.
		assertFalse(engine.applyEvent(new BounceBottomBallsPE(1)), "slot taken");
		assertEquals(-1, new ApplyPhysicalEventCommand(engine, null).execute());
	}
}
