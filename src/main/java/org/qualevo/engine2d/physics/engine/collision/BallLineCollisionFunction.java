/*
 * Tests a ball against a line and builds reflection vectors from its direction. The ball touches
 * when its centre lies within its radius of the line. collide turns the line direction a quarter
 * turn to get a normal and forms v3 = 2 * normal - velocity. The ball is given back the speeds
 * read at the start. With DEBUG_VIEW set, collide also prints and draws these vectors in a window;
 * main runs this with a sample ball and line.
 */
package org.qualevo.engine2d.physics.engine.collision;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.LinePO;

public class BallLineCollisionFunction implements CollisionFunction<BallPO, LinePO>{
	
	/**
	 * When set, as main does, collide opens the debug view of the vectors and draws it until the
	 * window is closed.
	 */
	public static boolean DEBUG_VIEW = false;
	
	@Override
	public boolean checkCollisionEvent(BallPO ball, LinePO line) { 
		double x = ball.getX(), y = ball.getY(), rad = ball.getRadius();
		
		Line2D line2d = line.toLine2D();
		
		// ptLineDist measures to the infinite line through both ends, so a ball past a segment end
		// still counts if it is near the extended line.
		if(line2d.ptLineDist(x, y) <= rad)
			return true;
		return false;
	}
	
	@Override
	public void collide(BallPO obj1, LinePO obj2, double dt) {
		double vx1 = obj1.getSpeedx(), vy1 = obj1.getSpeedy();
		
		Line2D line = obj2.toLine2D();
		double dx = line.getX1() - line.getX2(), dy = line.getY1() - line.getY2();
		
		Point2D origin = new Point2D.Double(), v1 = new Point2D.Double(vx1, vy1), v2 = new Point2D.Double(dx, dy), v2p = new Point2D.Double();
		
		// A quarter turn maps (dx, dy) to (-dy, dx). For the line in main, dx = 20 and dy = -20,
		// which gives v2p = (20, 20).
		AffineTransform transform = AffineTransform.getRotateInstance(Math.PI/2);
		transform.transform(v2, v2p);
		
		Point2D v3 = new Point2D.Double(2 * v2p.getX() - v1.getX(), 2 * v2p.getY() - v1.getY());
		
		obj1.setSpeedx(vx1);
		obj1.setSpeedy(vy1);
		
		if (!DEBUG_VIEW)
			return;
		
		JFrame f = new JFrame();
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(300, 300));
		f.add(p);
		f.pack();
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Graphics2D g = (Graphics2D) p.getGraphics();
		
		
		System.out.println(v1);
		System.out.println(v2);
		System.out.println(v3);
		
		// Puts the origin at the panel centre and draws at three times scale.
		AffineTransform tr = AffineTransform.getTranslateInstance(150, 150);
		tr.scale(3, 3);
		
		g.setTransform(tr);
		// This never returns; closing the window exits the program through EXIT_ON_CLOSE.
		while(true)
		{
			g.setColor(Color.BLACK);
			g.draw(new Line2D.Double(origin, v1));
			g.setColor(Color.GREEN);
			g.draw(new Line2D.Double(origin, v2p));
			g.setColor(Color.RED);
			g.draw(new Line2D.Double(origin, v3));
		}
	}
	public static void main(String[] args) {
		DEBUG_VIEW = true;
		BallPO ball = BallPO.getBall(30, 10, 0, -30, 0, 0, 0);
		LinePO line = new LinePO(40, 20, 20, 40);
		new BallLineCollisionFunction().collide(ball, line, 1);
		
	}
}
