/* Stand-in for the web dispatcher's error: a CDP or agent call that failed, with a label key (see README). */
package com.dalralin.web.dispatcher;

import com.dalralin.util.LocalizedException;

/**
 * A dispatched call failed. getMsgKey() tells which step failed; getVarArgs() its arguments.
 */
public class DispatcherException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public DispatcherException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public DispatcherException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
