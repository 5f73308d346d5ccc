/*
 * Picks a small icon URL for a backup type, for ZK image binding. Four known types each map to a
 * fixed icon name, and any other type gets the unknown icon. Null gives an empty string, meaning
 * no image.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device.BackupType;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class RecoveryPointTypeImageURLConverter implements TypeConverter {

    public static String getImageURL(final BackupType value) {
        if (value == null) {
            return "";
        }

        switch (value) {
            case CHANGE_TRACKING:
                return ELFunctions.getImageURL("change-tracking", "small");
            case SEED:
                return ELFunctions.getImageURL("initial-replica", "small");
            case CHECKSUM:
                return ELFunctions.getImageURL("full-block-scan", "small");
            case PARTITION_TABLE:
                return ELFunctions.getImageURL("disk", "small");
            // Reached by any enum constant not listed above, so such a type still gets an icon.
            default:
                return ELFunctions.getImageURL("unknown", "small");
        }
    }

    public Object coerceToBean(final Object val, final Component comp) {
        return null;
    }

    public Object coerceToUi(final Object value, final Component comp) {
        if (value == null) {
            // Returns an empty string instead of null for a missing value, matching getImageURL.
            return "";
        }
        if (value instanceof BackupType) {
            return getImageURL((BackupType) value);
        }
        throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
                + "; expected type: " + BackupType.class.getName());
    }
}
