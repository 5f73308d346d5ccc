/*
 * ZK field constraint for a replication path: null passes, a non-string value gets the
 * invalid-path message and blank text gets the empty-field message. Unlike the command constraint,
 * it places no rule on slashes or dot segments.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.i18n.I18NUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class ReplicationPathConstraint implements Constraint {
	
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if (value == null) {
			return;
		}
		if (value instanceof String == false) {
			throw new WrongValueException(
					comp,
					I18NUtil.getLocalizedMessage(
							"Messages.VALIDATION.invalid-replication-path",
							new Object[0]));
		}

		String path = (String) value;
		if (path.trim().isEmpty()) {
			throw new WrongValueException(
					comp,
					I18NUtil.getLocalizedMessage(
							"Messages.Main.field-can-not-be-empty",
							new Object[0]));
		}

	}
}
