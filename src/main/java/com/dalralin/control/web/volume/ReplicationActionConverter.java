/*
 * One-way ZK data-binding converter that shows a Volume.ReplicationAction as its localized label.
 * Null shows the localized unknown label, and any other type throws IllegalArgumentException.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.control.dao.hibernate.entity.Volume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ReplicationActionConverter
        implements TypeConverter {
    /**
     * Always returns null, so the binder gets nothing to write back from the UI.
     */
    public Object coerceToBean(Object val, Component comp) {
        return null;
    }

    public Object coerceToUi(Object val, Component comp) {
        if (val == null) {
            return I18NUtil.getLocalizedMessage("Labels.UI.unknown", new Object[0]);
        }

        // Each action supplies its own message key, which is looked up with no parameters.
        if ((val instanceof Volume.ReplicationAction)) {
            Volume.ReplicationAction replicationAction = (Volume.ReplicationAction) val;
            return I18NUtil.getLocalizedMessage(replicationAction.getMsgKey(), new Object[0]);
        }

        throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass()
                .getName() + "; expected type: " + Volume.ReplicationAction.class.getName());
    }
}
