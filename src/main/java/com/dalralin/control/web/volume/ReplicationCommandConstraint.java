/*
 * ZK field constraint that accepts a replication command only as a bare name with no path in it,
 * and lets null through so an unset field passes.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.i18n.I18NUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class ReplicationCommandConstraint implements Constraint {
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if (value == null) {
			return;
		}
		if (!(value instanceof String)) {
			throw new WrongValueException(
					comp,
					I18NUtil.getLocalizedMessage(
							"Messages.VALIDATION.invalid-replication-script",
							new Object[0]));
		}
		String command = (String) value;

		// Whitespace-only text counts as empty, e.g. "   " trims to "" and gets the empty-field
		// message.
		if (command.trim().isEmpty()) {
			throw new WrongValueException(
					comp,
					I18NUtil.getLocalizedMessage(
							"Messages.Main.field-can-not-be-empty",
							new Object[0]));
		}

		// "." and ".." are checked after trimming, so " .. " fails; a slash or backslash anywhere
		// fails, e.g. "bin/run" or "a\b".
		if (command.trim().equals(".") == true
				|| command.trim().equals("..") == true
				|| command.contains("/") == true
				|| command.contains("\\") == true) {
			throw new WrongValueException(
					comp,
					I18NUtil.getLocalizedMessage(
							"Messages.VALIDATION.invalid-replication-script",
							new Object[0]));
		}
	}
}
