/*
 * Tells the UI whether a bound row has stored sync details. A plain Device does, while a
 * DevicesWindow.LiveDevice or null does not, and any other type raises IllegalArgumentException.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeviceHasSynchDetailsBooleanConverter implements TypeConverter
{
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object val, Component comp)
	{
		if(val==null){
			return false;
		}
		// This check comes before the Device test, so a LiveDevice gives false even if it is also
		// a Device.
		if ( val instanceof DevicesWindow.LiveDevice){
			return false;
		}else if (val instanceof Device){
			return true;
		}
		else
		{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+Device.class.getName());
		}
	}
}
