/*
 * Renders a FrequencyType as a localized label for ZK data binding. The nested enum pairs each
 * type with a label key, getString looks up that pair and resolves its key through ELFunctions for
 * a given locale, and coerceToUi supplies the session's selected locale. Conversion back to the
 * bean returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FrequencyTypeConverter  implements TypeConverter{

	
	/**
	 * Holds one constant per mapped FrequencyType; NOW maps to the on-demand label key rather than
	 * to a key named after the constant.
	 */
	public enum DecoratedFrequencyType {
		NOW(FrequencyType.NOW, "Labels.UI.on-demand"),
		MINUTELY(FrequencyType.MINUTELY,"Labels.UI.minutely"),
		HOURLY(FrequencyType.HOURLY,"Labels.UI.hourly"),
		DAILY(FrequencyType.DAILY,"Labels.UI.daily"),
		WEEKLY(FrequencyType.WEEKLY, "Labels.UI.weekly"),
		MONTHLY(FrequencyType.MONTHLY, "Labels.UI.monthly"),
		YEARLY(FrequencyType.YEARLY, "Labels.UI.yearly");
		private FrequencyType frequencyType;
		private String labelKey;
		DecoratedFrequencyType(FrequencyType type, String labelKey){
			this.frequencyType = type;
			this.labelKey = labelKey;
			
		}
		public FrequencyType getFrequencyType(){
			return frequencyType;
		}
		public String getLabelKey(){
			return labelKey;
		}
		
		/**
		 * Scans values() in declaration order and returns the first constant whose type equals the
		 * argument, or null when none matches; for example FrequencyType.WEEKLY maps to
		 * Labels.UI.weekly.
		 */
		public static DecoratedFrequencyType getFromFrequencyType(FrequencyType freqType){
			for(DecoratedFrequencyType type: DecoratedFrequencyType.values()){
				if(type.getFrequencyType().equals(freqType)){
					return type;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Converts a frequency type into a human readable label for the given locale.
	 */
	public static String getString(FrequencyType val, Locale locale){
		DecoratedFrequencyType type = DecoratedFrequencyType.getFromFrequencyType(val);
		return ELFunctions.getLabel(locale, type.getLabelKey());
	}
	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		// A null type yields null, so the bound attribute receives no label.
		if(val == null){
			return null;
		}
		
		if(val instanceof FrequencyType){
			FrequencyType freqType = (FrequencyType) val;
			return getString(freqType, SessionUtil.getSelectedLocale());
		}
		
		throw new IllegalArgumentException("object:" + val + " of type:"+val.getClass().getName()+"; expected type: "+FrequencyType.class.getName());
	}

}
