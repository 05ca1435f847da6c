/*
 * Measures elapsed time using System.nanoTime. Every constructor calls reset to record the start,
 * and the named ones also print or log a starting line. stop freezes the end moment. timeNs is the
 * single source for the millisecond, unit, string and toString forms, so they keep changing until
 * stop is called.
 */
package org.qualevo.engine2d.misc;

import java.util.concurrent.TimeUnit;

import org.qualevo.engine2d.log.DefLogger;

/**
 * time watch, for keeping and displaying computation time.
 */
public class TimeWatch 
{
	/** start moment */
	long start;
	/** stop moment */
	long end;
	
	String name;

	public TimeWatch()
	{
		reset();
	}
	
	public TimeWatch(String name)
	{
		this();
		this.name=name;
		System.out.println(name+": starting");
	}
	
	public TimeWatch(String name, DefLogger log)
	{
		this();
		this.name=name;
		log.debug(name+": starting");
	}
	
	public void reset()
	{
		start = System.nanoTime();
		end=0;
	}
	/** caches end moment, so that {@link #timeNs} and {@link #toString} won't change as time goes */
	public void stop()
	{
		end = System.nanoTime();
	}
	
	public long timeNs()
	{
		// A zero end means stop has not run since the last reset, so the live elapsed time is
		// returned.
		if(end==0)
			return System.nanoTime()- start;
		else
			return end - start;
	}
	
	public long timeMs()
	{
		return timeNs()/1000000;
	}	
	
	public long time(TimeUnit unit)
	{
		return unit.convert(timeNs(), TimeUnit.NANOSECONDS);
	}
	
	public String asMs()
	{
		return timeNs()/1000000+"ms";
	}
	
	public String asNano()
	{
		return timeNs()+"ns";
	}

	public String toString()
	{
		String res = asHRString(timeNs());
		
		if(name!=null)
			res = name+": "+res;
		
		return res;
	}
	
	 /**
	  * konwertuje nanosekundy na h:mm:ss'mmm
	  */
	 public static String asHRString(long nanosTime)
	 {
		// Hours are not reduced, while minutes, seconds and milliseconds are taken modulo their
		// unit. For example, 3,723,004,000,000 ns gives "1:02:03'004", and 62.5 s gives
		// "1:02'500", where minutes are unpadded without hours.
		int h,m,s,ms;
		
		h = (int) TimeUnit.HOURS.convert(nanosTime, TimeUnit.NANOSECONDS);
		m = (int) (TimeUnit.MINUTES.convert(nanosTime, TimeUnit.NANOSECONDS)%60);
		s = (int) (TimeUnit.SECONDS.convert(nanosTime, TimeUnit.NANOSECONDS)%60);
		ms = (int) (TimeUnit.MILLISECONDS.convert(nanosTime, TimeUnit.NANOSECONDS)%1000);
	    	
	    StringBuilder sb = new StringBuilder();
	    		
		if(h>0)
			sb.append(h+":");
		
		if(h>0 || m>0)
		{
			if(h>0 && m<10)
				sb.append("0");
			sb.append(m+":");
		}
			
		if(s<10)
			sb.append("0");
		sb.append(s+"'");
		
		if(ms<100) sb.append("0");
		if(ms<10) sb.append("0");
		sb.append(ms);
		
		return sb.toString();
			
	 }
}
