/*
 * Command that CommandService holds back until System.currentTimeMillis() reaches
 * getExecutionTime().
 */
package org.qualevo.engine2d.canvas.command;

public interface TimedCommand extends Command {
	public long getExecutionTime();
}
