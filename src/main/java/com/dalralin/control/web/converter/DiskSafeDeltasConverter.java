/*
 * Describes a disk safe's stored block data as one localized label. The byte total in friendly
 * form and the block count are both passed as parameters to the "Labels.UI.value-paren" label.
 * coerceToUi uses the session's selected locale, and null shows as empty text.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.cache.DiskSafeCachePOJO;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DiskSafeDeltasConverter implements TypeConverter
{
	public static String getString(DiskSafeCachePOJO val, Locale locale)
	{
		// The byte count is formatted first, for the same locale as the label, and becomes the
		// first parameter. The raw block count is the second.
		String friendlyBytes = ByteSizeFormatter.getFriendlyString(val.getBlockBytesInDiskSafe(), locale);
		return ELFunctions.getLabelWithParams(locale, "Labels.UI.value-paren", friendlyBytes, val.getBlocksInDiskSafe());
	}

	public Object coerceToBean(Object val, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object object, Component comp)
	{
		if (object == null) return "";

		if (object instanceof DiskSafeCachePOJO)
		{
			return getString((DiskSafeCachePOJO) object, SessionUtil.getSelectedLocale());
		}
		else
			throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + DiskSafeCachePOJO.class.getName());
	}
}
