/*
 * Builds one display string for a disk safe's compression and supplies it to data-bound UI
 * components from a SelectableDiskSafe. The string is the type label, followed by the level label
 * for ZLIB only.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.hibernate.entity.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CompressionTypeAndLevelConverter implements TypeConverter {

	
	public static String getString(DiskSafe.CompressionType compressionType, Integer compressionLevel, Locale locale){
		if(compressionType == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// The type's label key comes from CompressionTypeConverter's shared map, and this lookup
		// calls getLabel without the locale argument.
		sb.append(ELFunctions.getLabel(CompressionTypeConverter.typeMap.get(compressionType)));
		// For example, ZLIB at level 3 gives the zlib label, a space, then the medium label;
		// QUICKLZ gives its label alone.
		if(compressionType == DiskSafe.CompressionType.ZLIB){
			sb.append(" ");
			sb.append(CompressionLevelConverter.getString(compressionLevel, locale));
		}
		return sb.toString();
	}
	
	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if(val == null){
			return "";
		}
		// Any non-null value other than a SelectableDiskSafe is rejected with
		// IllegalArgumentException.
		if(val instanceof SelectableDiskSafe){
			SelectableDiskSafe ds = (SelectableDiskSafe)val;
			return getString(ds.getCompressionType(), ds.getCompressionLevel(), SessionUtil.getSelectedLocale());
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + DiskSafe.CompressionType.class.getName());
		}
	}

}
