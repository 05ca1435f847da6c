/*
 * Deletes objects that lie beyond any enabled boundary. Each of the four sides keeps its own limit
 * and on/off flag. An object outside any one enabled side is deleted. A side starts disabled until
 * the constructor or setCheck turns it on.
 */
package org.qualevo.engine2d.physics.engine.deleteFunction;

import org.qualevo.engine2d.physics.objects.PhysicalObject;

public class PositionDeleteFunction implements DeleteFunction {
	public static enum Check {
		TOP,BOTTOM,LEFT,RIGHT
	}
	double minx, miny, maxx, maxy;
	boolean minxchk = false, minychk = false, maxxchk = false, maxychk = false;

	public PositionDeleteFunction(Check where, double val) {
		setCheck(where, val, true);
	}

	public void setCheck(Check where, double val, boolean check) {
		// TOP and LEFT set lower limits on y and x, and BOTTOM and RIGHT set upper limits. Calling
		// with check false disables a side but still overwrites its stored limit.
		switch(where){
		case TOP: minychk = check; miny = val; break;
		case BOTTOM: maxychk = check; maxy = val; break;
		case LEFT: minxchk = check; minx = val; break;
		case RIGHT: maxxchk = check; maxx = val; break;
		}
	}

	@Override
	public boolean shouldDelete(PhysicalObject obj) {
		// Comparisons are strict, so an object exactly on a limit is kept. Example: with LEFT at
		// 0, x = 0 stays and x = -0.1 is deleted.
		if(minxchk && obj.getX() < minx)
			return true;
		if(minychk && obj.getY() < miny)
			return true;
		if(maxxchk && obj.getX() > maxx) 
			return true;
		if(maxychk && obj.getY() > maxy)
			return true;
		return false;
	}

}
