/*
 * Maps a backup type to a localized label for ZK binding, using a fixed table from four backup
 * types to label keys. getString resolves a key in a given locale, and coerceToUi passes the
 * session's selected locale. A null type gets the unknown-type label.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device.BackupType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class RecoveryPointTypeConverter implements TypeConverter {

    /**
     * Filled once in the static block and only read afterwards; a type not listed here passes a
     * null key to getLabel.
     */
    private static Map<BackupType, String> stateMap = new HashMap<BackupType, String>();

    static {
        stateMap.put(BackupType.CHANGE_TRACKING, "Labels.UI.change-tracking");
        stateMap.put(BackupType.CHECKSUM, "Labels.UI.full-block-scan");
        stateMap.put(BackupType.SEED, "Labels.UI.initial-replica");
        stateMap.put(BackupType.PARTITION_TABLE, "Labels.UI.disk-configuration");
    }

    public static String getString(final BackupType state, final Locale locale) {
        if (state == null) {
            // This label is looked up without the locale argument, unlike the mapped case.
            return ELFunctions.getLabel("Labels.UI.unknown-replica-type");
        }
        return ELFunctions.getLabel(locale, stateMap.get(state));
    }

    public Object coerceToBean(final Object val, final Component comp) {
        return null;
    }

    public Object coerceToUi(final Object value, final Component comp) {
        if (value == null) {
            return ELFunctions.getLabel("Labels.UI.unknown-replica-type");
        }
        // Any other non-null type is rejected with an IllegalArgumentException naming the expected
        // type.
        if (value instanceof BackupType) {
            BackupType state = (BackupType) value;
            return getString(state, SessionUtil.getSelectedLocale());
        }
        throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
                + "; expected type: " + BackupType.class.getName());
    }
}
