/*
 * Turns a control panel instance type into its display label. The static map holds one label key
 * per type, and getString resolves that key through ELFunctions without passing a locale. Unlike
 * the image converter, this one returns null for an unexpected value type instead of throwing.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;
import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ControlPanelInstanceTypeLabelConverter implements TypeConverter
{
	/**
	 * Holds one label key for each of nine instance types, set once when the class loads.
	 */
	protected final static Map<ControlPanelInstanceType,String> TYPE_MAP = new HashMap<ControlPanelInstanceType, String>();
	
	static
	{
		TYPE_MAP.put(ControlPanelInstanceType.CPANEL, "Labels.UI.cpanel");
		TYPE_MAP.put(ControlPanelInstanceType.PLESK, "Labels.UI.plesk");
		TYPE_MAP.put(ControlPanelInstanceType.VIRTUOZZO, "Labels.UI.virtuozzo");
		TYPE_MAP.put(ControlPanelInstanceType.PARALLELSPRO, "Labels.UI.parallelspro");
		TYPE_MAP.put(ControlPanelInstanceType.INTERWORX, "Labels.UI.interworx");
		TYPE_MAP.put(ControlPanelInstanceType.DIRECTADMIN, "Labels.UI.directadmin");
		TYPE_MAP.put(ControlPanelInstanceType.PARALLELS_H_SPHERE, "Labels.UI.parallels-h-sphere");
		TYPE_MAP.put(ControlPanelInstanceType.LINUX, "Labels.UI.linux-home-directories");
		TYPE_MAP.put(ControlPanelInstanceType.CUSTOM, "Labels.UI.custom");
	}
	
	public static String getString(ControlPanelInstanceType type)
	{
		return ELFunctions.getLabel(TYPE_MAP.get(type));
	}
	
	public Object coerceToBean(Object obj, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component component)
	{
		if (value == null) return null;

		// A value of any other type returns null rather than throwing, so the bound component
		// simply gets no label.
		if (value instanceof ControlPanelInstanceType)
			return getString((ControlPanelInstanceType) value);
		else
			return null;
	}
}
