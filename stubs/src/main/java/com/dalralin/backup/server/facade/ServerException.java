/* Stand-in for the backup server's server exception (a localized message key with arguments). */
package com.dalralin.backup.server.facade;

import com.dalralin.util.LocalizedException;

/**
 * Thrown when the server's own settings can't be read or written.
 */
public class ServerException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public ServerException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public ServerException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
