/*
 * Rejects only null, so an empty string or zero passes this check.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class NotNullConstraint implements Constraint {
	public NotNullConstraint() {
	}

	public void validate(Component comp, Object value)
			throws WrongValueException {
		// The message key says empty, but the check is for null only.
		if (value == null)
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.value-cannot-be-empty"));
	}
}
