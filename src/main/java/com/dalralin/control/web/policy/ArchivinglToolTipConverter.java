/*
 * A one-way converter that picks a tooltip for an archiving Button or A link from its disabled
 * state. Disabled controls get the not-enabled message, an enabled Button gets the add-schedule
 * label and an enabled link gets the edit label. coerceToBean always returns null.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;

public class ArchivinglToolTipConverter implements TypeConverter{
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			// A null value gives an empty tooltip rather than an error.
			return "";
		}
		if(value instanceof Button){
			Button button = (Button)value;
			if(button.isDisabled()){
				return ELFunctions.getMessage("Messages.UI.archiving-is-not-enabled-for-this-volume");
			}else{
				return ELFunctions.getMessage("Labels.UI.add-archiving-schedule");
			}
		}else if(value instanceof A){
			A button = (A)value;
			if(button.isDisabled()){
				return ELFunctions.getMessage("Messages.UI.archiving-is-not-enabled-for-this-volume");
			}else{
				return ELFunctions.getMessage("Labels.UI.edit");
			}			
		}else{
			// Any other type is rejected, and the message names both accepted types.
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()  + "; expected type: " +  Button.class.getName() + " or " + A.class.getName());
		}
	}
}
