/*
 * Maps a disk safe compression type to its localized label for data-bound UI components.
 * CompressionTypeAndLevelConverter reads the same key map.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.hibernate.entity.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CompressionTypeConverter implements TypeConverter {

	
	/**
	 * Holds a label key for each compression type and is filled once in the static block. It is
	 * protected static so the combined type-and-level converter in this package can share it.
	 */
	protected static final Map<DiskSafe.CompressionType,String> typeMap = new HashMap<>();
	static{
		typeMap.put(DiskSafe.CompressionType.NONE, "Labels.UI.none");
		typeMap.put(DiskSafe.CompressionType.ZLIB, "Labels.UI.zlib");
		typeMap.put(DiskSafe.CompressionType.QUICKLZ, "Labels.UI.quicklz");
	}
	
	public static String getString(DiskSafe.CompressionType compressionType, Locale locale){
		return ELFunctions.getLabel(locale,typeMap.get(compressionType));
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
		// A null value shows as empty, a CompressionType gets its label in the session locale, and
		// anything else throws IllegalArgumentException.
		if(val instanceof DiskSafe.CompressionType){
			DiskSafe.CompressionType type = (DiskSafe.CompressionType)val;
			return getString(type,SessionUtil.getSelectedLocale());
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + DiskSafe.CompressionType.class.getName());
		}
		
	}
	

}
