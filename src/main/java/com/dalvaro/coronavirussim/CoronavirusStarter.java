/*
 * Builds the simulation window and drives a DiseaseEngine from the control panel's callbacks.
 * startApp lays out the frame and must run first, because it stores in CvSvc the stats text area
 * that resetSim later clears. start and stop go through startSimulation and stopSimulation, and
 * every new run first tears down any engine already present; pause, resume and togglePause only
 * stop or restart the current engine. Every callback is synchronized on this instance and guards
 * the shared engine field, and the space key reaches togglePause from the panel's key listener.
 */
package com.dalvaro.coronavirussim;

import com.dalvaro.coronavirussim.config.SimulationProperties;
import com.dalvaro.coronavirussim.diseaseEngine.DiseaseEngine;
import com.dalvaro.coronavirussim.model.Person;
import com.dalvaro.coronavirussim.model.PersonFactory;
import com.dalvaro.coronavirussim.ui.CVSimActionsListener;
import com.dalvaro.coronavirussim.ui.SimulationPropertiesPanel;
import com.dalvaro.coronavirussim.visualization.VisualizationProperties;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.qualevo.engine2d.canvas.PrioritizedDrawPanel;

public class CoronavirusStarter implements CVSimActionsListener {

	private static final Logger log = LoggerFactory.getLogger(CoronavirusStarter.class);

	private DiseaseEngine engine;

	private PrioritizedDrawPanel drawPanel;

	private SimulationPropertiesPanel simulationPropertiesPanel;

	public void startApp() {
		// Captured so the anonymous key listener below can call togglePause; inside that class,
		// this would be the listener.
		CoronavirusStarter cvStarter = this;
		JFrame f = new JFrame();
		f.setTitle("Coronavirus simulation");

		drawPanel = new PrioritizedDrawPanel();
		drawPanel.setAntialiasing(true);
		drawPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		drawPanel.addMouseHighlightListener();
		drawPanel.addMouseCommandListener();
		drawPanel.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {}

			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					cvStarter.togglePause();
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {}
		});

		Container content = f.getContentPane();
		content.setLayout(new BorderLayout());

		content.add(drawPanel, BorderLayout.CENTER);
		simulationPropertiesPanel = new SimulationPropertiesPanel(this);
		// The panel spans the drawing area plus the 488-pixel stats column placed to its east.
		simulationPropertiesPanel.setPreferredSize(new Dimension(VisualizationProperties.DP_SIZE_X + 488, 150));
		simulationPropertiesPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		content.add(simulationPropertiesPanel, BorderLayout.NORTH);

		JTextArea statsTextArea = new JTextArea();
		statsTextArea.setPreferredSize(new Dimension(488, VisualizationProperties.DP_SIZE_Y));
		statsTextArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		statsTextArea.setEditable(false);
		CvSvc.statsTextArea = statsTextArea;
		content.add(statsTextArea, BorderLayout.EAST);

		content.setSize(VisualizationProperties.DP_SIZE_X + 488, VisualizationProperties.DP_SIZE_Y + 150);
		drawPanel.setPreferredSize(new Dimension(VisualizationProperties.DP_SIZE_X, VisualizationProperties.DP_SIZE_Y));
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setResizable(false);
		f.setVisible(true);
	}

	private synchronized void startSimulation(SimulationProperties cvProp, PrioritizedDrawPanel drawPanel) {
		// Ends any previous run and clears its stats before the new engine and people are created.
		stopSimulation(drawPanel);
		CvSvc.resetSim();

		engine = new DiseaseEngine(cvProp);
		engine.setBorderx(VisualizationProperties.DP_SIZE_X);
		engine.setBordery(VisualizationProperties.DP_SIZE_Y);

		ThreadLocalRandom gen = ThreadLocalRandom.current();
		int sickCount = 0;
		for (int i = 0; i < cvProp.getPeopleAmount(); i++) {
			Person person = PersonFactory.newPerson(cvProp);

			// Random position from radius up to just under the panel size, since nextDouble stays
			// below 1.
			person.setX(person.getRadius() + gen.nextDouble() * (VisualizationProperties.DP_SIZE_X - person.getRadius()));
			person.setY(person.getRadius() + gen.nextDouble() * (VisualizationProperties.DP_SIZE_Y - person.getRadius()));

			// Only four fixed spreader spots exist, so a sickAtStart above 4 fails here on the
			// first person.
			if (cvProp.getSickAtStart() > 4) {
				throw new RuntimeException("initial spreaders locations overlap");
			} else {
				if (sickCount < cvProp.getSickAtStart()) {
					person.caughtVirus(0, cvProp);
					engine.fillDiseaseLengths(person);
					person.setSelected(true);
					// skip latency, mild symptoms start right before severe ones
					person.setDiseaseStrength(cvProp.getMildDiseaseThreshold() * 2);
					person.setMildSymptomsTime(person.getSevereSymptomsTime() - 0.1);
					// fixed coordinates
					person.setX(VisualizationProperties.DP_SIZE_X * (0.25 + (0.5 * (sickCount % 2))));
					person.setY(VisualizationProperties.DP_SIZE_Y * (0.25 + (0.5 * (sickCount / 2))));
					person.setQuarantined(false);
					sickCount++;
				}
			}

			// A rejected person is dropped and i is stepped back, so new people are created until
			// peopleAmount of them have been accepted.
			if (!engine.addObject(person)) {
				i--;
			} else {
				drawPanel.addVisualizedObject(person);
			}
		}

		engine.start();
	}

	private synchronized void stopSimulation(PrioritizedDrawPanel drawPanel) {
		if (engine != null) {
			engine.stopRepainting();
			engine.stop();
			// The engine's last frame posts its stats; it ends before they are reset.
			while (engine.isRunning()) {
				Thread.onSpinWait();
			}
			// Clears the canvas so the next run draws only its own people.
			drawPanel.setVisualObjects(new ArrayList<>());
			engine = null;
		}
	}

	public static void main(String[] args) {
		new CoronavirusStarter().startApp();
	}

	@Override
	public synchronized void pause() {
		// Does nothing when no run exists or the engine is already stopped.
		if (engine != null && engine.isRunning()) {
			engine.stop();
		}
	}

	@Override
	public synchronized void resume() {
		if (engine != null && !engine.isRunning()) {
			engine.start();
		}
	}

	@Override
	public synchronized void togglePause() {
		if (engine == null) {
			return;
		}

		if (engine.isRunning()) {
			engine.stop();
		} else {
			engine.start();
		}
	}

	@Override
	public synchronized void stop() {
		// Unlike pause, this discards the engine and its people, so resume has nothing to continue
		// afterwards.
		stopSimulation(drawPanel);
	}

	@Override
	public synchronized void start(SimulationProperties prop) {
		startSimulation(prop, drawPanel);
	}
}
