/*
 * Turns a SelectableDiskSafe into a Boolean for a ZK binding. The result is true only when the
 * safe is open and the session user is a super user. Writing back to the bean always yields false.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanCloseDiskSafeBooleanConverter implements TypeConverter {
    @Override
    public Object coerceToBean(Object object, Component component) {
        return false;
    }

    @Override
    public Object coerceToUi(Object object, Component component) {
        // Null yields false, and any object that is not a SelectableDiskSafe throws with both type
        // names.
        if (object == null) {
            return false;
        } else if ((object instanceof SelectableDiskSafe) == false) {
            throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + SelectableDiskSafe.class.getName());
        }

        SelectableDiskSafe dsce = (SelectableDiskSafe) object;

        return dsce.getOpen() && SessionUtil.isSuperUser();

    }
}
