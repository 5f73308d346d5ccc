/* Stand-in for the backup server's validation error: carries the label key of the broken rule (see README). */
package com.dalralin.backup.server.validation;

import com.dalralin.util.LocalizedException;

/**
 * A value broke a validation rule; getMsgKey() names the rule's message.
 */
public class ValidationException extends LocalizedException {
	private static final long serialVersionUID = 1L;

	public ValidationException(String msgKey, Object... varArgs) {
		super(msgKey, varArgs);
	}
}
