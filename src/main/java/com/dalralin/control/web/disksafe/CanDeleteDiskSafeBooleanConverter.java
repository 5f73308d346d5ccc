/*
 * Turns a SelectableDiskSafe into a Boolean for a ZK binding. Users who are not super users always
 * get true; super users get true only for a closed safe. Writing back yields false.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanDeleteDiskSafeBooleanConverter implements TypeConverter {
    @Override
    public Object coerceToBean(Object object, Component component) {
        return false;
    }

    @Override
    public Object coerceToUi(Object object, Component component) {
        if (object == null) {
            return false;
        } else if ((object instanceof SelectableDiskSafe) == false) {
            throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + SelectableDiskSafe.class.getName());
        }

        SelectableDiskSafe dsce = (SelectableDiskSafe) object;

        // For example, an open safe gives false for a super user and true for anyone else.
        return SessionUtil.isSuperUser() ? !dsce.getOpen() : true;

    }

}
