/*
 * Picks an extra-large status icon URL for a DashboardStatistics value: the error icon if there
 * are any errors, otherwise the warning icon if there are any warnings, otherwise the check icon.
 * Null maps to the unknown icon.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DashboardStatisticsStatusImageURLConverter implements TypeConverter {
	/**
	 * These URLs are resolved once, when the class loads, not on each conversion.
	 */
	protected static final String ERROR_IMAGE_URL = ELFunctions.getImageURL("error", "xl");
	protected static final String OK_IMAGE_URL = ELFunctions.getImageURL("check", "xl");
	protected static final String WARN_IMAGE_URL = ELFunctions.getImageURL("warning", "xl");
	protected static final String UNKNOWN_IMAGE_URL = ELFunctions.getImageURL("unknown", "xl");
	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if(val == null)
			return UNKNOWN_IMAGE_URL;
		
		if(val instanceof DashboardStatistics){
			DashboardStatistics stats = (DashboardStatistics) val;
			if(stats.getErrorCount() > 0){
				return ERROR_IMAGE_URL;
			}else if(stats.getWarningCount() > 0){
				return WARN_IMAGE_URL;
			}else{
				// Only the error and warning counts matter, so stats holding only unknown entries,
				// or no entries at all, still get the OK icon.
				return OK_IMAGE_URL;
			}
		}else{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+DashboardStatistics.class.getName());
		}
	}

}
