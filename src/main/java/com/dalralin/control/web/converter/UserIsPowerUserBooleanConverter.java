/*
 * Maps a user-like value to its power-user flag for a ZK data binding. It unwraps in order: a
 * SelectableUser to its wrapped object, a UserAgentPermission to its User, and finally reads
 * isPowerUser from the User.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.web.user.SelectableUser;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class UserIsPowerUserBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component arg1) {
		// Null reads as false instead of raising an error.
		if(val == null)
			return false;
		
		if(val instanceof SelectableUser) 
			val = ((SelectableUser)val).getObject();
		
		if(val instanceof UserAgentPermission)
			val = ((UserAgentPermission) val).getUser();
		
		if(val instanceof User) 
			return ((User)val).isPowerUser();
		
		throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + ";" 
				+ " expected type: " + User.class.getName()
				+ " or " + SelectableUser.class.getName()
				+ " or " + UserAgentPermission.class.getName());
	}

}
