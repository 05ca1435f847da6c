package org.qualevo.engine2d.physics.engine;

/**
 * Which effects AdvPhysicsEngine applies. Setters return this, so they can be chained.
 */
public class EffectsTraits {
	boolean collisions = true;
	boolean bordersBounce = true;
	boolean gravity = true;
	boolean airWeightInfluence = true;
	boolean friction = false;
	boolean events = true;
	/** when on, every frame takes AdvPhysicsEngine's constant dt instead of the elapsed time */
	boolean constantDt = false;

	public boolean isBordersBounce() {
		return bordersBounce;
	}

	public boolean isGravity() {
		return gravity;
	}

	public boolean isFriction() {
		return friction;
	}

	public EffectsTraits setGravity(boolean gravity) {
		this.gravity = gravity;
		return this;
	}

	public EffectsTraits setAirWeightInfluence(boolean airWeightInfluence) {
		this.airWeightInfluence = airWeightInfluence;
		return this;
	}

	public EffectsTraits setConstantDt(boolean constantDt) {
		this.constantDt = constantDt;
		return this;
	}
}
