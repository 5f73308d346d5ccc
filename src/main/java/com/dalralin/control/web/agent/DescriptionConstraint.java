/*
 * ZUL constraint that rejects a null, non-string or blank value, and any value longer than 255
 * characters after trimming. Each rejection raises WrongValueException on the component with a
 * localized message.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class DescriptionConstraint implements Constraint {
	@Override
	public void validate(Component comp, Object value) throws WrongValueException {
		if (value == null || !(value instanceof String) || ((String) value).trim().isEmpty()) {
			throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
		} else if (((String) value).trim().length() > 255) {
			throw new WrongValueException(comp, ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less", 255));
		}
	}
}
