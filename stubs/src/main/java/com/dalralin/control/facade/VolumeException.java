/* Stand-in for the Control Server's volume exception: a volume operation failed. */
package com.dalralin.control.facade;

import com.dalralin.util.LocalizedException;

/** A volume could not be changed on its CDP server or in the store; the message is a bundle key. */
public class VolumeException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public VolumeException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public VolumeException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
