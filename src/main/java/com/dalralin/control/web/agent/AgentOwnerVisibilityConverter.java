/*
 * A one-way binding converter that turns an agent into a visibility flag. It is true only for a
 * super user viewing an agent, plain or selectable, that has an owner; converting back to the bean
 * always yields null.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class AgentOwnerVisibilityConverter implements TypeConverter 
{

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		if ( val == null )
			return false;
		
		// Checked before the type test, so non-super users get false even for unsupported types.
		if ( !SessionUtil.getCurrentUser().isSuperUser() )
			return false;
		
		if ( val instanceof SelectableAgent )
		{
			return ((SelectableAgent)val).getOwner() != null;
		}
		else if ( val instanceof Agent )
		{
			return ((Agent)val).getOwner() != null;
		}
		throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectableAgent.class.getName() + " or " + Agent.class.getName() );
	}

}
