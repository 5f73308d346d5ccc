/*
 * Validates a text field: the value must be a non-blank string of at most 255 characters after
 * trimming.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class DescriptionConstraint implements Constraint {

	@Override
	public void validate(Component c, Object val)
			throws WrongValueException {
		// Null and non-string values fail the same way as blank text. "  abc  " is measured as 3
		// characters, so surrounding spaces never count toward the limit.
		if(val == null || !(val instanceof String) || ((String)val).trim().length() == 0){
			throw new WrongValueException(c, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
		}else if(((String)val).trim().length() > 255){
			throw new WrongValueException(c, ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less", 255));
		}
	}

}
