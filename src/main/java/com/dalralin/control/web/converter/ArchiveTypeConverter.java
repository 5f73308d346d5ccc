/*
 * Turns an ArchiveType into a localized label for one-way data binding. DecoratedArchiveType pairs
 * each of the five archive types with a label key. getString finds that pairing and resolves the
 * key for the given locale, and coerceToUi passes it the session's selected locale. The bean
 * direction is not supported and returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.entity.ArchiveType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ArchiveTypeConverter implements TypeConverter
{
	/**
	 * Each constant binds one ArchiveType to the label key shown for it.
	 */
	public enum DecoratedArchiveType
	{
		HOURLY(ArchiveType.HOURLY, "Labels.UI.hourly"),
		DAILY(ArchiveType.DAILY, "Labels.UI.daily"),
		WEEKLY(ArchiveType.WEEKLY, "Labels.UI.weekly"),
		MONTHLY(ArchiveType.MONTHLY, "Labels.UI.monthly"),
		YEARLY(ArchiveType.YEARLY, "Labels.UI.yearly");

		private ArchiveType archiveType;
		private String labelKey;

		DecoratedArchiveType(ArchiveType type, String labelKey)
		{
			this.archiveType = type;
			this.labelKey = labelKey;
		}

		public ArchiveType getArchiveType()
		{
			return archiveType;
		}

		public String getLabelKey()
		{
			return labelKey;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose stored type equals
		 * freqType. Because equals is called on the stored type, a null argument matches nothing
		 * and yields null.
		 */
		public static DecoratedArchiveType getFromArchiveType(ArchiveType freqType)
		{
			for (DecoratedArchiveType type : values())
			{
				if (type.getArchiveType().equals(freqType))
					return type;
			}

			return null;
		}
	}

	public static String getString(ArchiveType value, Locale locale)
	{
		DecoratedArchiveType type = DecoratedArchiveType.getFromArchiveType(value);
		return ELFunctions.getLabel(locale, type.getLabelKey());
	}

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null) return null;

		if (value instanceof ArchiveType)
			return getString((ArchiveType) value, SessionUtil.getSelectedLocale());
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + ArchiveType.class.getName());
	}
}
