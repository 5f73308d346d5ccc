/*
 * Renders a Device.DeviceState as a localized label for ZK binding, using the session's selected
 * locale. The static getString maps each state to a label key through ELFunctions.getLabel, so
 * other code can also call it with any locale.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeviceStateConverter implements TypeConverter
{

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null)
		{
			// A null value gives Boolean false here, not a label string.
			return false;
		}
		else if (value instanceof Device.DeviceState)
		{
			return getString(SessionUtil.getSelectedLocale(), (Device.DeviceState) value);
		}
		throw new IllegalArgumentException("object:" + value + " of type:"
				+ value.getClass().getName() + "; expected type: "
				+ Device.class.getName());
	}

	/**
	 * The state must not be null, because a switch on a null enum throws NullPointerException.
	 */
	public static String getString(Locale locale,Device.DeviceState state)
	{
		switch (state)
		{
			case ENABLED: 
				return ELFunctions.getLabel(locale,"Labels.UI.enabled");
			case DISABLED : 
				return ELFunctions.getLabel(locale,"Labels.UI.disabled");
			case REMOVED:
				return ELFunctions.getLabel(locale,"Labels.UI.removed");
			// Any state without its own case falls back to the unknown label.
			default: 
				return ELFunctions.getLabel(locale,"Labels.UI.unknown");
		}
	}
}
