/*
 * Validates a user's name field. It rejects null or blank input and input made only of 0xA0
 * characters, and it rejects text longer than 255 characters after trimming. It also rejects any
 * value for which UserFacade finds an existing user by username, unless the field sits in an
 * EditWindow for that same user.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

/**
 * Validates a name: it must not be empty, must be at most 255 characters long
 * and must not already be used by another user.
 * 
 */
public class NameConstraint implements Constraint {

    public void validate(org.zkoss.zk.ui.Component comp, Object value)
        throws WrongValueException {
        // trim() does not strip the 0xA0 character, so the replace test catches input made only of
        // that character.
        if(value == null || ((String) value).trim().isEmpty() || ((String) value).replace(String.valueOf((char)0xA0), "").isEmpty()) {
            throw new WrongValueException(comp,
                                          ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));

        }

        String username = value.toString().trim();

        if (username.length() > 255) {

            String errorMsg =
                ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less",
                                                 255);
            throw new WrongValueException(comp, errorMsg);
        }
        
        // The lookup uses the untrimmed value, while the length check above used the trimmed one.
        User user = UserFacade.getInstance().getUserByUsername(value.toString());
        if (user != null) {
            
            EditWindow editWindow = (EditWindow)WebUtil.getParentByClass(comp, EditWindow.class);
            
            // Editing a user whose value is unchanged finds that same user, and the id comparison
            // lets it pass. With no enclosing EditWindow, any match is rejected.
            if(editWindow == null || (!editWindow.getObject().getId().equals(user.getId()))) {
                throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-is-in-use"));
            }

        }
    }

}
