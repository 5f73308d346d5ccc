/*
 * Converts a SelectableDiskSafe into a checkbox state for data binding, one way only. It yields
 * true just when the safe is open, loaded without a load exception and set to back up all devices;
 * null yields false and any other type is rejected.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BackupAllDevicesBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		// Writing back to the bean is not supported and always produces null.
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component arg1) {
		if (val == null) {
			return false;
		} else {
			if (val instanceof SelectableDiskSafe) {
				SelectableDiskSafe data = (SelectableDiskSafe) val;
				return data.getOpen() && data.getLoaded() && !data.hasLoadException() && data.getBackupAllDevices();
			} else {
				throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectableDiskSafe.class.getName());
			}
		}
	}

}
