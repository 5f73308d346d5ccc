/* Stand-in for the Control Server's agent exception (a localized message key with arguments). */
package com.dalralin.control.facade;

import com.dalralin.util.LocalizedException;

/**
 * Thrown by AgentFacade, e.g. when an agent with the same description or host and port exists.
 */
public class AgentException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public AgentException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public AgentException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
