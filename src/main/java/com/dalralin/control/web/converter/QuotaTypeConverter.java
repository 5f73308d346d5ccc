/*
 * Renders a volume quota type as a localized label. The nested enum pairs each quota type with a
 * label key, and getString looks up that pair and resolves its key through ELFunctions.getLabel
 * without an explicit locale, unlike the frequency converters. coerceToUi returns null for null
 * input and throws for any other type.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class QuotaTypeConverter implements TypeConverter{
	/**
	 * DELTA_SIZE uses the delta-quota key, so label keys do not always follow the constant names.
	 */
	public enum DecoratedQuotaType {
		ON_DISK_SIZE(Volume.VolumeQuotaType.ON_DISK_SIZE, "Labels.UI.on-disk-size"),
		DELTA_SIZE(Volume.VolumeQuotaType.DELTA_SIZE, "Labels.UI.delta-quota"),
		NONE(Volume.VolumeQuotaType.NONE, "Labels.UI.none");

		private Volume.VolumeQuotaType quotaType;
		private String labelKey;
		private DecoratedQuotaType(Volume.VolumeQuotaType quotaType, String labelKey) {
			this.quotaType = quotaType;
			this.labelKey = labelKey;
		}

		public Volume.VolumeQuotaType getQuotaType(){return quotaType;}
		public String getLabelKey(){return labelKey;}

		/**
		 * Null returns at once before equals is called; otherwise values() is scanned in
		 * declaration order for the matching quota type.
		 */
		public static DecoratedQuotaType getFromQuotaType(Volume.VolumeQuotaType quotaType) {
			if(quotaType == null) {
				return null;
			}
			for(DecoratedQuotaType dqt : DecoratedQuotaType.values()) {
				if(dqt.getQuotaType().equals(quotaType)) {
					return dqt;
				}
			}
			return null;
		}
	}


	public static String getString(Volume.VolumeQuotaType quotaType) {
		return ELFunctions.getLabel(DecoratedQuotaType.getFromQuotaType(quotaType).getLabelKey());
	}

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return null;
		}
		
		if(value instanceof Volume.VolumeQuotaType){
			return getString((Volume.VolumeQuotaType) value);
		}
		
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+Volume.VolumeQuotaType.class.getName());
	}

}
