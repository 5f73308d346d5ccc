/*
 * Converts a TriState value into a small checkbox image URL for a ZK data binding. Only the UI
 * direction is implemented; the bean direction always returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.pojo.TriState;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class TriStateImageURLConverter implements TypeConverter{


	@Override
	public Object coerceToBean(Object val, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component arg1) {
		// Null input returns the empty string, so no image URL is produced.
		String imageURL = "";
		if(val == null)
			return imageURL;

		if(val instanceof TriState){
			TriState state = (TriState)val;
			// A TriState constant other than these three would fall through and leave the URL
			// empty.
			switch(state){
			case FULL:
				imageURL = ELFunctions.getImageURL("checkbox-checked-light", "small");
				break;
			case NONE:
				imageURL = ELFunctions.getImageURL("checkbox-unchecked", "small");
				break;
			case PARTIAL:
				imageURL = ELFunctions.getImageURL("checkbox-checked-dark", "small");
				break;
			}
			return imageURL;
		}
		throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+TriState.class.getName());
	}

}
