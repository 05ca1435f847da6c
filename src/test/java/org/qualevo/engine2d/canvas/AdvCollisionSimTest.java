/*
 * Runs the ball simulation's main with a non-numeric argument, checks its printed warning and that
 * 600 balls were made, then watches the balls' mean y. After they settle at the bottom, a released
 * space key must lift them; the test then stops the engine that main started.
 */
package org.qualevo.engine2d.canvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.physics.engine.AdvPhysicsEngine;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.sim.AdvCollisionSim;

/** in the canvas package to read the panel's objects */
class AdvCollisionSimTest {

	static double meanY(List<BallPO> balls) {
		return balls.stream().mapToDouble(BallPO::getY).average().getAsDouble();
	}

	@Test
	void aNonNumericArgumentKeeps600BallsAndSpacePushesTheBottomBallsUp() throws Exception {
		// System.out is restored in finally, so later output is not swallowed even when main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			AdvCollisionSim.main(new String[] { "many" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Pierwszy argument"));

		// The exact-class check skips frames whose first component is a DrawPanel subclass.
		JFrame frame = (JFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f.isVisible() && f instanceof JFrame
						&& ((JFrame) f).getContentPane().getComponent(0).getClass() == DrawPanel.class)
				.findFirst().get();
		DrawPanel panel = (DrawPanel) frame.getContentPane().getComponent(0);
		List<BallPO> balls;
		// Locks the list as DrawPanel does; only the references are copied, so meanY later reads
		// the balls' live positions.
		synchronized (panel.visualObjects) {
			balls = panel.visualObjects.stream().filter(vo -> vo instanceof BallPO).map(vo -> (BallPO) vo)
					.collect(Collectors.toList());
		}
		assertEquals(600, balls.size());

		Await.until("balls fell to the bottom", () -> meanY(balls) > 700);
		// Lets the bouncing die down, so the rise checked below comes from the key and not from a
		// rebound.
		Thread.sleep(1500);
		double settled = meanY(balls);
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
				KeyEvent.VK_SPACE, ' '));
		Thread.sleep(300);
		// y grows downwards, so a mean more than 3 lower within 300 ms means the balls were pushed
		// up.
		assertTrue(meanY(balls) < settled - 3, settled + " -> " + meanY(balls));

		// ends the engine that main started: the key listener holds it
		Object listener = panel.getKeyListeners()[0];
		java.lang.reflect.Field engine = listener.getClass().getDeclaredField("val$engine");
		engine.setAccessible(true);
		((AdvPhysicsEngine) engine.get(listener)).stop();
		frame.dispose();
	}
}
