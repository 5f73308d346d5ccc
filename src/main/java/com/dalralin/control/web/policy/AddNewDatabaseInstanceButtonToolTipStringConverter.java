/*
 * Converts an Agent into the tooltip text of the add-instance button: the add label when the
 * agent's MySQL add-on is enabled, otherwise a not-enabled message.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class AddNewDatabaseInstanceButtonToolTipStringConverter implements TypeConverter{

	/**
	 * Conversion runs one way; nothing is written back to the bean.
	 */
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object val, Component arg1) {
		String toolTip = null;
		if(val == null){
			return false;
		}else{
			if(val instanceof Agent){
				Agent agent = (Agent) val;
				if(agent.getMySQLAddOnEnabled()){
					toolTip =  ELFunctions.getLabel("Labels.UI.add-database-instance");
				}else{
					toolTip =  ELFunctions.getLabel("Messages.UI.database-addon-is-not-enabled-for-selected-agent");
				}
			}else{
				// Any value that is not an Agent is rejected, and its class name goes into the
				// message.
				throw new IllegalArgumentException( "object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + Agent.class.getName());
			}
		}
		return toolTip;
	}

}
