/*
 * Turns a bound Device into a Boolean for ZK data binding. The result is true only when the device
 * state is ENABLED, false for a null value, and an IllegalArgumentException for any other type.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeviceCanBeDisabledVisibleConverter implements TypeConverter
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
			
			return Device.DeviceState.ENABLED.equals(device.getDeviceState());
		}
		else
		{
			// Any non-Device value is a binding mistake, so the message reports the value, its
			// class and the expected class.
			throw new IllegalArgumentException("object:" + value + " of type:"
					+ value.getClass().getName() + "; expected type: "
					+ Device.class.getName());
		}
	}
}
