/*
 * Unchecked exception for the 2D engine package, so callers need not declare it; each constructor
 * passes its arguments straight to the matching RuntimeException constructor.
 */
package org.qualevo.engine2d;

public class Engine2DException extends RuntimeException {

	private static final long serialVersionUID = 1333859103326230229L;

	public Engine2DException() {
		super();
	}

	public Engine2DException(String message) {
		super(message);
	}

	public Engine2DException(Throwable cause) {
		super(cause);
	}

	public Engine2DException(String message, Throwable cause) {
		super(message, cause);
	}

	public Engine2DException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
