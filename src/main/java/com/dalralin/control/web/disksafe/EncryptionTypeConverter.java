/*
 * Converts a disk safe encryption type into a localized label for the ZK data binder. A static
 * table maps each known type to a label key, and the key is resolved for the session's selected
 * locale. Conversion only runs toward the UI.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.hibernate.entity.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class EncryptionTypeConverter implements TypeConverter {
    /**
     * XTS_AES_256 and AES_256 share the same label key, so both display identically.
     */
    static protected final Map<DiskSafe.EncryptionType, String> typeMap = new HashMap<DiskSafe.EncryptionType, String>();
    static{
        typeMap.put(DiskSafe.EncryptionType.NONE, "Labels.UI.none");
        typeMap.put(DiskSafe.EncryptionType.BLOWFISH, "Labels.UI.BLOWFISH");
        typeMap.put(DiskSafe.EncryptionType.XTS_AES_256, "Labels.UI.aes-256");
        typeMap.put(DiskSafe.EncryptionType.AES_256, "Labels.UI.aes-256");
    }

    public static String getString(DiskSafe.EncryptionType type, Locale locale) {
        // The locale is a parameter so callers outside the binder can render the label for any
        // locale.
        return ELFunctions.getLabel(locale, typeMap.get(type));
    }

    @Override
    public Object coerceToBean(Object val, Component comp) {
        return null;
    }

    @Override
    public Object coerceToUi(Object value, Component comp) {
        // Null shows as an empty string; values that are not an EncryptionType throw
        // IllegalArgumentException naming the actual and expected types.
        if (value == null) {
            return "";
        } else if (value instanceof DiskSafe.EncryptionType) {
            DiskSafe.EncryptionType type = (DiskSafe.EncryptionType) value;
            return getString(type, SessionUtil.getSelectedLocale());
        }
        throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + DiskSafe.EncryptionType.class.getName());
    }
}
