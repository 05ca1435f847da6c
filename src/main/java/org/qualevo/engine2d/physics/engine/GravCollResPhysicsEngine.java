package org.qualevo.engine2d.physics.engine;

import org.qualevo.engine2d.physics.engine.collision.BallCollisionFunction;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject.PhysicalObjectType;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

/**
 * GravPhysicsEngine with collision resolution of balls. STATIC objects are obstacles: they get no
 * gravity and no border bounce, and keep their place in a collision.
 */
public class GravCollResPhysicsEngine extends GravPhysicsEngine {

	BallCollisionFunction bcf = new BallCollisionFunction();

	public GravCollResPhysicsEngine(double gx, double gy) {
		super(gx, gy);
	}

	@Override
	protected void checkCollisions(PhysicalObject[] objects, double dt) {
		// each pair once
		for (int a = 0; a < objects.length; ++a)
			for (int b = a + 1; b < objects.length; ++b)
				if (checkCollisionEvent(objects[a], objects[b]))
					collide(objects[a], objects[b], dt);
	}

	/** only ball pairs collide */
	@Override
	protected boolean checkCollisionEvent(PhysicalObject obj1, PhysicalObject obj2) {
		return (obj1 instanceof BallPO) && (obj2 instanceof BallPO)
				&& bcf.checkCollisionEvent((BallPO) obj1, (BallPO) obj2);
	}

	@Override
	protected void collide(PhysicalObject obj1, PhysicalObject obj2, double dt) {
		if (!(obj1 instanceof BallPO) || !(obj2 instanceof BallPO) || (isStatic(obj1) && isStatic(obj2)))
			return;
		BallPO b1 = (BallPO) obj1, b2 = (BallPO) obj2;
		if (!isStatic(b1) && !isStatic(b2)) {
			bcf.collide(b1, b2, dt);
			return;
		}
		BallPO obstacle = isStatic(b1) ? b1 : b2, ball = isStatic(b1) ? b2 : b1;
		double x = obstacle.getX(), y = obstacle.getY(), mass = obstacle.getMass();
		// an infinite mass keeps the obstacle's speed and reflects the ball's
		obstacle.setMass(Double.POSITIVE_INFINITY);
		bcf.collide(b1, b2, dt);
		obstacle.setMass(mass);
		// the ball takes the obstacle's share of the separation too
		ball.setPosition(ball.getX() + x - obstacle.getX(), ball.getY() + y - obstacle.getY());
		obstacle.setPosition(x, y);
		obstacle.setSpeed(0, 0);
	}

	@Override
	protected void applyPhysics(double dt, PhysicalObject obj) {
		if (!isStatic(obj))
			super.applyPhysics(dt, obj);
	}

	private static boolean isStatic(PhysicalObject obj) {
		return (obj instanceof AbstractPhysicalObject)
				&& ((AbstractPhysicalObject) obj).getType() == PhysicalObjectType.STATIC;
	}
}
