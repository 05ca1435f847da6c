/*
 * Holds one force as a direction vector, a scalar value and a rotation angle in radians. Outside
 * the package it is read-only; same-package code such as ForceJoiner writes the fields directly.
 */
package org.qualevo.engine2d.physics.force.forces;

import org.qualevo.engine2d.space2d.Vector2D;

public class ForceValue {
	public static final ForceValue NONE = new ForceValue(Vector2D.NULL(), 0);
	Vector2D forceVector;
	double value;
	double rotationAngle;
	
	/**
	 * Package-private starting state for accumulation: a zero vector, with value and angle both
	 * zero.
	 */
	ForceValue() {
		forceVector = new Vector2D(0, 0);
	}
	
	public ForceValue(Vector2D forceVector, double value) {
		this.forceVector = forceVector;
		this.value = value;
	}
	
	public ForceValue(Vector2D forceVector, double value, double rotationAngle) {
		this.forceVector = forceVector;
		this.value = value;
		this.rotationAngle = rotationAngle;
	}
	
	/**
	 * Leaves forceVector null, which ForceJoiner.addForce checks for and skips.
	 */
	public ForceValue(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	/**
	 * @return vector showing the direction of the force
	 */
	public final Vector2D getForceVector() {
		return forceVector;
	}

	public final double getValue() {
		return value;
	}

	/**
	 * @return rotationAngle measured in RADIANS
	 */
	public final double getRotationAngle() {
		return rotationAngle;
	}
	
	@Override
	public String toString() {
		// Formats the force as vector:value|angle.
		return forceVector+":"+value+"|"+rotationAngle;
	}
	
}
