/*
 * Maps DashboardStatistics to the localized policy-health message for a ZK data binding, picking
 * the label for the most severe count above zero. coerceToBean returns null for any input.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PoliciesPanelStatusMessageConverter implements TypeConverter {

	protected static final String WARN_LABEL_KEY = "Labels.UI.one-or-more-policies-are-completing-with-alerts";
	protected static final String ERROR_LABEL_KEY = "Labels.UI.one-or-more-policies-are-failing";
	protected static final String OK_LABEL_KEY = "Labels.UI.all-policies-are-ok";
	protected static final String UNKNOWN_LABEL_KEY = "Labels.UI.unknown";

	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		// Unlike the disk and volume converters, missing statistics show the unknown label instead
		// of an empty string.
		if (value == null) {
			return ELFunctions.getLabel(UNKNOWN_LABEL_KEY);
		} else if (value instanceof DashboardStatistics) {

			DashboardStatistics stats = (DashboardStatistics) value;

			// With 1 failing policy and 3 with alerts, the failing message wins; unknown counts
			// never affect which label is chosen.
			if (stats.getErrorCount() > 0) {
				return ELFunctions.getLabel(ERROR_LABEL_KEY);
			} else if (stats.getWarningCount() > 0) {
				return ELFunctions.getLabel(WARN_LABEL_KEY);
			} else {
				return ELFunctions.getLabel(OK_LABEL_KEY);
			}
		} else {
			// Any type other than DashboardStatistics is rejected, with the value and its class
			// name in the message.
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + DashboardStatistics.class.getName());
		}
	}

}
