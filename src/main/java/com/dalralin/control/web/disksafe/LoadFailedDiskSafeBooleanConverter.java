/*
 * Turns a SelectableDiskSafe into a boolean for ZK data binding. The value is true only when the
 * safe is open, loaded and carries a load exception, and binding back to the bean always yields
 * null.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LoadFailedDiskSafeBooleanConverter implements TypeConverter {

    public Object coerceToBean(final Object value, final Component comp) {
        return null;
    }

    public Object coerceToUi(final Object value, final Component comp) {
        // A null value shows as false instead of raising the type error below.
        if (value == null) {
            return false;
        }
        if (value instanceof SelectableDiskSafe) {
            final SelectableDiskSafe data = (SelectableDiskSafe) value;
            return data.getOpen() && data.getLoaded() && data.hasLoadException();
        }
        throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
                + "; expected type: " + SelectableDiskSafe.class.getName());
    }
}
