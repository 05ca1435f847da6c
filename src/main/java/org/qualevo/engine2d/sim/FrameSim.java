/*
 * Base for simulations shown in their own JFrame: it builds a PrioritizedDrawPanel, wraps it in a
 * frame that exits the program on close, and offers helpers to register objects with the engine
 * and the panel.
 */
package org.qualevo.engine2d.sim;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

import org.qualevo.engine2d.canvas.PrioritizedDrawPanel;
import org.qualevo.engine2d.physics.objects.PhysicalObject;
import org.qualevo.engine2d.visualObject.VisualObject;

/**
 * Abstract simulation, running in new frame
 * 
 */
public abstract class FrameSim extends AbstractSim {

	/**
	 * Passing false skips building the panel and engine, leaving both for the subclass to create.
	 */
	public FrameSim(final boolean build) {
		if (build) {
			buildDrawPanel();
			createEngine();
		}
	}

	public FrameSim() {
		buildDrawPanel();
		createEngine();
	}

	protected JFrame f;

	protected void buildDrawPanel() {
		drawPanel = new PrioritizedDrawPanel();
		drawPanel.setPreferredSize(new Dimension(700, 500));
	}

	@Override
	protected void prepareView() {
		f = new JFrame();

		afterFrameCreated();
		f.setLayout(new BorderLayout());
		f.add(drawPanel, BorderLayout.CENTER);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame to the panel's preferred size, which is 700 by 500 unless a
		// subclass changed it.
		f.pack();
	}

	protected void afterFrameCreated() {
		// empty
	}

	@Override
	protected void showView() {
		f.setVisible(true);
	}

	public void addVO(final VisualObject vo) {
		drawPanel.addVisualizedObject(vo);
	}

	public void addPhysicalObject(final PhysicalObject po) {
		engine.addObject(po);
	}

	public void addPhysicalAndVisualObject(final Object o) {
		// Both interfaces are checked before either add, so an object that fails the check is
		// registered nowhere.
		if (o instanceof PhysicalObject && o instanceof VisualObject) {
			engine.addObject((PhysicalObject) o);
			drawPanel.addVisualizedObject((VisualObject) o);
		} else {
			throw new ClassCastException(
					"Can not cast given object as VisualObject and/or PhysicalObject");
		}

	}

}
