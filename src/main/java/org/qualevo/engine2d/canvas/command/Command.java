/*
 * Work item that returns an int outcome code, OUTCOME_OK on success, and has a name used in
 * failure logs.
 */
package org.qualevo.engine2d.canvas.command;

public interface Command {
	public static final int OUTCOME_OK = 0;

	public int execute();

	public String getName();

}
