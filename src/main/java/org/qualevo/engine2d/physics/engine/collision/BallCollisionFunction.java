/*
 * Handles ball-to-ball contact: the balls touch when their centre distance is at most the sum of
 * their radii. On contact, velocities are split along the line of centres and across it. Only the
 * components along that line are exchanged, using the masses and the average bounce factor. The
 * balls are then pushed apart.
 */
package org.qualevo.engine2d.physics.engine.collision;

import org.qualevo.engine2d.physics.objects.BallPO;

public class BallCollisionFunction implements CollisionFunction<BallPO, BallPO>{
	
	@Override
	public boolean checkCollisionEvent(BallPO b1, BallPO b2) {
		double minDistance = b1.radius + b2.radius;
		double distance;

		distance = b1.distanceTo(b2);
		
		
		if (distance <= minDistance)
			return true;
		return false;
	}
	
	@Override
	public void collide(BallPO b1, BallPO b2, double dt) {
		double x1 = b1.getX(), x2 = b2.getX(), y1 = b1.getY(), y2 = b2.getY(), vx1 = b1.getSpeedx(), vy1 = b1.getSpeedy(), vx2 = b2.getSpeedx(), vy2 = b2.getSpeedy();
		// Centres at one point give no collision line, so b2 is taken as 0.1 to the right.
		if (x1 == x2 && y1 == y2)
			x2 += 0.1;
		
		final double ed = (b1.getBounceFactor() + b2.getBounceFactor()) / 2;
		double m1 = b1.getMass(), m2 = b2.getMass();
		
		 // punkt styku 
		 double dx = x2 - x1;
		 double dy = y2 - y1;
		double distance;
		 distance = Math.sqrt(dx * dx + dy * dy); // odleglosc srodkow kul
		 double ax = dx/distance; // linia zderzenia
		 double ay = dy/distance;
		 
		 // rzutowanie na prosta styczna  
		 double vt1 = -vx1 * ay + vy1 * ax;
		 double vt2 = -vx2 * ay + vy2 * ax;
		 
		 // rzutowanie na prosta normalna  
		 double va1 = vx1 * ax + vy1 * ay;
		 double va2 = vx2 * ax + vy2 * ay;
		 
		 // obliczenie predkosci po zderzeniu 
		 double vaP1 = va1 + (1+ed) * (va2 - va1) / (1 + m1 / m2);
		 double vaP2 = va2 + (1+ed) * (va1 - va2) / (1 + m2 / m1);
		
		 // ponowne rzutowanie na x,y
		 vx1 = vaP1*ax - vt1*ay;
		 vy1 = vaP1*ay + vt1*ax;
		 vx2 = vaP2*ax - vt2*ay;
		 vy2 = vaP2*ay + vt2*ax;
		 
		 b1.setSpeedx(vx1);
		 b1.setSpeedy(vy1);
		 b2.setSpeedx(vx2);
		 b2.setSpeedy(vy2);
		 
		// separate balls
		 double minDistance = b1.radius + b2.radius;
		 distance = Math.sqrt(dx * dx + dy * dy);
		 
		 // The extra 0.1 leaves a gap. With radii 5 and 5 and centres 8 apart on the x axis, ddist
		 // = 2.1 and alpha = 0, so each ball moves 1.05 away from the other.
		 double ddist = minDistance - distance + 0.1;
		 if(ddist > 0)
		 {
			 double nx = x1 - x2;
			 double ny = y1 - y2;
			 double alpha = Math.atan(Math.abs(ny/nx));
			 dx = ddist * Math.cos(alpha);
			 dy = ddist * Math.sin(alpha);
			 // The signs of nx and ny point each ball away from the other, and each moves by half
			 // of ddist.
			 b1.setX(x1 + Math.signum(nx) * dx / 2);
			 b1.setY(y1 + Math.signum(ny) * dy / 2); 
			 b2.setX(x2 - Math.signum(nx) * dx / 2);
			 b2.setY(y2 - Math.signum(ny) * dy / 2);
		 }
	}
	
}
