/*
 * Gives the small icon URL for a volume quota type, taking the icon name from the type's own
 * getIcon instead of a table here. Null yields null, and values of other types throw.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class QuotaTypeImageConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if( value == null ){
			return null;
		}
		if( value instanceof Volume.VolumeQuotaType ){
			return ELFunctions.getImageURL(((Volume.VolumeQuotaType)value).getIcon(), "small");
		}
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+Volume.VolumeQuotaType.class.getName());
	}

}
