/*
 * Runs the demo sim in a frame runner on a daemon thread and waits until its frame is visible and
 * at least 8 objects exist. It then prints the draw panel into an off-screen image. Pixel checks
 * look for white count text at the top left, red balls in the left and right thirds, and the red
 * obstacle.
 */
package org.qualevo.engine2d.sim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;

class DemoSimTest {

	/**
	 * Scans the half-open rectangle [x0, x1) by [y0, y1) and stops at the first match. Masking
	 * with 0xffffff drops the alpha byte, so only the RGB value is compared.
	 */
	static boolean any(BufferedImage img, int x0, int y0, int x1, int y1, int rgb) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xffffff) == rgb)
					return true;
		return false;
	}

	/** the demo goes on in the background: closing its frame would end the JVM */
	@Test
	void ballsSpawnFromBothSidesAndTheCountIsShown() throws InterruptedException {
		DemoSim sim = new DemoSim();
		Thread runner = new Thread(() -> new FrameSimRunner(sim).start());
		// As a daemon, the runner thread does not keep the JVM alive once the tests end.
		runner.setDaemon(true);
		runner.start();
		// f is checked for null first because the runner thread sets it, and it may not exist yet.
		Await.until("balls spawned", () -> sim.f != null && sim.f.isVisible() && sim.engine.getObjectsCount() >= 8);

		BufferedImage img = new BufferedImage(sim.drawPanel.getWidth(), sim.drawPanel.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// print paints the panel into the image directly, so the check does not depend on what is
		// on screen.
		sim.drawPanel.print(g);
		g.dispose();
		assertTrue(any(img, 0, 0, 80, 30, 0xffffff), "ball count text");
		int width = img.getWidth();
		assertTrue(any(img, 0, 30, width / 3, 200, 0xff0000), "balls on the left");
		assertTrue(any(img, 2 * width / 3, 30, width, 200, 0xff0000), "balls on the right");
		// the obstacle at y 350 and the lower launchers near y 700 lie above the delete line
		assertTrue(any(img, sim.f.getWidth() / 3 - 5, 345, sim.f.getWidth() / 3 + 5, 355, 0xff0000), "obstacle");
		assertTrue(img.getHeight() > 700, "lower launchers in view");
	}
}
