/*
 * Validates a password box or its confirmation box in a ZK window. The value must be non-blank and
 * at most 255 characters, and once the sibling box holds text the two must be equal.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class PasswordConstraint implements Constraint {

    public void validate(org.zkoss.zk.ui.Component comp, Object value)
        throws WrongValueException {
        // Blank means empty after trimming, but the length and match checks below use the
        // untrimmed value.
        if(value == null || ((String) value).trim().equals("")) {
            throw new WrongValueException(comp,
                                          ELFunctions.getMessage("Messages.UI.password-cannot-be-empty"));
        }

        if (value.toString().length() > 255) {
            String errorMsg =
                ELFunctions.getMessageWithParams("Messages.UI.password-must-be-x-characters-or-less",
                                                 255);
            throw new WrongValueException(comp, errorMsg);
        }

        // Finds the enclosing Window and resolves this box by its id under that window's path.
        Window win = WebUtil.getParentByClass(comp, Window.class);
        Textbox password =
            (Textbox)Path.getComponent(Path.getPath(win) + "/" +
                                       comp.getId());
        // Writing the value as raw text makes it visible to the sibling box's check, which reads
        // this box with getRawText().
        password.setRawValue(value);

        String otherValue = null;

        // The same constraint serves both boxes: the box with id password is compared with
        // confirmPassword, and any other id is compared with password.
        if (comp.getId().equals("password"))
            otherValue =
                    ((Textbox)Path.getComponent(Path.getPath(win) + "/confirmPassword")).
                    getRawText();
        else
            otherValue =
                    ((Textbox)Path.getComponent(Path.getPath(win) + "/password")).
                    getRawText();

        // While the other box is blank there is nothing to compare, so the mismatch error appears
        // only once both hold text.
        if (otherValue == null || otherValue.trim().equals("")) {
            return;
        }

        if (!value.toString().equals(otherValue)) {
            throw new WrongValueException(comp,
                                          ELFunctions.getMessage("Messages.UI.passwords-dont-match"));
        }
    }
}
