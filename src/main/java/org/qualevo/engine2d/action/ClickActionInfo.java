package org.qualevo.engine2d.action;

/**
 * A click at (x, y), and whether it hit the object that reports it.
 */
public class ClickActionInfo {
	int x;
	int y;
	boolean hit;

	public ClickActionInfo(int x, int y, boolean hit) {
		this.x = x;
		this.y = y;
		this.hit = hit;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final boolean isHit() {
		return hit;
	}
}
