/*
 * Pairs a collision test with a collision response for two object types.
 */
package org.qualevo.engine2d.physics.engine.collision;

public interface CollisionFunction<T, U> {
	boolean checkCollisionEvent(T obj1, U obj2);

	void collide(T obj1, U obj2, double dt);
}
