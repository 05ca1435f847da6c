/*
 * Unchecked exception that DrawPanelRepainterImpl.startRepainting throws when a repaint thread is
 * already set; the constructors mirror RuntimeException's.
 */
package org.qualevo.engine2d.canvas;

public class RedrawerThreadException extends RuntimeException {

	private static final long serialVersionUID = -7684231185727222757L;

	public RedrawerThreadException() {
	}

	public RedrawerThreadException(String message) {
		super(message);
	}

	public RedrawerThreadException(Throwable cause) {
		super(cause);
	}

	public RedrawerThreadException(String message, Throwable cause) {
		super(message, cause);
	}

}
