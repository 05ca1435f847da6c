package org.qualevo.engine2d.physics.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.qualevo.engine2d.canvas.DrawPanel;
import org.qualevo.engine2d.canvas.DrawPanelRepainter;
import org.qualevo.engine2d.log.DefLogger;
import org.qualevo.engine2d.physics.engine.collision.BallCollisionFunction;
import org.qualevo.engine2d.physics.engine.deleteFunction.DeleteFunction;
import org.qualevo.engine2d.physics.events.PhysicalEvent;
import org.qualevo.engine2d.physics.objects.AbstractPhysicalObject;
import org.qualevo.engine2d.physics.objects.BallPO;
import org.qualevo.engine2d.physics.objects.DynamicPhysicalObject;

/**Główny Silnik fizyki. uruchamiany w osobnym wątku. przyjmuje dt za pomocą
 * {@link #getDt()} lub {@link #setDt(double)}. 
 * 
 */
public class AdvPhysicsEngine implements Runnable
{
		/** mnoznik szybkosci przeplywu czasu */
		double timeFlowMod = 1;
		
		/** stałe dt, używane gdy włączone jest traits.constantDt */
		protected double constantDt = 0.005;
	
		/** the effects traits for this engine */
		protected EffectsTraits traits;
	
		/** gęstość powietrza */
		public double airMass = 0.0001;
		/** wspolczynnik tarcia o powietrze ~ gest. powietrza * 10 */
		public double frictionFactor = 0.001;
		/** jak szybko hamuje gdy dzialaja tylko opory powietrza (m/s^2)*/
		public double frictionConst = 0.01;
	
	 //grawitacja pozioma i pionowa
	 double gx, gy;
	 
	 //granice plotna
	 int borderx, bordery;
	 
	 //przechowuje listy obiektow fizycznych
	 ArrayList<AbstractPhysicalObject> objList;
	 /**
	  * Filled during a frame by checkDeleteByDeleteFunctions and emptied by deleteObjects at the
	  * end of the same frame.
	  */
	 ArrayList<AbstractPhysicalObject> toDelete;
	 ArrayList<DeleteFunction> deleteFunctions;
	 
	 //event do zaaplikowania
	 protected PhysicalEvent currentPhysicalEvent;
	 /**
	  * Guards currentPhysicalEvent, so a posted event is either applied whole in one frame or not
	  * yet seen.
	  */
	 protected Object physicalEventLock = new Object();
	 
	 //logger
	 public static final DefLogger LOG = DefLogger.getLogger(PhysicsEngine.class);
	 
	 //comparator by order in gravity direction
	 class GravityOrderComparator implements Comparator<AbstractPhysicalObject>
	 {
		/**
		 * Only the sign of each gravity component is kept, so its magnitude is ignored; with gx
		 * and gy both 0, every pair compares equal.
		 */
		int xmod, ymod;
		
		public GravityOrderComparator( double gx, double gy)
		{
			xmod = (int) Math.signum(gx);
			ymod = (int) Math.signum(gy);
		}
		 
		@Override
		public int compare(AbstractPhysicalObject o1, AbstractPhysicalObject o2) {
			
			double dx = o1.getX() - o2.getX();
			double dy = o1.getY() - o2.getY();
				
			// Orders objects by position along the gravity direction: with gy > 0 and gx = 0, they
			// sort by ascending y.
			return (int) Math.signum( (xmod*dx) + (ymod*dy) );
		}
	 }
	 
		
	 // ------------ BEGIN Constructors ------------
	 
	/** creates physics engine, timeflow mod defaults to 1.0 */
	public AdvPhysicsEngine() 
	{
		traits = new EffectsTraits();
		
		objList = new ArrayList<AbstractPhysicalObject>();
		toDelete = new ArrayList<AbstractPhysicalObject>();	
		deleteFunctions = new ArrayList<DeleteFunction>();
	}
	
	/** creates physics engine 
	 * @param timeFlowMod mnoznik szybkosci przeplywu czasu */
	public AdvPhysicsEngine(double timeFlowMod) 
	{
		this();
		this.timeFlowMod = timeFlowMod;
		// Constant-step mode honours the speed factor too: with timeFlowMod 2, each step is 0.005
		// * 2 = 0.01 s.
		constantDt *= timeFlowMod;
	}

	/**creates physics engine for normal gravity (2D)
	 * timeflow mod defaultuje do 1.0 
	 * @param gx sila grawitacji (g x)
	 * @param gy sila grawitacji (g y)*/
	public AdvPhysicsEngine(double gx, double gy) 
	{
		this(1.0);
		this.gx = gx;
		this.gy = gy;
		
		// objListComparator is set only here and in setGx/setGy; the other constructors leave it
		// null for the sort in run.
		objListComparator = new GravityOrderComparator(this.gx, this.gy);
	}
	
	 // ------------ END Constructors ------------

	public void addDeleteFunction(DeleteFunction function)
	{
		synchronized (deleteFunctions) {
			deleteFunctions.add(function);
		}
	}
	
	volatile boolean changedFlag = false;
	
	/** dodaje obiekt fizyczny. Sprawdza czy nie koliduje z juz dodanymi obiektami 
	 * @return true if successful
	 */
	public boolean addObject(AbstractPhysicalObject obj)
	{
		// The collision check and the add share one lock, so no other add can come in between
		// them; changedFlag makes the engine thread take a new snapshot.
		synchronized (objList) 
		{
			if(!collidesAddCheck(obj))
			{
				changedFlag = true;
				objList.add(obj);
				return true;
			}
			else
				return false;
		}
	}
	
	/** sprawdza czy obiekt mógłby sie zkolizdowac z juz dodanymi obiektami */
	protected boolean collidesAddCheck(AbstractPhysicalObject anObj)
	{
		synchronized (objList)
		{
			/*iterate through other objects */
			
			for(AbstractPhysicalObject obj : objList)
				if(checkCollisionEvent(obj, anObj))
					return true;
			
			return false;
		}
	}		
			
	volatile boolean stop = false;
	
	/**
	 * Runs PhysicsEngine in a new thread
	 * Thread will be finished after calling {@link #stop()}
	 */
	public synchronized void start()
	{
		// Each call starts another thread on this same engine. It is a daemon, so it does not keep
		// the JVM alive. The caller must be below MAX_PRIORITY, or setPriority throws
		// IllegalArgumentException.
		// Any earlier stop() is cleared here, not in run, so a stop() right after this call holds.
		stop = false;
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.setName("Physics Engine Thread");
		thread.setPriority(thread.getPriority()+1);
		thread.start();
		
	}
	
	/** will be stopped before next frame handling */
	public synchronized void stop()
	{
		// run reads this at the top of its next frame and then resets it; start() resets it too.
		this.stop = true;					
	}
	
	volatile boolean running = false;

	/**
	 * comparator porównujący z uwzględnieniem kierunku grawitacji.
	 * tworzony w konstruktorze {@link AdvPhysicsEngine#AdvPhysicsEngine(double, double)}
	 */
	protected GravityOrderComparator objListComparator;

	EngineSynRepainter repainter;
	/**
	 * Repaints its panel only while active; run calls repaint twice per frame, after collisions
	 * and after deletions.
	 */
	public static class EngineSynRepainter implements DrawPanelRepainter
	{
		DrawPanel panel;
		boolean active = false;
		
		public EngineSynRepainter (DrawPanel panel)
		{
			this.panel = panel;
		}
		
		public boolean isAlive()
		{ return active;	}
		
		public void startRepainting()
		{ active = true;	}
		
		public void stopRepainting()
		{	active = false;	}

		public void repaint() 
		{
			if(active == true)
				panel.repaint();
		}
	}
	
	
	/** time of the previous frame in ms */
	long lastdoTime;
	
	/** time of the current frame in ms */
	protected long nowTime;

		
	 // ------------ BEGIN Getters ------------
		
	/** czy silnik fizyki jest teraz uruchomiony w wątku */
	public final boolean isRunning() 
	{
		return running;
	}
	
	// ---------------- END Getters ----------------
	// ---------------- BEGIN General Methods ----------------

	/* (non-Javadoc) 
	 * ta metoda oblicza zmiane predkosci w danym przedziale czasu
	 * ta metoda rzadzi wszystkim. wyzwalana w watku
	 */
	public void run()
	{
		running = true;
		
		lastdoTime = System.currentTimeMillis();
		
		AbstractPhysicalObject[] emptyPhyObjArr = new AbstractPhysicalObject[0];
		
		// The frame works on this array snapshot; changes to objList reach it only after
		// changedFlag is seen.
		AbstractPhysicalObject[] objects = objList.toArray(emptyPhyObjArr);
		
		while(true)
		{
			if(stop)
			{
				stop=false;
				running=false;
				return;
			}
			
			/* obtain objects array to work on if changed */
			if(changedFlag)
			{
				synchronized (objList)
				{
					// The copy and the flag reset share objList's lock, so an add made during the
					// copy is not lost; a later add sets the flag again.
					objects = objList.toArray(emptyPhyObjArr);
					changedFlag = false;
				}
			}
			
			//now time
			nowTime = System.currentTimeMillis();
				
			// The clock has millisecond resolution; waiting until it moves keeps the variable dt
			// above 0.
			while(nowTime == lastdoTime)
			{  //too less dt
				try {Thread.sleep(3);} catch (InterruptedException e) 
				{LOG.debug("Interrupted sleep", e);}
				
				nowTime = System.currentTimeMillis();
			}
			
			//dt w sekundach
			double dt = (traits.constantDt ? constantDt : timeFlowMod*(nowTime - lastdoTime)/1000.0);
			
			move(objects, dt); 				//przemieszczenie elementow (ruch przed dzialaniem)
			checkDeleteByDeleteFunctions(objects);
			checkCollisions(objects, dt); 	//nowe kolizje 
			if(repainter!=null)
				repainter.repaint();
			
			Arrays.sort(objects, objListComparator);
			
			applyPhysics(objects, dt); 	//bounce, siła grawitacji, tarcie (zmiana wektora prędkości)
			applyEvent(objects); 			//zastosowac zachodzące zdarzenia
			
			// Deletion runs last, so flagged objects still receive this frame's physics and event;
			// the next frame's snapshot drops them.
			deleteObjects(); //after apply physics and events
			
			if(repainter!=null)
				repainter.repaint();
			
			lastdoTime = nowTime; 		//dobra, odstępy wiekszy niż 1ms. uaktualnij dla nastepnej iteracji

		}
	}
	
	private void applyEvent(AbstractPhysicalObject[] objects) 
	{
		// This read is not under the lock and serves as a quick exit; a null seen here only delays
		// a newly posted event to the next frame.
		if(currentPhysicalEvent==null)
			return;
			
		synchronized (physicalEventLock) 
		{
			for(AbstractPhysicalObject obj : objects)
			{
				if(currentPhysicalEvent.appliesTo(obj))
					currentPhysicalEvent.applyEvent(obj);
			}
			
			// One event is consumed per frame, which frees the slot for the next
			// applyEvent(PhysicalEvent).
			currentPhysicalEvent = null;
		}		
	}

	protected void move(AbstractPhysicalObject[] objects, double dt)
	{
		for(AbstractPhysicalObject obj : objects)
			obj.move(dt);
	}
	
	private void checkDeleteByDeleteFunctions(
			AbstractPhysicalObject[] objects) 
	{
		if(deleteFunctions.size()>0)
		{
			// The same lock as addDeleteFunction, so an add from another thread waits.
			synchronized (deleteFunctions) {
				for(DeleteFunction f : deleteFunctions)
				{
					for(AbstractPhysicalObject obj : objects)
						if(f.shouldDelete(obj))
							toDelete.add(obj);
				}
			}
		}
	}
	

	private void deleteObjects()
	{
		if(toDelete.size()>0)
		{
			changedFlag = true;
			synchronized (objList) 
			{
				for(AbstractPhysicalObject obj : toDelete)
					objList.remove(obj);
			}
			toDelete.clear();		
		}
	}
	
	/** aplikowanie zdarzenia fizycznego. 
	 * @return false, jesli juz jakieś zachodzi
	 */
	public boolean applyEvent(PhysicalEvent event)
	{		
		// Only one event can wait at a time: a second post before the next frame returns false,
		// and so does any post while the events trait is off.
		if(traits.events == false)
			return false;
		
		synchronized (physicalEventLock) 
		{
			if(currentPhysicalEvent==null)
			{
				currentPhysicalEvent = event;
				return true;
			}
			else
			{	return false;				}			
		}
		
	}
	
	/** returns amount of objects in the engine */
	public int getObjectsCount()
	{
		synchronized (objList) {
			return objList.size();
		}
	}
	
		/**
		 * iterates through all objects and applies all physical laws needed (dt).
		 * does not move objects!
		 */
		protected void applyPhysics(
				AbstractPhysicalObject[] objects, double dt)
		{
			
			for( AbstractPhysicalObject obj : objects)
			{
				if(obj instanceof DynamicPhysicalObject)
				{
					DynamicPhysicalObject dobj = ((DynamicPhysicalObject)obj);
					
					if(traits.isBordersBounce()) 	bounceBorders(dobj, dt);
					if(traits.isGravity()) 			applyGravity(dobj, dt);
					if(traits.isFriction()) 		applyFriction(dt, obj);
				
				}
			}
		}
	
		protected void bounceBorders(DynamicPhysicalObject dobj, double dt)
		{
			// Balls keep radius + 1 from each border, so their edge stays inside: bordery 600 and
			// radius 10 allow y in [11, 589]. Other objects use 6.
			double borderMod = 6;
			
			/* if ball, then increase factor. also check radius not to stuck on borders */
			if(dobj instanceof BallPO)
				borderMod = ((BallPO)dobj).radius+1;
			
			double y = dobj.getY();
			if( (y < borderMod) || (y > (bordery-borderMod)) )
			{ 
				// The step is undone, the matching speed component reversed, then the position
				// clamped onto the limit.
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
		}
	
		/** apply gravity to object using dt
		 * also uses airMass and mass of the object, density, etc.
		 */
		protected void applyGravity(DynamicPhysicalObject dobj, double dt)
		{
			double m = dobj.getMass();
			// Buoyancy, with the air weight trait on: the air displaced by the volume offsets the
			// mass. Mass 1, volume 100 and airMass 0.0001 give coeff 0.99. If volume * airMass
			// exceeds the mass, coeff turns negative and the object moves against gravity.
			double coeff = traits.airWeightInfluence ? (m - dobj.getVolume()*airMass)/m : 1;
			dobj.accelerate(gx*coeff*dt, gy*coeff*dt);
		}
	
		/** reduces both speed components using {@link #frictionFactor} and {@link #frictionConst}*/
		protected void applyFriction(double dt, AbstractPhysicalObject obj)
		{
			if(obj instanceof DynamicPhysicalObject)
			{
				DynamicPhysicalObject dobj = (DynamicPhysicalObject)obj;
				
				dobj.accelerate(		-getSpeedReduceValue(dobj, dobj.getSpeedx(), dt),
										-getSpeedReduceValue(dobj, dobj.getSpeedy(), dt));
			}
		}
	
		protected double getSpeedReduceValue(DynamicPhysicalObject dobj,	double speed, double dt)
		{
			// Returns the amount taken from speed: the proportional cut plus frictionConst*dt. If
			// what the proportional cut leaves is under frictionConst*dt, the whole speed is
			// returned and that component drops to 0.
			// Example: speed 0.00005 with dt 0.01 leaves about 0.00005 < 0.0001, so it stops.
			double speedDec = speed * frictionFactor;
			
			if(Math.abs(speed - speedDec) < frictionConst*dt)
				return speed;
			else
			{
				speedDec += Math.signum(speed)*frictionConst*dt;
				return speedDec;
			}
		}
		
		
	 /**
	  * iterates through all objects and checks all collisions possible
	  * collides them using {@link #collide(AbstractPhysicalObject, AbstractPhysicalObject, double)}
	  * doesn't move objects during this operation! 
	  */
	protected void checkCollisions(
					AbstractPhysicalObject[] objects, double dt)
	{
			if(traits.collisions == false)
				return;
			
			int len = objects.length;
			// Each unordered pair is tested once, n(n-1)/2 checks per frame; pairs are resolved in
			// array order, so one ball may collide several times in a frame.
			for(int a=0; a < len; ++a)
				for(int b=a+1; b < len; ++b)
					if(checkCollisionEvent(objects[a], objects[b]))
						collide(objects[a], objects[b], dt);
	}
	
	

	BallCollisionFunction bcf = new BallCollisionFunction();
	
	/** check if collision appears, used in applying and checking possible collisions */
	protected boolean checkCollisionEvent(AbstractPhysicalObject obj1, AbstractPhysicalObject obj2)
	{	
		// Only ball-ball pairs can collide; any other pair never collides here and never blocks
		// addObject.
		if((obj1 instanceof BallPO) && (obj2 instanceof BallPO))
		{
			BallPO b1 = (BallPO)obj1;
			BallPO b2 = (BallPO)obj2;
			return bcf.checkCollisionEvent(b1, b2);
			
		}
		else
			return false;
	}
	
	 /**
	  * collision of 2 physical objects; ball pairs are handled by {@link BallCollisionFunction}
	  */
	protected void collide(AbstractPhysicalObject obj1, AbstractPhysicalObject obj2, double dt)
	{

		if((obj1 instanceof BallPO) && (obj2 instanceof BallPO))
		{
			BallPO b1 = (BallPO)obj1;
			BallPO b2 = (BallPO)obj2;
			bcf.collide(b1, b2, dt);
		}
	}
	
	public void synchronizeWithDrawPanel(final DrawPanel panel)
	{
		// Each call replaces the previous repainter; from then on the engine thread drives the
		// panel's repaints.
		repainter = new EngineSynRepainter(panel);
		repainter.startRepainting();
		panel.setRepainter(repainter);
	}
	
	public boolean isRepainterActive()
	{
		if( (repainter != null) && repainter.active )
			return true;
		else
			return false;
	}
	
	public void startRepainting()
	{
		if( repainter != null )
			repainter.startRepainting();
	}

	public void stopRepainting()
	{
		if( repainter != null )
			repainter.stopRepainting();
	}


	public final EffectsTraits getTraits() {
		return traits;
	}

	public final void setTraits(EffectsTraits traits) {
		this.traits = traits;
	}

	public final double getAirMass() {
		return airMass;
	}

	public final void setAirMass(double airMass) {
		this.airMass = airMass;
	}

	public final double getFrictionFactor() {
		return frictionFactor;
	}

	public final void setFrictionFactor(double frictionFactor) {
		this.frictionFactor = frictionFactor;
	}

	public final double getFrictionConst() {
		return frictionConst;
	}

	public final void setFrictionConst(double frictionConst) {
		this.frictionConst = frictionConst;
	}

	public final double getGx() {
		return gx;
	}

	public final void setGx(double gx) {
		this.gx = gx;
		
		// The comparator caches the gravity signs, so it is rebuilt whenever gx or gy changes.
		objListComparator = new GravityOrderComparator(gx, gy);
	}

	public final double getGy() {
		return gy;
	}

	public final void setGy(double gy) {
		this.gy = gy;
		objListComparator = new GravityOrderComparator(gx, gy);
	}

	public final double getDt() {
		return constantDt;
	}

	public final void setDt(double dt) {
		this.constantDt = dt;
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
