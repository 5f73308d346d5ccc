/*
 * Validates a replication script name typed into a ZK input. Null passes. A non-string, a blank
 * value, "." or "..", or any value containing a forward slash or backslash is rejected with a
 * localized message, which keeps the value a bare name without path parts.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.i18n.I18NUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class ReplicationCommandConstraint implements Constraint {

    public void validate(final Component comp, final Object value) throws WrongValueException {
        if (value == null) {
            return;
        }

        if (!(value instanceof String)) {
            throw new WrongValueException(comp, I18NUtil.getLocalizedMessage(
                    "Messages.VALIDATION.invalid-replication-script", new Object[] {}));
        }

        final String command = (String) value;

        // Whitespace-only input such as "  " counts as empty.
        if (command.trim().isEmpty()) {
            throw new WrongValueException(comp, I18NUtil.getLocalizedMessage(
                    "Messages.Main.field-can-not-be-empty", new Object[] {}));
        }

        // "." and ".." are compared after trimming, while the slash checks look at the raw value,
        // so " a/b " also fails.
        if (command.trim().equals(".") || command.trim().equals("..") || command.contains("/")
                || command.contains("\\")) {
            throw new WrongValueException(comp, I18NUtil.getLocalizedMessage(
                    "Messages.VALIDATION.invalid-replication-script", new Object[] {}));
        }
    }

}
