/*
 * Picks the localized message shown for a file exclusion: one message when the exclusion is
 * advanced (defined) and another when it was selected. The message keys are resolved through
 * ELFunctions.getMessage, and coerceToBean yields null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FileExclusionTypeMessageConverter implements TypeConverter{

	
	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		// Null renders as empty text rather than as either message.
		if(value == null) {
			return "";
		}
		
		if(value instanceof FileExclusion) {
			FileExclusion exclusion = (FileExclusion) value;
			return (exclusion.getIsAdvanced()) ? ELFunctions.getMessage("Messages.UI.exclude-was-defined"): ELFunctions.getMessage("Messages.UI.exclude-was-selected");
		}
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+FileExclusion.class.getName());
	}

}
