/*
 * A one-way data-binding converter that turns a selectable disk safe into a size label. It shows
 * the block byte count as a friendly size followed by the raw number, or the localized offline
 * label when the disk safe cannot be read. coerceToBean always returns null, so values are never
 * written back from the UI.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.converter.ByteSizeFormatter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DiskSafeDeltasConverter implements TypeConverter {
	
	public DiskSafeDeltasConverter() {
	}
	
	public static String getString(SelectableDiskSafe val){
		// The size is shown only when the disk safe is open, loaded and has no load exception. For
		// 1024 bytes, the result is the formatter's string followed by " (1024)".
		if( val.getOpen() && val.getLoaded() && !val.hasLoadException() ){
			String friendlyBytes = ByteSizeFormatter.getFriendlyString(val.getBlockBytesInDiskSafe());
			return String.format("%s (%s)", friendlyBytes, val.getBlockBytesInDiskSafe());
		}else{
			return ELFunctions.getLabel("Labels.UI.offline");
		}
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object object, Component comp) {
		// A null value shows as an empty string. Any type other than SelectableDiskSafe throws
		// IllegalArgumentException naming the type received and the type expected.
		if( object == null ){
			return "";
		}
		if( object instanceof SelectableDiskSafe ){
			return getString((SelectableDiskSafe)object);
		}else{
			throw new IllegalArgumentException(
					"object:" + object + " of type:" + object.getClass().getName() + "; expected type: "
							+ SelectableDiskSafe.class.getName());
		}
	}

}
