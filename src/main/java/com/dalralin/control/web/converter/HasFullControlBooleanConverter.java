/*
 * Binds a boolean UI attribute to whether a user or group agent permission holds the FULL bit,
 * asking each object's hasPermissionBitMask. Null yields false, and conversion back to the bean
 * returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class HasFullControlBooleanConverter implements TypeConverter{

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return false;
				
		}
		if ( value instanceof UserAgentPermission){
			UserAgentPermission uap = (UserAgentPermission) value;
			return uap.hasPermissionBitMask(GrantedAgentPermission.FULL);
		}else if( value instanceof GroupAgentPermission ){
			GroupAgentPermission gap = (GroupAgentPermission) value;
			return gap.hasPermissionBitMask(GrantedAgentPermission.FULL);
		}
		// Unlike most converters here, a value of an unexpected type returns false instead of
		// throwing.
		return false;
	}

}
