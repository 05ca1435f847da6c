/*
 * Stand-alone demo: fills a 600 by 800 area with small random balls in an AdvPhysicsEngine, shows
 * them in a DrawPanel inside a frame, and lets the Space key fire a BounceBottomBallsPE event. The
 * ball count comes from the first argument and defaults to 600.
 */
package org.qualevo.engine2d.sim;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

import org.qualevo.engine2d.canvas.DrawPanel;
import org.qualevo.engine2d.physics.engine.AdvPhysicsEngine;
import org.qualevo.engine2d.physics.engine.EffectsTraits;
import org.qualevo.engine2d.physics.events.BounceBottomBallsPE;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.TextVisualObject;

/**
 * Sample application, showing how to use {@link AdvPhysicsEngine}
 *  
 */
public class AdvCollisionSim {

	public static void main(String[] args) {
		int ballCount = 600;

		if (args.length > 0) {
			try {
				// Parsed as a long, then narrowed to int; a non-numeric argument prints a message
				// and keeps 600.
				ballCount = (int) Long.parseLong(args[0]);
			} catch (NumberFormatException e1) {
				System.out
						.println("Pierwszy argument musi zawiera\u0107 liczb\u0119 ca\u0142kowit\u0105");
			}
		}

		JFrame f = new JFrame();
		DrawPanel drawPanel = new DrawPanel();
		drawPanel.setAntialiasing(true);
		drawPanel.addVisualizedObject(new TextVisualObject(
				"Press Space to accelerate bottom balls"));
		f.setLayout(new BorderLayout());
		f.add(drawPanel, BorderLayout.CENTER);

		final AdvPhysicsEngine engine = new AdvPhysicsEngine(0, 60);
		int x = 600;
		int y = 800;
		engine.setBorderx(x);
		engine.setBordery(y);

		// The panel size matches the engine borders, so pack fits the frame to the simulated area.
		drawPanel.setPreferredSize(new Dimension(x, y));
		for (int a = 0; a < ballCount; a++) {
			BallPO ball = BallPO.getRandomBall(x);
			ball.setRadius(6);
			// A rejected ball is not drawn and a-- repeats the slot, so exactly ballCount balls
			// end up added.
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}else{
				a--;
			}
		}

		engine.synchronizeWithDrawPanel(drawPanel);
		
		EffectsTraits traits = new EffectsTraits().setAirWeightInfluence(false);
		engine.setTraits(traits);

		drawPanel.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				// Only Space reacts; the event is applied to the running engine from the key
				// listener.
				if(e.getKeyCode()==KeyEvent.VK_SPACE){
					engine.applyEvent(new BounceBottomBallsPE(600));
				}
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		
		engine.start();

		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

}
