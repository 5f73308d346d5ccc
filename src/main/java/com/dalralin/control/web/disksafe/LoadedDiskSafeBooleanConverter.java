/*
 * Turns a SelectableDiskSafe into a boolean for ZK data binding that is true only for a safe that
 * is open, loaded and has no load exception. It differs from LoadFailedDiskSafeBooleanConverter
 * only in negating hasLoadException.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LoadedDiskSafeBooleanConverter implements TypeConverter {

    public Object coerceToBean(final Object val, final Component comp) {
        return null;
    }

    public Object coerceToUi(final Object value, final Component comp) {
        // A null value shows as false, so nothing bound counts as loaded.
        if (value == null) {
            return false;
        }
        if (value instanceof SelectableDiskSafe) {
            SelectableDiskSafe data = (SelectableDiskSafe) value;

            return data.getOpen() && data.getLoaded() && !data.hasLoadException();
        }
        throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
                + "; expected type: " + SelectableDiskSafe.class.getName());
    }
}
