/*
 * Validates an optional e-mail field on ZK input components. Null or blank input passes. Otherwise
 * the trimmed text must be at most 255 characters and must match
 * ServerConstants.EMAIL_ADDRESS_PATTERN, and each failure throws WrongValueException with a
 * localized message.
 */
package com.dalralin.control.web.user;

import com.dalralin.ServerConstants;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

/**
 * User Email Address constraint
 * 
 */
public class EmailAddressConstraint implements Constraint
{
    public void validate( Component comp, Object value ) throws WrongValueException
    {
        // Blank input is accepted, so this constraint alone never makes the field required.
        if( value == null || ((String)value).trim().isEmpty() )
        return;

        String emailAddress = ((String)value).trim();
        String errorMsg = null;

        // Length is checked before the pattern, so an overlong address gets the length message
        // rather than the format message.
        if( emailAddress.length() > 255 )
        {
            errorMsg = ELFunctions.getMessageWithParams("Messages.UI.email-address-must-be-x-characters-or-less", 255);
            throw new WrongValueException(comp, errorMsg);
        }

        if( !ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches() )
        {
            errorMsg = ELFunctions.getMessage("Messages.UI.invalid-email-address");
            throw new WrongValueException(comp, errorMsg);
        }
    }
}
