/*
 * Demo that sprays balls from three mirrored launcher pairs past two fixed obstacles, shows a live
 * ball count and deletes balls below a bottom line. FrameSim's constructor builds the panel and
 * engine; prepareView shrinks the frame and adds the obstacles; duringSimulation spawns for 350
 * rounds, then waits for an empty engine and disposes the frame.
 */
package org.qualevo.engine2d.sim;

import java.awt.Dimension;

import org.qualevo.engine2d.physics.engine.GravCollResPhysicsEngine;
import org.qualevo.engine2d.physics.engine.deleteFunction.PositionDeleteFunction;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.TextVisualObject;

/**
 * Class for showing demo of engine capabilities
 * 
 */
public class DemoSim extends FrameSim {

	int height;

	@Override
	protected void createEngine() {
		// drawPanel already exists here because FrameSim builds it before calling createEngine;
		// the borders copy its 700 by 1000 preferred size.
		GravCollResPhysicsEngine engine = new GravCollResPhysicsEngine(0, 7);
		// Tall enough that the obstacles at y 350 and the lower launchers near y 700 lie above the
		// delete line, once the frame has shrunk by 200 px.
		drawPanel.setPreferredSize(new Dimension(700, 1000));
		engine.setBorderx((int) drawPanel.getPreferredSize().getWidth());
		engine.setBordery((int) drawPanel.getPreferredSize().getHeight());
		this.engine = engine;
	}

	@Override
	protected void prepareSimulation() {
	}

	@Override
	protected void prepareView() {
		super.prepareView();

		f.setTitle("Scythe's 2D engine demo");
		// The frame height after pack, minus 200, sets both the new frame size and the delete
		// line; e.g. a packed height of 1030 would give 830.
		height = f.getHeight() - 200;
		f.setSize(f.getWidth(), height);
		engine.addDeleteFunction(new PositionDeleteFunction(
				PositionDeleteFunction.Check.BOTTOM, height));

		BallPO ball = new BallPO(20);
		// The two STATIC obstacles sit at one and two thirds of the frame width at y 350; with a
		// 700-wide frame that is x 233 and 466 (integer division).
		ball.setX(f.getWidth() / 3);
		ball.setY(350);
		ball.setMass(2.5);
		ball.setType(AbstractPhysicalObject.PhysicalObjectType.STATIC);
		engine.addObject(ball);
		drawPanel.addVisualizedObject(ball);

		ball = new BallPO(20);
		ball.setX(2 * f.getWidth() / 3);
		ball.setY(350);
		ball.setMass(2.5);
		ball.setType(AbstractPhysicalObject.PhysicalObjectType.STATIC);
		engine.addObject(ball);
		drawPanel.addVisualizedObject(ball);

	}

	@Override
	protected void duringSimulation() {

		TextVisualObject ballCount = new TextVisualObject("");
		drawPanel.addVisualizedObject(ballCount);

		double radius = 2d;
		double bounceCoeff = 0.7;

		double ymod = 0;

		double topsx = 35;
		double topsy = -20;

		double botsx = 30;
		double botsy = 10;

		double thirdsy = -105;
		double thirdsx = -70;

		double thirdy = 700;
		double thirdx = 70;

		for (int a = 0; a < 350; a++) {
			if (!f.isVisible()) {
				System.exit(0);
			}
			// ymod alternates 25, 0, 25 and so on, starting from 0, so each launcher's height
			// toggles; e.g. the top pair fires at y 35, then 60.
			ymod = ymod < 12 ? 25 : 0;

			BallPO ball;

			ball = BallPO.getBall(20, 60 - ymod, topsx, topsy, radius, radius,
					bounceCoeff);
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			ball = BallPO.getBall(drawPanel.getWidth() - 20, 60 - ymod, -topsx,
					topsy, radius, radius, bounceCoeff);

			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			ball = BallPO.getBall(20, 170 - ymod, botsx, botsy, 3, 3,
					bounceCoeff);
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			ball = BallPO.getBall(drawPanel.getWidth() - 20, 170 - ymod, -botsx,
					botsy, 3, 3, bounceCoeff);
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			// This pair passes -70 on the left and +70 on the right, the reverse of the sign
			// pattern used by the two pairs above.
			ball = BallPO.getBall(70, thirdy - ymod, thirdsx,
					thirdsy, 5, 4, bounceCoeff);
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			ball = BallPO.getBall(drawPanel.getWidth() - thirdx, thirdy
					- ymod, thirdx, thirdsy, 5, 4, bounceCoeff);
			if (engine.addObject(ball)) {
				drawPanel.addVisualizedObject(ball);
			}

			ballCount.setText("balls: " + engine.getObjectsCount());

			// 350 rounds at 250 ms each keep spawning for about 87 seconds.
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		int sleepTime = 100;
		int ballCountVal = 0;
		// Polls every 100 ms, refreshing the label, until the engine reports no objects, then
		// hides and disposes the frame.
		while ((ballCountVal = engine.getObjectsCount()) > 0) {
			ballCount.setText("balls: " + ballCountVal);
			if (!f.isVisible()) {
				System.exit(0);
			}
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		f.setVisible(false);
		f.dispose();

	}

	public static void main(String[] args) {
		new FrameSimRunner(new DemoSim()).start();
	}

}
