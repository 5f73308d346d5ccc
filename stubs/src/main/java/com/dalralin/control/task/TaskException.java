/* Stand-in for the Control Server's task exception: a failure of a scheduled task (e-mail reports). */
package com.dalralin.control.task;

import com.dalralin.util.LocalizedException;

/** A scheduled task could not be found, stored, run or changed; the message is a bundle key. */
public class TaskException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public TaskException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}

	public TaskException(Throwable cause, String msgKey, Object... varArgs) {
		super(cause, msgKey, varArgs);
	}
}
