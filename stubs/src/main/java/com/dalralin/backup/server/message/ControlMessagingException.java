/* Stand-in for the Control Server's CDP messaging error: a request the stand-in CDP server refused (see README). */
package com.dalralin.backup.server.message;

import com.dalralin.util.LocalizedException;

/**
 * A request to a CDP server could not be carried out (unknown object, disabled server, bad data).
 * The message key takes the object's name or host as its first argument.
 */
public class ControlMessagingException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public ControlMessagingException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public ControlMessagingException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
