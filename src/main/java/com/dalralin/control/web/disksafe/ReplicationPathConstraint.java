/*
 * Checks a replication path value for ZK. Null and every string pass, and only a value that is not
 * a String raises the localized invalid-path error.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.i18n.I18NUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class ReplicationPathConstraint implements Constraint {

    public void validate(final Component comp, final Object value) throws WrongValueException {
        if (value == null) {
            return;
        }

        if (!(value instanceof String)) {
            throw new WrongValueException(comp, I18NUtil.getLocalizedMessage(
                    "Messages.VALIDATION.invalid-replication-path", new Object[] {}));
        }

        final String path = (String) value;

        if (path.trim().isEmpty()) {
            return;
        }
    }

}
