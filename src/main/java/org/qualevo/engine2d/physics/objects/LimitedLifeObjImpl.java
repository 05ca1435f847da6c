/*
 * Records its creation time in milliseconds from the system clock. It reports itself dead once
 * more than lifeSpan milliseconds have passed.
 */
package org.qualevo.engine2d.physics.objects;

public class LimitedLifeObjImpl implements LimitedLifeObject {
	
	long lifeSpan;
	long creationTime;

	/**
	 * lifeSpan stays 0, so the object is dead as soon as the clock moves past its creation
	 * millisecond.
	 */
	public LimitedLifeObjImpl() {
		this.creationTime = System.currentTimeMillis();
	}

	public LimitedLifeObjImpl(long lifeSpan) {
		this.lifeSpan = lifeSpan;
		this.creationTime = System.currentTimeMillis();
	}

	@Override
	public long getLifeSpan() {
		return lifeSpan;
	}

	@Override
	public long getCreationTime() {
		return creationTime;
	}

	@Override
	public boolean isDead() {
		// Strict comparison: an object created at 1000 with lifeSpan 500 is alive at 1500 and dead
		// at 1501.
		if(System.currentTimeMillis() > creationTime + lifeSpan)
			return true;
		else
			return false;
	}

	/**
	 * doesn't do anything
	 */
	@Override
	public void delete() {
		// intentionally left empty
	}

}
