/* Stand-in for the CDP messaging transport error: the CDP server could not be reached or answered with an error (see README). */
package com.dalralin.backup.server.message;

import com.dalralin.util.LocalizedException;

/**
 * The CDP server (or the agent behind it) could not be reached, refused the login, or failed
 * while carrying out the request.
 */
public class RemoteException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public RemoteException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public RemoteException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
