/*
 * Builds the confirmation message shown before removing a volume, filling the volume's name into a
 * parameterized message. Null yields empty text, and values of other types throw.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.volume.SelectableVolume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class RemoveWarningConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return "";
		}
		if(value instanceof SelectableVolume){
			// The volume name is the only parameter passed into the message.
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-remove-volume", ((SelectableVolume)value).getName());		
		}
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+SelectableVolume.class.getName());
		
	}


}
