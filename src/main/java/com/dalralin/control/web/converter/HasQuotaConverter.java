/*
 * Turns a volume quota type into a boolean that tells the view whether a quota applies: true for
 * every type except NONE, false for null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class HasQuotaConverter implements TypeConverter {



	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return false;
		}
		
		if(value instanceof VolumeQuotaType){
			VolumeQuotaType vqt = (VolumeQuotaType) value;
			return !VolumeQuotaType.NONE.equals(vqt);
		}
		// Values of other types throw, so a binding to the wrong property fails at once.
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+VolumeQuotaType.class.getName());
	}

}
