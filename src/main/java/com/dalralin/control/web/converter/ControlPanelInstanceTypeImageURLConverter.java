/*
 * Maps a control panel instance type to the URL of its small icon for display. The URLs are
 * computed once, when the class loads, into a shared static map. getURL reads that map, and
 * coerceToUi calls getURL after checking the value's type. The bean direction is unsupported.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;
import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ControlPanelInstanceTypeImageURLConverter implements TypeConverter
{
	/**
	 * Filled only in the static initializer, which runs before any static method call or instance
	 * creation, so lookups always see every entry.
	 */
	protected final static Map<ControlPanelInstanceType,String> TYPE_MAP = new HashMap<ControlPanelInstanceType, String>();
	
	static
	{
		TYPE_MAP.put(ControlPanelInstanceType.CPANEL, ELFunctions.getImageURL("cpanel", "small"));
		// CPANEL is the only type with its own icon. The eight types from here down all share the
		// same "space" image URL.
		TYPE_MAP.put(ControlPanelInstanceType.PLESK, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.VIRTUOZZO, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.PARALLELSPRO, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.INTERWORX, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.DIRECTADMIN, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.PARALLELS_H_SPHERE, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.LINUX, ELFunctions.getImageURL("space", "small"));
		TYPE_MAP.put(ControlPanelInstanceType.CUSTOM, ELFunctions.getImageURL("space", "small"));
	}
	
	public static String getURL(ControlPanelInstanceType type)
	{
		// A type absent from the map, including null, gives null from HashMap.get.
		return TYPE_MAP.get(type);
	}
	
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component component)
	{
		if (value == null) return null;
		
		if( value instanceof ControlPanelInstanceType )
			return getURL((ControlPanelInstanceType)value);
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " +ControlPanelInstanceType.class.getName());
	}
}
