/*
 * ZK constraint for an email address field: null or blank input fails with an empty-address
 * message, and otherwise the trimmed text must match the server's email pattern or fail with an
 * invalid-address message.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.ServerConstants;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class EmailAddressConstraint implements Constraint {

	@Override
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if(value == null || ((String) value).trim().isEmpty()){
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.address-cannot-be-empty"));
		}
		// Surrounding spaces are ignored, so only the trimmed text is checked against the pattern.
		String string = ((String) value).trim();
		if(!ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(string).matches()){
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.invalid-email-address"));
		}
		
	}


}
