/*
 * Accepts null, rejects Integer values outside the range 1 to 65535, and throws
 * IllegalArgumentException for any other type.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class SMTPPortConstraint implements Constraint {
	public SMTPPortConstraint() {
	}

	public void validate(Component comp, Object value) throws WrongValueException {
		if (value == null)
			return;
		if ((value instanceof Integer)) {
			Integer portNumber = (Integer) value;
			// Both bounds are inclusive: 1 and 65535 pass, while 0 and 65536 are rejected.
			if ((portNumber.intValue() >= 1) && (portNumber.intValue() <= 65535))
				return;
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer"));
		}

		// A value of the wrong type is reported as an argument error rather than as a validation
		// message.
		throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
				+ "; expected type: " + Integer.class.getName());
	}
}
