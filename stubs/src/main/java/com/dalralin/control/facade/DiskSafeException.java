/* Stand-in for the Control Server's disk safe exception: a disk safe operation failed. */
package com.dalralin.control.facade;

import com.dalralin.util.LocalizedException;

/** A disk safe could not be changed on its CDP server or in the store; the message is a bundle key. */
public class DiskSafeException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public DiskSafeException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public DiskSafeException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
