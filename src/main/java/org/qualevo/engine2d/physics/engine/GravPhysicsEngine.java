/*
 * Runs a per-object step that bounces dynamic objects off the canvas borders and then adds plain
 * gravity. The collision methods declared here do nothing or return false. Borders stay 0 until
 * their setters are called.
 */
package org.qualevo.engine2d.physics.engine;

import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.DynamicPhysicalObject;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

public class GravPhysicsEngine extends PhysicsEngine {

	//sila grawitacji, granice plotna
	double gx, gy;
	int borderx,bordery;
	
	public GravPhysicsEngine(double gx, double gy) {
		super(2.0);
		this.gx = gx;
		this.gy = gy;
	}
		
	protected void collide(PhysicalObject obj1, PhysicalObject obj2, double dt)	{	}

	protected boolean checkCollisionEvent(PhysicalObject obj1,PhysicalObject obj2)	{		return false;	}
	protected void checkCollisions(PhysicalObject[] objects, double dt)	{	}


	protected void applyPhysics(double dt, PhysicalObject obj) 
	{
		if(obj instanceof DynamicPhysicalObject)
		{
			DynamicPhysicalObject dobj = ((DynamicPhysicalObject)obj);
			// The margin is 6, or radius+1 for a ball. For example, with radius 5 and bordery 400,
			// y 397 is past 394, so y is clamped to 394.
			double borderMod = 6;
			
			if(obj instanceof BallPO)
				borderMod = ((BallPO)obj).radius+1;
			
			double y = dobj.getY();
			if( (y < borderMod) || (y > (bordery-borderMod)) )
			{ 
				// The position is stepped back by dt and bounced vertically, then y is clamped to
				// the margin so the object does not stay outside it.
				dobj.unMove(dt);
				dobj.bounce(false, true);	
					
				if(y < borderMod)
					dobj.setY(borderMod);
				 else 
					 dobj.setY(bordery-(borderMod));
			}
				
			double x = dobj.getX();
			if( (x < borderMod) || (x > (borderx-borderMod)) )
			{
				dobj.unMove(dt);
				dobj.bounce(true, false);

				if(x < borderMod)
					dobj.setX(borderMod);
				 else
					 dobj.setX(borderx-(borderMod));						
			}
			
			applyGravity(dobj, dt);
		}

	}

	/**
	 * The gravity step ignores mass and volume.
	 */
	protected void applyGravity(DynamicPhysicalObject dobj, double dt)
	{
		dobj.accelerate(gx*dt, gy*dt);
	}
	
	public final int getBorderx() {
		return borderx;
	}

	public final void setBorderx(int borderx) {
		this.borderx = borderx;
	}

	public final int getBordery() {
		return bordery;
	}

	public final void setBordery(int bordery) {
		this.bordery = bordery;
	}
	
}
