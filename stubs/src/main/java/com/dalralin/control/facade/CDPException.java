/* Stand-in for the Control Server's CDP exception (a localized message key with arguments). */
package com.dalralin.control.facade;

import com.dalralin.util.LocalizedException;

/**
 * Thrown by CDPFacade. Registration failures always carry the cause (whose message names the reason).
 */
public class CDPException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public CDPException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public CDPException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
