/*
 * Constraint that rejects a name value when it is null, not a String, or blank after trimming,
 * attaching the localized empty-name error to the component.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class NameConstraint implements Constraint {

	public void validate(Component comp, Object value)
			throws WrongValueException {
		if (value == null || !(value instanceof String)  || ((String)value).trim().isEmpty()) {
			throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
		}
	}

}
