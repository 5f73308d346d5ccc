/*
 * Turns DashboardStatistics into a localized summary sentence about CDP server health for a ZK
 * binding. Errors outrank warnings, and only zero errors together with zero warnings give the
 * all-online message.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CDPsPanelStatusMessageConverter implements TypeConverter{
	protected static final String ERROR_LABEL_KEY = "Messages.UI.one-or-more-cdp-servers-are-offline";
	protected static final String OK_LABEL_KEY = "Messages.UI.all-cdp-servers-are-online";
	protected static final String WARN_LABEL_KEY = "Messages.UI.one-or-more-cdp-servers-are-in-a-warning-state";

	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		String message = "";
		if(val == null)
			return message;
		
		if(val instanceof DashboardStatistics){
			DashboardStatistics stats = (DashboardStatistics) val;
			// Example: 0 errors and 2 warnings picks the warning message, while 1 error and 3
			// warnings still picks the error message. Unknown counts are never consulted.
			if(stats.getErrorCount() > 0){
				message = ELFunctions.getLabel(ERROR_LABEL_KEY);
			}else if(stats.getWarningCount() > 0){
				message = ELFunctions.getLabel(WARN_LABEL_KEY);
			}else{
				message = ELFunctions.getLabel(OK_LABEL_KEY);
			}
			return message;
		}else{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+DashboardStatistics.class.getName());
		}		
	}



}
