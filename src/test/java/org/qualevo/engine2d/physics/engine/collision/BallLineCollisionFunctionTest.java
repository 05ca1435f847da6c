/*
 * Tests the ball–line collision function in two ways. The first runs its main in a child JVM,
 * reads the three points it prints, and checks the process is still running. The second checks
 * which balls count as touching a line, and that collide returns within a time limit.
 */
package org.qualevo.engine2d.physics.engine.collision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.LinePO;

class BallLineCollisionFunctionTest {

	/** the debug view draws until its window is closed, so it runs in a process of its own */
	@Test
	@Timeout(60)
	void mainShowsTheDebugViewOfTheVectors() throws Exception {
		// Uses the java launcher of the JVM running the test, with the same classpath, so the
		// child process finds the same classes.
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// Merging stderr into stdout means any error output also arrives through readLine, where
		// it would break the expected line order.
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				BallLineCollisionFunction.class.getName()).redirectErrorStream(true).start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			// Java's Point2D.Double prints in this form; main prints these three vectors before
			// the view opens.
			assertEquals("Point2D.Double[0.0, -30.0]", out.readLine());
			assertEquals("Point2D.Double[20.0, -20.0]", out.readLine());
			assertEquals("Point2D.Double[40.0, 70.0]", out.readLine());
			// The process is still running after all three lines, so main keeps running while the
			// view is open.
			assertTrue(process.isAlive());
		} finally {
			// Destroying in finally ends the child even when an assertion above fails.
			process.destroy();
		}
	}

	@Test
	void aBallTouchesTheLineWithinItsRadius() {
		BallLineCollisionFunction f = new BallLineCollisionFunction();
		LinePO line = new LinePO(0, 0, 100, 0);
		assertTrue(f.checkCollisionEvent(new BallPO(5, 50, 5), line));
		// This ball differs from the one above only by one unit in its last argument, so the pair
		// brackets the touching limit for the line along y 0.
		assertFalse(f.checkCollisionEvent(new BallPO(5, 50, 6), line));

		// outside the debug view, as in an engine's step, collide returns
		BallPO ball = BallPO.getBall(50, 5, 0, 30, 1, 5, 1);
		// The call runs on a separate thread and is cut off after 5 seconds, so a collide that
		// blocks fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> f.collide(ball, line, 0.01));
	}
}
