/*
 * Renders a FrequencyLimit as a localized label for ZK data binding. The nested enum pairs each
 * limit with a label key, getString finds that pair and resolves its key through ELFunctions for a
 * given locale, and coerceToUi supplies the session's selected locale. Conversion back to the bean
 * returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FrequencyLimitConverter  implements TypeConverter{

	
	/**
	 * Holds one constant per mapped FrequencyLimit, each carrying the label key used to display
	 * it.
	 */
	public enum DecoratedFrequencyLimit {
		NO_LIMIT(FrequencyLimit.NO_LIMIT, "Labels.UI.no-limit"),
		HOURLY(FrequencyLimit.HOURLY,"Labels.UI.hourly"),
		DAILY(FrequencyLimit.DAILY,"Labels.UI.daily"),
		WEEKLY(FrequencyLimit.WEEKLY, "Labels.UI.weekly"),
		MONTHLY(FrequencyLimit.MONTHLY, "Labels.UI.monthly");
		private FrequencyLimit frequencyLimit;
		private String labelKey;
		DecoratedFrequencyLimit(FrequencyLimit type, String labelKey){
			this.frequencyLimit = type;
			this.labelKey = labelKey;
			
		}
		public FrequencyLimit getFrequencyLimit(){
			return frequencyLimit;
		}
		public String getLabelKey(){
			return labelKey;
		}
		
		/**
		 * Scans values() in declaration order and returns the first constant whose limit equals
		 * the argument, or null when none matches; for example FrequencyLimit.DAILY maps to the
		 * key Labels.UI.daily.
		 */
		public static DecoratedFrequencyLimit getFromFrequencyLimit(FrequencyLimit freqLimit){
			for(DecoratedFrequencyLimit type: DecoratedFrequencyLimit.values()){
				if(type.getFrequencyLimit().equals(freqLimit)){
					return type;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Converts a frequency limit into a human readable label for the given locale.
	 */
	public static String getString(FrequencyLimit val, Locale locale){
		DecoratedFrequencyLimit type = DecoratedFrequencyLimit.getFromFrequencyLimit(val);
		return ELFunctions.getLabel(locale, type.getLabelKey());
	}
	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		// A null limit yields null, so the bound attribute receives no label.
		if(val == null){
			return null;
		}
		
		if(val instanceof FrequencyLimit){
			FrequencyLimit limit = (FrequencyLimit) val;
			// The locale comes from the current session, so the same limit can show differently
			// for users with different selected locales.
			return getString(limit, SessionUtil.getSelectedLocale());
		}
		
		throw new IllegalArgumentException("object:" + val + " of type:"+val.getClass().getName()+"; expected type: "+FrequencyLimit.class.getName());
	}

}
