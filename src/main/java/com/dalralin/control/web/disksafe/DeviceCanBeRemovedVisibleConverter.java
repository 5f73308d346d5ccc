/*
 * Turns a bound Device into a Boolean for ZK data binding that is false only for a REMOVED device.
 * ENABLED, DISABLED and a null state all give true, and a null value gives false.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeviceCanBeRemovedVisibleConverter implements TypeConverter
{

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null)
		{
			return false;
		}
		if (value instanceof Device)
		{
			Device device = (Device) value;
			
			// Comparing with the constant first means a null device state gives true instead of
			// throwing.
			return !Device.DeviceState.REMOVED.equals(device.getDeviceState());
		}
		else
		{
			throw new IllegalArgumentException("object:" + value + " of type:"
					+ value.getClass().getName() + "; expected type: "
					+ Device.class.getName());
		}
	}
}
