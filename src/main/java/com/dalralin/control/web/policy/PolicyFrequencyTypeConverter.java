/*
 * Converts a Policy.PolicyFrequencyType into a localized label using the session's selected
 * locale, in one direction only. DecoratedFrequencyType pairs each frequency type with its label
 * key, and getString looks up the pair and then resolves the key. A null value converts to null;
 * any other non-frequency-type value throws IllegalArgumentException.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyFrequencyTypeConverter implements TypeConverter {
	public enum DecoratedFrequencyType{
		/**
		 * The NOW constant stands for the ON_DEMAND policy type; the lookup goes by frequency
		 * type, not by constant name.
		 */
		NOW(Policy.PolicyFrequencyType.ON_DEMAND, "Labels.UI.on-demand"),
		MINUTELY(Policy.PolicyFrequencyType.MINUTELY, "Labels.UI.minutely"),
		HOURLY(Policy.PolicyFrequencyType.HOURLY, "Labels.UI.hourly"),
		DAILY(Policy.PolicyFrequencyType.DAILY, "Labels.UI.daily"),
		WEEKLY(Policy.PolicyFrequencyType.WEEKLY, "Labels.UI.weekly"),
		MONTHLY(Policy.PolicyFrequencyType.MONTHLY, "Labels.UI.monthly"),
		YEARLY(Policy.PolicyFrequencyType.YEARLY, "Labels.UI.yearly");
		
		
		private Policy.PolicyFrequencyType frequencyType;
		private String labelKey;

		DecoratedFrequencyType(Policy.PolicyFrequencyType type, String labelKey) {
			this.frequencyType = type;
			this.labelKey = labelKey;
		}
		
		public Policy.PolicyFrequencyType getFrequencyType() {
			return frequencyType;
		}
		
		public String getLabelKey() {
			return labelKey;
		}
		
		/**
		 * Linear search over the seven constants. A type with no matching entry, including null,
		 * returns null.
		 */
		public static DecoratedFrequencyType getFromFrequencyType(Policy.PolicyFrequencyType freqType) {
			for(DecoratedFrequencyType type : DecoratedFrequencyType.values()) {
				if(type.getFrequencyType().equals(freqType)) {
					return type;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * The type passed in must have a DecoratedFrequencyType entry, because the lookup result is
	 * used without a null check.
	 */
	public static String getString(Policy.PolicyFrequencyType val, Locale locale) {
		DecoratedFrequencyType type = DecoratedFrequencyType.getFromFrequencyType(val);
		return ELFunctions.getLabel(locale, type.getLabelKey());
	}

	public Object coerceToBean(Object val, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object val, Component arg1) {
		if (val == null) {
			return null;
		}
		if (val instanceof Policy.PolicyFrequencyType) {
			// The label depends on the locale selected in the current session, not on a locale
			// passed to the converter.
			return getString((Policy.PolicyFrequencyType) val, SessionUtil.getSelectedLocale());
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + Policy.PolicyFrequencyType.class.getName());
		}
	}
}
