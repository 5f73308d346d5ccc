/*
 * Turns a SelectableDiskSafe into display text for the ZK data binder. The text shows its free
 * page count and that size in friendly byte units, or an offline label when the data can't be
 * read. The converter only works toward the UI.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.converter.ByteSizeFormatter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DiskSafeFreePagesConverter implements TypeConverter {

    /**
     * All three conditions must hold: open, loaded and no load exception. Otherwise it returns the
     * offline label, e.g. a closed safe shows that label and never its stale counts.
     */
    public static String getString(SelectableDiskSafe val) {
        if (val.getOpen() && val.getLoaded() && !val.hasLoadException()) {
            String friendlyBytes = ByteSizeFormatter.getFriendlyString(val.getTotalFreePagesBytes());
            // Produces text such as "1200 (4.7 MB)": the raw page count followed by the byte size
            // in parentheses.
            return String.format("%s (%s)", val.getTotalFreePages(), friendlyBytes);
        }
        return ELFunctions.getLabel("Labels.UI.offline");
    }

    @Override
    public Object coerceToBean(Object val, Component comp) {
        return null;
    }

    @Override
    public Object coerceToUi(Object object, Component comp) {
        // A null bound value shows as an empty string; any type other than SelectableDiskSafe
        // throws IllegalArgumentException.
        if (object == null) {
            return "";
        } else if (object instanceof SelectableDiskSafe) {
            return getString((SelectableDiskSafe) object);
        }
        throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + SelectableDiskSafe.class.getName());
    }
}
