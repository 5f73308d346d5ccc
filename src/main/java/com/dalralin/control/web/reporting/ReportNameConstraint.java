/*
 * Validates report names: the value must be a non-blank string whose trimmed length is at most 255
 * characters.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class ReportNameConstraint implements Constraint {

	public void validate(Component comp, Object value) throws WrongValueException {
		if (value == null || !(value instanceof String) || ((String) value).trim().isEmpty())
			throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty")); // No empty values
		// Length is measured after trimming, so "  abc  " counts as 3.
		if (((String) value).trim().length() > 255)
			throw new WrongValueException(comp, ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less", 255));
	}
}
