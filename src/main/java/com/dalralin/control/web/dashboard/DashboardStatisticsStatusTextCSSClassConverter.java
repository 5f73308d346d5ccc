/*
 * Chooses a bold text-colour CSS class for a DashboardStatistics value: red when there are any
 * errors, yellow when there are warnings but no errors, and green otherwise. Null yields an empty
 * class.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DashboardStatisticsStatusTextCSSClassConverter implements TypeConverter{
	protected static final String ERROR_CSS_CLASS = "r1-bold-red";
	protected static final String OK_CSS_CLASS = "r1-bold-green";
	protected static final String WARN_CSS_CLASS = "r1-bold-yellow";
	
	
	@Override
	public Object coerceToBean(Object val, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component arg1) {
		if(val == null)
			return "";
		
		if(val instanceof DashboardStatistics){
			DashboardStatistics stats = (DashboardStatistics) val;
			if(stats.getErrorCount() > 0){
				return ERROR_CSS_CLASS;
			}else if(stats.getWarningCount() > 0){
				return WARN_CSS_CLASS;
			}else{
				// Unknown counts have no class of their own, so stats holding only unknown entries
				// display green.
				return OK_CSS_CLASS;
			}
		}else{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+DashboardStatistics.class.getName());
		}
	}

}
