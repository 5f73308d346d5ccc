/*
 * Accepts a blank or missing value and otherwise rejects text that, after trimming, does not match
 * the server's email address pattern.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.ServerConstants;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class EmailAddressConstraint implements Constraint {
	public EmailAddressConstraint() {
	}

	public void validate(Component comp, Object value) throws WrongValueException {
		// A non-null value must be a String, or the cast throws ClassCastException.
		if ((value == null) || ((String) value).trim().isEmpty())
			return;

		String address = ((String) value).trim();
		if (ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(address).matches()) {
			return;
		}
		throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.invalid-email-address"));
	}
}
