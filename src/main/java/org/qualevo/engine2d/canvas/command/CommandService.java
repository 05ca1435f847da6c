/*
 * Runs submitted commands off the caller's thread through one lazily created daemon service
 * thread. getService builds the singleton and starts its loop, and submitCommand wraps each
 * command in an envelope that records the submitter's stack. Each tick drains the shared
 * concurrent queue: timed commands wait until due, TimeConsumingCommand instances go to a thread
 * pool, and the rest run on the service thread. Failures are logged with the submission trace
 * attached as root cause.
 */
package org.qualevo.engine2d.canvas.command;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.qualevo.engine2d.log.DefLogger;

public class CommandService implements Runnable {

	DefLogger LOG = new DefLogger(CommandService.class);

	/**
	 * Poll period in ms. A command waits up to about this long before it runs, and a TimedCommand
	 * can run this late past its due time.
	 */
	private static final int SLEEP_TIME = 10;

	private static volatile CommandService service;
	
	private Thread commandServiceThread;
	
	class CommandSubmissionInfoException extends Exception {

		private static final long serialVersionUID = -543406602589930545L;

		public CommandSubmissionInfoException() {
			super();
		}

		public CommandSubmissionInfoException(String message, Throwable cause, boolean enableSuppression,
				boolean writableStackTrace) {
			super(message, cause, enableSuppression, writableStackTrace);
		}

		public CommandSubmissionInfoException(String message, Throwable cause) {
			super(message, cause);
		}

		public CommandSubmissionInfoException(String message) {
			super(message);
		}

		public CommandSubmissionInfoException(Throwable cause) {
			super(cause);
		}
	}
	
	// keeps the stack trace of the submission, so that it is easier to locate bugs
	class CommandEnvelope implements Runnable {
		Command command;
		CommandSubmissionInfoException submissionInfo;

		public CommandEnvelope(Command command) {
			this.command = command;
			// Built on the caller's thread inside submitCommand, so its trace shows who queued the
			// command.
			submissionInfo = new CommandSubmissionInfoException();
		}

		@Override
		public void run() {
			executeCommand(this);
		}

		public final Command getCommand() {
			return command;
		}

		public final CommandSubmissionInfoException getSubmissionInfo() {
			return submissionInfo;
		}
	}
	
	private Queue<CommandEnvelope> pendingCommands = new ConcurrentLinkedQueue<>();
	private ExecutorService executor;

	public void submitCommand(Command command) {
		pendingCommands.add(new CommandEnvelope(command));
	}

	private void prepareThread() {
		commandServiceThread = new Thread(this);
		commandServiceThread.setDaemon(true);
		commandServiceThread.setName("Engine2d gui Command Service thread");
		// Pool for TimeConsumingCommand, with one daemon thread per available processor.
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), runnable -> {
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			return thread;
		});
	}

	private void start() {
		commandServiceThread.start();
	}

	@SuppressWarnings("unused")
	@Override
	public void run() {
		boolean executedAny;
		CommandEnvelope commandEnvelope = null;

		while (true) {
			try {
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
			}

			// One timestamp per tick: a timed command that falls due during the batch waits for
			// the next tick.
			long currentTime = System.currentTimeMillis();

			// Example: with queue [T not due, A, B], the first tick re-adds T at the tail and
			// stops, leaving [A, B, T]. The next tick runs A and B, re-queues T and stops, so a
			// waiting timed command delays the commands behind it by one tick.
			do {
				commandEnvelope = pendingCommands.poll();

				if (commandEnvelope == null) {
					break;
				}

				executedAny = false;
				Command command = commandEnvelope.getCommand();

				if (command instanceof TimedCommand) {
					if (currentTime >= ((TimedCommand) command).getExecutionTime()) {
						executedAny = true;
						executeCommand(commandEnvelope);
					} else {
						pendingCommands.add(commandEnvelope);// pass it back, not the right time to execute
					}
				} else {
					executedAny = true;
					
					if(command instanceof TimeConsumingCommand) {
						// Runs on the pool, concurrently with later commands; executeCommand still
						// logs any failure.
						executor.execute(commandEnvelope);
					} else {
						executeCommand(commandEnvelope);
					}
				}

			} while (executedAny);// if some commands were not executed at this point, it is not the time to execute them

		}
	}

	static void executeCommand(CommandEnvelope commandEnvelope) {
		try {
			commandEnvelope.getCommand().execute();
		} catch (Exception e) {
			// Walks to the deepest cause so the submission trace is appended to the end of the
			// chain instead of replacing an existing cause.
			Throwable top = e;
			
			while(top.getCause() != null) {
				top = top.getCause();
			}
			
			top.initCause(commandEnvelope.getSubmissionInfo());
			
			// Logged, not rethrown, so the service thread goes on with the next command.
			service.LOG.error("Command '" + commandEnvelope.getCommand().getName() + "' failed", e);
		}
	}
	
	static Object creatingServiceLock = new Object();

	public static final CommandService getService() {
		// Double-checked locking on the volatile field: only the first caller creates, prepares
		// and starts the service. Others get the existing instance, whose queue already accepts
		// commands.
		if (service == null) {
			synchronized (creatingServiceLock) {
				if (service == null) {
					service = new CommandService();
					service.prepareThread();
					service.start();
				}
			}
		}

		return service;
	}

	public static final void enqueueCommand(Command command) {
		getService().submitCommand(command);
	}
	
	public static void clearRemainingCommands() {
		getService().clearCommands();
	}
	
	private void clearCommands() {
		// Empties the queue in place; a command already polled still runs.
		this.pendingCommands.clear();
	}

}
