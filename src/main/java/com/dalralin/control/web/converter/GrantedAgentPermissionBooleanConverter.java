/*
 * Static helper that tests whether a permission holder grants a given agent permission. It accepts
 * a user or group permission object, whose permission collection is copied into a set, or an
 * Integer mask expanded through GrantedAgentPermission.getPermissions. FULL counts as granting
 * every permission.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import java.util.HashSet;
import java.util.Set;

public abstract class GrantedAgentPermissionBooleanConverter {

	
	public static boolean hasPermission(Object value, GrantedAgentPermission permission){
		if( value == null){
			return false;
		}
		Set<GrantedAgentPermission> permissions = null;
		if ( value instanceof UserAgentPermission){
			UserAgentPermission uap = (UserAgentPermission) value;
			permissions = new HashSet<GrantedAgentPermission>(uap.getPermissions());
		}else if( value instanceof GroupAgentPermission ){
			GroupAgentPermission gap = (GroupAgentPermission) value;
			permissions = new HashSet<GrantedAgentPermission>(gap.getPermissions());
		}else if( value instanceof Integer){
			// An Integer is treated as an encoded permission mask and expanded into the
			// permissions it contains before the lookup.
			permissions = new HashSet<GrantedAgentPermission>(GrantedAgentPermission.getPermissions( ((Integer) value).intValue()));
		}
		
		if(permissions == null){
			// A non-null value of any other type is rejected rather than read as having no
			// permissions.
			throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+UserAgentPermission.class.getName()+" or "+GroupAgentPermission.class.getName()+" or "+Integer.class.getName());
		}
		// FULL short-circuits the check, so a holder with FULL passes for whatever permission is
		// asked; otherwise the requested permission itself must be present.
		return permissions.contains(GrantedAgentPermission.FULL) || permissions.contains(permission);
	}
}
