/*
 * Decides, for data binding, whether a live device can be added to a disk safe. The result is true
 * only for a device that has file system properties, has file system content type and is not
 * already stored in the disk safe.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeviceCanBeAddedVisibleConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		// A null value shows as false, and any value that is not a LiveDevice throws
		// IllegalArgumentException.
		if(val == null){
			return false;
		}
		if(val instanceof DevicesWindow.LiveDevice){
			DevicesWindow.LiveDevice device = (DevicesWindow.LiveDevice)val;
			if(device.getLastFileSystemProperties() == null){
				return false;
			}else if(device.isStoredInDiskSafe()){
				return false;
			}else if(!device.isFileSystemContentType()){
				return false;
			}
			return true;
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + DevicesWindow.LiveDevice.class.getName());
		}
	}


}
