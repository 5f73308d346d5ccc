/*
 * Reports whether the bound value grants the AGENT permission, leaving the check to
 * GrantedAgentPermissionBooleanConverter.hasPermission. The bean direction is unsupported and
 * returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanEditAgentBooleanConverter implements TypeConverter
{
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		return GrantedAgentPermissionBooleanConverter.hasPermission(value, GrantedAgentPermission.AGENT);
	}
}
