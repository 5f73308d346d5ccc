/*
 * Inverts the loaded converter's boolean, so it is true for a null value or a safe that is closed,
 * not loaded, or failed to load.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;

public class LoadedDiskSafeBooleanReverseConverter extends LoadedDiskSafeBooleanConverter {

    @Override
    public Object coerceToBean(final Object value, final Component comp) {
        return null;
    }

    @Override
    public Object coerceToUi(final Object value, final Component comp) {
        // A value of the wrong type still throws from the parent before the negation.
        return !(Boolean) super.coerceToUi(value, comp);
    }
}
