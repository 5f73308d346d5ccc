/*
 * Chooses the small icon URL shown beside a file exclusion in a data-bound ZK view: the
 * configuration icon when the exclusion is advanced, the file-folder icon otherwise. Only the UI
 * direction does any work, and coerceToBean yields null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FileExclusionTypeImageURLConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null) {
			return "";
		}
		
		if(value instanceof FileExclusion) {
			FileExclusion exclusion = (FileExclusion) value;
			return (exclusion.getIsAdvanced()) ? ELFunctions.getImageURL("configuration","small") : ELFunctions.getImageURL("file-folder","small");
		}
		// Any value that is not a FileExclusion makes the binding fail here.
		throw new IllegalArgumentException("object:" + value + " of type:"+value.getClass().getName()+"; expected type: "+FileExclusion.class.getName());
	}

}
