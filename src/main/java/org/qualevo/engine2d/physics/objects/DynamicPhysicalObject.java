/*
 * Marks objects as DYNAMIC and moves them by simple time steps: position advances by speed times
 * dt. The unMove variants step back by the same amount using the current speed, and bounce
 * reflects and damps the speed.
 */
package org.qualevo.engine2d.physics.objects;

public abstract class DynamicPhysicalObject extends AbstractPhysicalObject {

	public DynamicPhysicalObject(double x, double y, double speedx, double speedy) {
		super(PhysicalObjectType.DYNAMIC, x, y, speedx, speedy);
	}

	public DynamicPhysicalObject(double x, double y) {
		super(PhysicalObjectType.DYNAMIC, x, y);
	}

	public DynamicPhysicalObject() {
		super(PhysicalObjectType.DYNAMIC);
	}

	@Override
	public void move(double dt) {
		x += dt * speedx;
		y += dt * speedy;
	}

	/**
	 * Exactly undoes move(dt) only if the speed has not changed in between.
	 */
	public void unMove(double dt) {
		x -= dt * speedx;
		y -= dt * speedy;
	}

	public void unMoveX(double dt) {
		x -= dt * speedx;
	}

	public void unMoveY(double dt) {
		y -= dt * speedy;
	}

	public void accelerate(double accx, double accy) {
		speedx += accx;
		speedy += accy;
	}

	/**
	 * Example with bounceFactor 0.5 and speed (10, 4): bx alone gives (-5, 2), both flags give
	 * (-5, -2), and neither flag leaves the speed unchanged.
	 */
	public void bounce(boolean bx, boolean by) {
		if (bx && by) {
			speedx = -speedx * bounceFactor;
			speedy = -speedy * bounceFactor;
		} else {
			if (bx) {
				speedx = -speedx * bounceFactor;
				speedy *= bounceFactor;
			}
			if (by) {
				speedx *= bounceFactor;
				speedy = -speedy * bounceFactor;
			}
		}
	}

}
