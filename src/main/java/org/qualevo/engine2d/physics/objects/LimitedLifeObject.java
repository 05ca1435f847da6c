package org.qualevo.engine2d.physics.objects;

/**
 * Implement this in objects that die after particular time
 *
 */
public interface LimitedLifeObject {
	
	/**
	 * The lifetime is given in milliseconds from the creation time.
	 */
	public long getLifeSpan();
	
	public long getCreationTime();
	
	public void delete();
	
	public boolean isDead();
	
}
