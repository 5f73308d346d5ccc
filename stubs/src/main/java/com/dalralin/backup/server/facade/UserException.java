/* Stand-in for the backup server's user exception (a localized message key with arguments). */
package com.dalralin.backup.server.facade;

import com.dalralin.util.LocalizedException;

/**
 * Thrown when a user can't be saved or removed.
 */
public class UserException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public UserException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public UserException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
