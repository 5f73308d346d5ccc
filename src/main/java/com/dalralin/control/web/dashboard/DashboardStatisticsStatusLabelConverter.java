/*
 * Gives the localized one-word status label for a DashboardStatistics value, using the same
 * severity order as the image and CSS converters. Null, which the portlets return when there is no
 * session user, reads as unknown.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DashboardStatisticsStatusLabelConverter implements TypeConverter {
	protected static final String ERROR_LABEL_KEY = "Labels.UI.error";
	protected static final String OK_LABEL_KEY = "Labels.UI.ok";
	protected static final String WARN_LABEL_KEY = "Labels.UI.warning";
	protected static final String UNKNOWN_LABEL_KEY = "Labels.UI.unknown";
	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		String message = "";
		
		if(val == null) {
			return ELFunctions.getLabel(UNKNOWN_LABEL_KEY);
		}
		
		if(val instanceof DashboardStatistics){
			DashboardStatistics stats = (DashboardStatistics) val;
			// Example: 0 errors and 1 warning gives the warning label; 2 errors gives the error
			// label whatever the warning count is.
			if(stats.getErrorCount() > 0){
				message = ELFunctions.getLabel(ERROR_LABEL_KEY);
			}else if(stats.getWarningCount() > 0){
				message = ELFunctions.getLabel(WARN_LABEL_KEY);
			}else{
				// Stats that are all zero or hold only unknown entries still read as OK, since
				// unknown counts are not checked.
				message = ELFunctions.getLabel(OK_LABEL_KEY);
			}
			return message;
		}else{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+DashboardStatistics.class.getName());
		}		
	}
}
