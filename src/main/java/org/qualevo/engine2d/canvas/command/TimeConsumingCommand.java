/*
 * Marker interface: CommandService runs these commands on its thread pool rather than on its
 * service thread.
 */
package org.qualevo.engine2d.canvas.command;

public interface TimeConsumingCommand extends Command {

}
