/*
 * Runs a background simulation loop over a shared list of physical objects, advancing them each
 * pass by the real elapsed time scaled by timeFlowMod. Adds happen under the list's lock and are
 * refused when checkCollisionEvent reports a hit with any object already present. The loop works
 * on an array snapshot that is refreshed only when changedFlag is set. Each pass moves the
 * objects, marks those a delete function accepts, applies at most one pending event, lets the
 * subclass check collisions, then removes the marked objects.
 */
package org.qualevo.engine2d.physics.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.qualevo.engine2d.log.DefLogger;
import org.qualevo.engine2d.physics.engine.deleteFunction.DeleteFunction;
import org.qualevo.engine2d.physics.events.PhysicalEvent;
import org.qualevo.engine2d.physics.objects.PhysicalObject;

public abstract class PhysicsEngine implements Runnable {
	private static final DefLogger LOG = DefLogger.getLogger(PhysicsEngine.class);

	protected ArrayList<PhysicalObject> objList;
	protected Set<PhysicalObject> toDelete;
	ArrayList<DeleteFunction> deleteFunctions;

	protected PhysicalEvent currentPhysicalEvent;
	protected Object physicalEventLock = new Object();

	protected double timeFlowMod = 1;

	public PhysicsEngine() {
		this.objList = new ArrayList<PhysicalObject>();
		this.toDelete = new HashSet<PhysicalObject>();
		this.deleteFunctions = new ArrayList<DeleteFunction>();
	}

	public PhysicsEngine(double timeFlowMod) {
		this();
		this.timeFlowMod = timeFlowMod;
	}

	public void addDeleteFunction(DeleteFunction function) {
		synchronized (deleteFunctions) {
			deleteFunctions.add(function);
		}
	}

	/**
	 * Volatile because adding threads set it while the loop thread reads it outside any lock.
	 */
	volatile boolean changedFlag = false;
	double simTime;
	long lastdoTime, nowTime;

	public boolean addObject(PhysicalObject obj) {
		synchronized (objList) {
			if (!collidesAddCheck(obj)) {
				changedFlag = true;
				objList.add(obj);
				return true;
			}
			return false;
		}
	}

	public boolean addObjects(Collection<? extends PhysicalObject> col) {
		synchronized (objList) {
			boolean added = false;
			for (PhysicalObject obj : col)
				if (!collidesAddCheck(obj)) {
					changedFlag = true;
					objList.add(obj);
					added = true;
				}
			return added;
		}
	}

	protected boolean collidesAddCheck(PhysicalObject anObj) {
		synchronized (objList) {
			for (PhysicalObject obj : objList)
				if (checkCollisionEvent(obj, anObj))
					return true;
		}
		return false;
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.setName("Physics Engine Thread");
		// Daemon status means this thread does not keep the JVM alive on its own.
		thread.setPriority(thread.getPriority() + 1);
		thread.start();
	}

	public void run() {
		lastdoTime = System.currentTimeMillis();
		// The loop iterates a copy so it need not hold the objList lock for a whole pass; the copy
		// stays empty until the first add sets changedFlag.
		PhysicalObject[] tempQueue = new PhysicalObject[0], emptyPhyObjArr = new PhysicalObject[0];
		while (true) {
			if (changedFlag)
				synchronized (objList) {
					tempQueue = objList.toArray(emptyPhyObjArr);
					changedFlag = false;
				}
			double dt = calculateDt();
			simTime += dt;

			applyPhysicsAndDelete(tempQueue, dt);
			applyEvents(tempQueue, dt);

			checkCollisions(tempQueue, dt);
			deleteObjects();
		}
	}

	protected double calculateDt() {
		// The first call only records the clock and returns 0, so the first pass moves nothing.
		if (nowTime == 0) {
			nowTime = System.currentTimeMillis();
			return 0;
		}
		lastdoTime = nowTime;
		nowTime = System.currentTimeMillis();
		// Sleeps in 3 ms steps until the clock advances, so every later dt is above zero. For
		// example, 20 ms elapsed with timeFlowMod 2 gives 2 * 20 / 1000 = 0.04.
		while (nowTime == lastdoTime) {
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				LOG.debug("Interrupted sleep", e);
			}
			nowTime = System.currentTimeMillis();
		}
		return timeFlowMod * (nowTime - lastdoTime) / 1000d;
	}

	protected abstract void checkCollisions(PhysicalObject[] tempQueue, double dt);

	protected void applyPhysicsAndDelete(PhysicalObject[] objects, double dt) {
		for (PhysicalObject obj : objects) {
			applyPhysics(dt, obj);
			obj.move(dt);

			if (deleteFunctions.size() > 0)
				// The same lock as addDeleteFunction, so an add from another thread waits.
				synchronized (deleteFunctions) {
					for (DeleteFunction f : deleteFunctions)
						if (f.shouldDelete(obj))
							toDelete.add(obj);
				}
		}
	}

	protected void applyEvents(PhysicalObject[] objects, double dt) {
		if (currentPhysicalEvent != null) {
			synchronized (physicalEventLock) {
				for (PhysicalObject obj : objects)
					if (currentPhysicalEvent.appliesTo(obj))
						currentPhysicalEvent.applyEvent(obj);

				// The event is dropped after one pass, whether or not it applied to any object.
				currentPhysicalEvent = null;
			}
		}
	}

	private void deleteObjects() {
		if (toDelete.size() > 0) {
			// Forces the next pass to take a new snapshot without the removed objects.
			changedFlag = true;
			synchronized (objList) {
				for (PhysicalObject obj : toDelete) {
					objList.remove(obj);
					objectDeleted(obj);
				}
			}
			toDelete.clear();
		}
	}

	/**
	 * Hook called once per removed object while objList is locked; it does nothing unless
	 * overridden.
	 */
	protected void objectDeleted(PhysicalObject obj) {
	}

	protected abstract boolean checkCollisionEvent(PhysicalObject a, PhysicalObject b);

	protected abstract void applyPhysics(double dt, PhysicalObject a);

	protected abstract void collide(PhysicalObject a, PhysicalObject b, double dt);

	/**
	 * Holds at most one pending event, so this returns false until the loop has consumed the
	 * previous one.
	 */
	public boolean applyEvent(PhysicalEvent event) {
		synchronized (physicalEventLock) {
			if (currentPhysicalEvent == null) {
				currentPhysicalEvent = event;
				return true;
			} else
				return false;
		}
	}

	public int getObjectsCount() {
		synchronized (objList) {
			return objList.size();
		}
	}

	public double getSimTime() {
		return simTime;
	}

	public final double getTimeFlowMod() {
		return timeFlowMod;
	}

	public final void setTimeFlowMod(double timeFlowMod) {
		this.timeFlowMod = timeFlowMod;
	}

}
