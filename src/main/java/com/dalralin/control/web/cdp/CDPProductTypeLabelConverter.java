/*
 * Data-binding converter that shows a CDP product type as a localized edition label. The static
 * map gives each type a label key, and getString resolves that key for a locale. coerceToUi uses
 * the session's selected locale, and coerceToBean returns null.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.dao.hibernate.entity.CDP;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CDPProductTypeLabelConverter implements TypeConverter {

	/**
	 * Filled once in the static block and shared by every instance; only ADVANCED and ENTERPRISE
	 * have keys.
	 */
	protected static final Map<CDP.CDPProductType, String> LABEL_KEY_MAP = new HashMap<CDP.CDPProductType, String>();
	
	
	static {
		LABEL_KEY_MAP.put(CDP.CDPProductType.ADVANCED, "Labels.UI.dalralin-cdp-advanced-edition");
		LABEL_KEY_MAP.put(CDP.CDPProductType.ENTERPRISE, "Labels.UI.dalralin-cdp-enterprise-edition");
	}
	
	public static String getString(Locale locale, CDP.CDPProductType value) {
		return ELFunctions.getLabel(locale, LABEL_KEY_MAP.get(value));
	}
	
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		if(value == null) {
			// A null value renders as a single space; any value that is not a product type raises
			// IllegalArgumentException naming both types.
			return " ";
		}
		if(value instanceof CDP.CDPProductType) {
			return getString(SessionUtil.getSelectedLocale(), (CDP.CDPProductType)value);
		}
		throw new IllegalArgumentException("object:" + value + " of type:"
				+ value.getClass().getName() + "; expected type: "
				+ CDP.CDPProductType.class.getName());
	}

}
