/*
 * Reuses the create form to edit an existing user: setObject copies the user's fields into the
 * inputs and models, and the password handlers change how the two password boxes behave. setObject
 * uses the binder made in afterCompose, so the window must be composed first. Both password boxes
 * start with the same fixed text, and editing either one blanks the other unless that one was
 * already edited, so a new password has to be typed twice.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;

/* User edit window */
public class EditWindow extends CreateWindow {
    private static final long serialVersionUID = 1L;
    /**
     * These flags track which password box the user has edited; each change handler reads the
     * other box's flag.
     */
    protected boolean passChanged = false;
    protected boolean confirmChanged = false;

    @Override
    public void setObject(SelectableUser user) {
        super.setObject(user);

        binder.bindBean("obj", user);
        username.setRawValue(user.getUserName());
        name.setRawValue(user.getName());
        emailAddress.setRawValue(user.getEmailAddress());

        // A stored password equal to the LDAP token means LDAP login; ticking the checkbox makes
        // both password checks return at once.
        if (LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN.equals(user.getPassword())) {
            binder.bindBean("ldapAuthenticationConfigured", true);
            useLDAPAuthenticationCheckbox.setChecked(true);
        } else {
            password.setRawValue("n5iq2!e)ap92Go#n");
            confirmPassword.setRawValue("n5iq2!e)ap92Go#n");
        }

        // Selects the radio whose value equals the enum name; if none matches, the selection stays
        // as it was.
        setUserType(user.getUserType().toString());
        // The models are filled only for non super users; for super users they keep their earlier
        // contents.
        if (!user.isSuperUser()) {
            groupsModel.clear();
            groupsModel.addAll(user.getGroups());
            groupsModel.sort(com.dalralin.control.web.group.Controller.NAME_ASC_COMPARATOR, true);
            administratorsModel.clear();
            administratorsModel.addAll(user.getAdministrators());
            administratorsModel.sort(Controller.USERNAME_COMPARATOR, true);
            subUsersModel.clear();
            subUsersModel.addAll(user.getSubUsers());
            subUsersModel.sort(Controller.USERNAME_COMPARATOR, true);
        }
        binder.loadAll();
    }

    @Override
    public void onChange$password(Event event) {
        // Example: after the password is edited, confirm is blank, so the validation below reports
        // it as empty until it is retyped.
        if (!confirmChanged) {
            confirmPassword.setRawValue("");
        }
        passChanged = true;
        super.onChange$password(event);
    }

    @Override
    public void onChange$confirmPassword(Event event) {
        if (!passChanged) {
            password.setRawValue("");
        }
        confirmChanged = true;
        super.onChange$confirmPassword(event);
    }

    @Override
    protected void validatePasswordFields() throws WrongValuesException {
        if (useLDAPAuthenticationCheckbox.isChecked()) {
            return;
        }

        //Clear previous wrong values
        WebUtil.clearWrongValue(password);
        WebUtil.clearWrongValue(confirmPassword);

        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        // Unlike the create version, both boxes are checked once either has had focus, and length
        // is not checked here.
        if (passFocused || confirmFocused) {
            String pass = password.getRawText();
            String confirm = confirmPassword.getRawText();

            /* validate empty passwords */
            if (pass == null || pass.trim().equals("")) {
                exs.add(new WrongValueException(password,
                        ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
            }

            if (confirm == null || confirm.trim().equals("")) {
                exs.add(new WrongValueException(confirmPassword,
                        ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
            }

            /* validate passwords matching */
            if (exs.isEmpty() && !pass.trim().equals(confirm.trim())) {
                exs.add(new WrongValueException(password,
                        ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
                exs.add(new WrongValueException(confirmPassword,
                        ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
            }
        }

        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    @Override
    public String getSubmitEvent() {
        return "onEditItem";
    }
}
