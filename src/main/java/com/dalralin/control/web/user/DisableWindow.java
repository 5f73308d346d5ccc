/*
 * Window for disabling a selected user, offering two choices, whether to also disable policies and
 * sub-users, read from its checkboxes.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;

import org.zkoss.zul.Checkbox;

public class DisableWindow extends GenericSelectedObjectWindow<User, UUID> {
    private static final long serialVersionUID = 1L;

    //Zul Components
    protected Checkbox disablePoliciesCheckbox;
    protected Checkbox disableSubusersCheckbox;

    /**
     * Reads the checkbox when called; the result is autoboxed from isChecked, so it is never null.
     */
    public Boolean getDisablePolicies() {
        return disablePoliciesCheckbox.isChecked();
    }

    public Boolean getDisableSubusers() {
        return disableSubusersCheckbox.isChecked();
    }
}
