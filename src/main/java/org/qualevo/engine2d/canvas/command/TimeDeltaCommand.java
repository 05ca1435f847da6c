/*
 * Timed command that falls due delta ms after construction, fixed from the clock at that moment;
 * for example, delta 500 is due half a second after creation.
 */
package org.qualevo.engine2d.canvas.command;

public abstract class TimeDeltaCommand implements TimedCommand {
	protected long timeOfExecution;
	
	public TimeDeltaCommand(long delta) {
		this.timeOfExecution = System.currentTimeMillis() + delta;
	}
	
	@Override
	public long getExecutionTime() {
		return timeOfExecution;
	}
	
}
