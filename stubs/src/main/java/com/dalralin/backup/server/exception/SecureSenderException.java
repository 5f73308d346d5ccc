/* Stand-in for the CDP messaging error of the authenticated channel: the login to the CDP server failed (see README). */
package com.dalralin.backup.server.exception;

import com.dalralin.util.LocalizedException;

/**
 * The authenticated channel to a CDP server could not be set up (for example the login was refused).
 */
public class SecureSenderException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public SecureSenderException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public SecureSenderException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
