/*
 * Picks the small status icon URL for a cached Status value, either through coerceToUi in bindings
 * or by calling getURL directly.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.cache.Status;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class StatusImageURLConverter implements TypeConverter{
	
	public static String getURL(Status value){
		// OK, WARNING, ERROR and SYNC_ERROR each have their own icon, and any other constant falls
		// to the default unknown icon.
		switch(value){
		case OK:
			return ELFunctions.getImageURL("check", "small");
		case WARNING:
			return ELFunctions.getImageURL("warning", "small");
			
		case ERROR:
			return ELFunctions.getImageURL("error", "small");
			
		case SYNC_ERROR:
			return ELFunctions.getImageURL("sync-error", "small");
		default:
			return ELFunctions.getImageURL("unknown", "small");
		}
	}
	
	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		// A switch on a null enum throws NullPointerException, so null is handled here and shows
		// the unknown icon before getURL is reached.
		if(value == null) {
			return ELFunctions.getImageURL("unknown", "small");
		}
		
		if(value instanceof Status){
			Status stat = (Status) value;
			return getURL(stat);
		}
		
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+Status.class.getName());
	}

}
