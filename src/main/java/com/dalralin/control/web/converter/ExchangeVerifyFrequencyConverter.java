/*
 * Converts an ExchangeVerifyFrequency into its display label. DecoratedFrequencyLimit pairs each
 * of the three frequencies with a label key, and getFromFrequencyLimit maps a frequency to its
 * decorated constant. getString then resolves that key through ELFunctions without a locale, and
 * coerceToUi shows the "unknown" label for null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ExchangeVerifyFrequencyConverter implements TypeConverter
{
	/**
	 * AFTER_X_SUCCESSFUL_BACKUP does not share its name with AFTER_EVERY_X_SUCCESSFUL_BACKUP, so
	 * the pairing is spelled out in the switch rather than matched by name.
	 */
	public enum DecoratedFrequencyLimit
	{
		NEVER_VERIFY(ExchangeVerifyFrequency.NEVER_VERIFY, "Labels.UI.never-verify"),
		ALWAYS_VERIFY(ExchangeVerifyFrequency.ALWAYS_VERIFY, "Labels.UI.always-verify"),
		AFTER_X_SUCCESSFUL_BACKUP(ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP, "Labels.UI.after-every-x-successful-backup");

		private ExchangeVerifyFrequency exchangeVerifyFrequency;
		private String labelKey;

		DecoratedFrequencyLimit(ExchangeVerifyFrequency type, String labelKey)
		{
			this.exchangeVerifyFrequency = type;
			this.labelKey = labelKey;
		}

		public ExchangeVerifyFrequency getFrequencyLimit()
		{
			return exchangeVerifyFrequency;
		}

		public String getLabelKey()
		{
			return labelKey;
		}

		public static DecoratedFrequencyLimit getFromFrequencyLimit(ExchangeVerifyFrequency frequencyLimit)
		{
			// A switch on a null enum throws NullPointerException, so null must not reach this
			// method. coerceToUi checks for null before calling getString.
			switch (frequencyLimit)
			{
				case NEVER_VERIFY:
					return NEVER_VERIFY;
				case ALWAYS_VERIFY:
					return ALWAYS_VERIFY;
				case AFTER_EVERY_X_SUCCESSFUL_BACKUP:
					return AFTER_X_SUCCESSFUL_BACKUP;
				default:
					return null;
			}
		}
	}

	public static String getString(ExchangeVerifyFrequency frequencyLimit)
	{
		DecoratedFrequencyLimit type = DecoratedFrequencyLimit.getFromFrequencyLimit(frequencyLimit);
		return ELFunctions.getLabel(type.getLabelKey());
	}

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null) return ELFunctions.getLabel("Labels.UI.unknown");

		if (value instanceof ExchangeVerifyFrequency)
			return getString((ExchangeVerifyFrequency) value);
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + ExchangeVerifyFrequency.class.getName() + " or " + String.class.getName());
	}
}
