/*
 * Turns a DashboardStatistics value into the disk-space status message for a ZK data binding,
 * choosing one localized label by severity. coerceToBean returns null for any input, so only the
 * statistics-to-UI direction yields a value.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DiskUsagesPanelStatusMessageConverter implements TypeConverter {

	protected static final String WARN_LABEL_KEY = "Messages.UI.one-or-more-disks-are-exceeding-their-disk-space-warning-threshold";
	protected static final String ERROR_LABEL_KEY = "Messages.UI.one-or-more-disks-have-reached-their-disk-space-limit";
	protected static final String OK_LABEL_KEY = "Messages.UI.all-disks-are-ok";


	public Object coerceToBean(Object value, Component comp) {
		return null;
	}
	
	@Override
	public Object coerceToUi(Object value, Component comp) {
		
		// Missing statistics show as an empty string rather than any label.
		if(value == null) {
			return "";
		} else if(value instanceof DashboardStatistics) {
		
			DashboardStatistics stats = (DashboardStatistics)value;
			
			// Errors take precedence over warnings: with 2 errors and 5 warnings the limit-reached
			// message is shown, and the all-ok label appears only when neither count is above
			// zero.
			if(stats.getErrorCount() > 0) {
				return ELFunctions.getLabel(ERROR_LABEL_KEY);
			} else if(stats.getWarningCount() > 0) {
				return ELFunctions.getLabel(WARN_LABEL_KEY);
			} else {
				return ELFunctions.getLabel(OK_LABEL_KEY);
			}
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + DashboardStatistics.class.getName());
		}
	}

}
