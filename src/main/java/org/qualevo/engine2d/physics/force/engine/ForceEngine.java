package org.qualevo.engine2d.physics.force.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.qualevo.engine2d.physics.engine.PhysicsEngine;
import org.qualevo.engine2d.physics.force.forces.ForceJoiner;
import org.qualevo.engine2d.physics.force.forces.ForceValue;
import org.qualevo.engine2d.physics.force.forces.IForce;
import org.qualevo.engine2d.physics.objects.MassPhysicalObject;
import org.qualevo.engine2d.physics.objects.MoveablePhysicalObject;
import org.qualevo.engine2d.physics.objects.PhysicalObject;
import org.qualevo.engine2d.physics.objects.RotatablePhysicalObject;
import org.qualevo.engine2d.space2d.Vector2D;

/**
 * Keeps forces sorted by priority in a list guarded by its own lock. It mirrors them into
 * forcesArr, which the physics step reads without locking.
 */
public abstract class ForceEngine extends PhysicsEngine {
	List<IForce> forces = new ArrayList<IForce>();
	protected volatile IForce[] forcesArr = new IForce[0];
	ForceComparator comp = new ForceComparator();
	
	@Override
	protected void applyPhysics(double dt, PhysicalObject obj) {	
		ForceJoiner fj = new ForceJoiner();
		// sum up all forces that apply to obj
		for(IForce force: forcesArr) {
			if(force.appliesTo(obj)) {
				fj.addForce(force.getForceValue(obj, dt));
			}
		}
		// apply the total force to obj
		applyForceToObject(fj.getForceValue(), obj);
	}

	/**
	 * The rotation is applied before the speed change. The speed change is the force vector's
	 * length times the force value, divided by the mass, along the force vector. Objects without
	 * mass use a divisor of 1.
	 */
	protected void applyForceToObject(ForceValue fv, PhysicalObject obj){
		if(obj instanceof RotatablePhysicalObject) {
			((RotatablePhysicalObject)obj).rotate(fv.getRotationAngle());
		}
		double mod = 1.0;
		if(obj instanceof MassPhysicalObject) {
			mod = ((MassPhysicalObject) obj).getMass();
		}
		if(obj instanceof MoveablePhysicalObject) {
			Vector2D force = fv.getForceVector();
			((MoveablePhysicalObject)obj).addSpeed(force, force.getLength() * fv.getValue() / mod);
		}
	}
	
	/// Adding / Removing

	public boolean add(IForce e) {
		boolean toRet;
		synchronized (forces) {
			toRet = forces.add(e);
			// The list is re-sorted on every add so that forcesArr stays in priority order.
			Collections.sort(forces, comp);
			// toArray reuses forcesArr only if it is large enough; otherwise it allocates a new
			// array.
			forcesArr = forces.toArray(forcesArr);
		}
		return toRet;
	}

	public boolean addAll(Collection<? extends IForce> c) {
		boolean toRet;
		synchronized (forces) {
			toRet = forces.addAll(c);
			Collections.sort(forces, comp);
			forcesArr = forces.toArray(forcesArr);
		}
		return toRet;
	}

	public void clear() {
		synchronized (forces) {
			forces.clear();
			// The array is reset together with the list, so the physics step sees no forces after
			// this.
			forcesArr = new IForce[0];
		}
	}

	public boolean remove(IForce e) {
		boolean toRet;
		synchronized (forces) {
			toRet = forces.remove(e);
			// Removing keeps the sort order, so no re-sort is needed.
			forcesArr = forces.toArray(new IForce[0]);
		}
		return toRet;
	}

}
