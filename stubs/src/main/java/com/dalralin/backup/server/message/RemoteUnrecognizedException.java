/* Stand-in for the CDP messaging error "request not recognized" (see README). */
package com.dalralin.backup.server.message;

/**
 * The CDP server does not know the request (for example an older server version).
 */
public class RemoteUnrecognizedException extends RemoteException {
	private static final long serialVersionUID = 1L;

	public RemoteUnrecognizedException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}
}
