/* Stand-in for the CDP messaging error about a volume (see README). */
package com.dalralin.backup.server.message;

/**
 * The CDP server refused a volume request (for example a path it cannot use).
 */
public class RemoteVolumeException extends RemoteException {
	private static final long serialVersionUID = 1L;

	public RemoteVolumeException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public RemoteVolumeException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
