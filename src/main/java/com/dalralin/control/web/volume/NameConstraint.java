/*
 * Rejects any value that is not a String whose trimmed text is non-empty and no longer than 255
 * characters, throwing WrongValueException with a localized message.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class NameConstraint implements Constraint {
    public void validate(Component comp, Object value) throws WrongValueException {
        if ((value == null) || (!(value instanceof String)) || (((String) value).trim().isEmpty())) {
            throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
        }
        // Length is counted after trimming, so "  abc  " counts as 3 characters.
        if (((String) value).trim().length() > 255) {
            throw new WrongValueException(comp, ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less", new Object[]{
                    Integer.valueOf(255)}));
        }
    }
}
