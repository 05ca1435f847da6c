/*
 * Embeds an applet runner in a frame and checks that its lifecycle calls reach the sim it creates
 * through getSim. The test sim records each hook it receives in a shared list. The test waits
 * until the sim is running, then calls start, stop and destroy. It expects those three calls to
 * show up as unPause, pause and stop, in that order, after createEngine, prepareSimulation and
 * duringSimulation.
 */
package org.qualevo.engine2d.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Await;
import org.qualevo.engine2d.physics.engine.GravPhysicsEngine;

/**
 * JApplet is deprecated for removal, which this suppresses.
 */
@SuppressWarnings("removal")
class AppletSimRunnerTest {

	@Test
	void lifecycleDrivesTheCallersSim() throws InterruptedException {
		// The list is synchronized because the test polls it with Await while the sim adds to it.
		List<String> calls = Collections.synchronizedList(new ArrayList<>());
		JLabel root = new JLabel("sim");
		class Sim extends AppletSim {
			Sim(JApplet applet) {
				super(applet);
			}

			protected Component getContentRoot() {
				return root;
			}

			protected void createEngine() {
				calls.add("createEngine");
				engine = new GravPhysicsEngine(0, 0);
			}

			protected void prepareSimulation() {
				calls.add("prepareSimulation");
			}

			protected void duringSimulation() {
				calls.add("duringSimulation");
			}

			public void stop() {
				calls.add("stop");
			}

			public void pauseSim() {
				calls.add("pause");
			}

			public void unPauseSim() {
				calls.add("unPause");
			}
		}
		AppletSimRunner runner = new AppletSimRunner() {
			protected AppletSim getSim(JApplet applet) {
				return new Sim(applet);
			}
		};
		JFrame frame = new JFrame();
		frame.add(runner);
		frame.setSize(200, 100);
		// The frame is shown so that the runner sits in a displayed container before init.
		frame.setVisible(true);

		runner.init();
		Await.until("during simulation", () -> calls.contains("duringSimulation"));
		// The sim's content root ends up inside the runner, which is the nearest JApplet ancestor.
		assertSame(runner, SwingUtilities.getAncestorOfClass(JApplet.class, root));
		// Waiting for sim time to pass zero makes sure the engine has run before the lifecycle
		// calls below.
		Await.until("engine started", () -> runner.sim.engine.getSimTime() > 0);
		runner.start();
		runner.stop();
		runner.destroy();
		assertEquals(List.of("createEngine", "prepareSimulation", "duringSimulation", "unPause", "pause", "stop"), calls);
		frame.dispose();
	}
}
