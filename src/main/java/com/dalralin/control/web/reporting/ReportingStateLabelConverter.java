/*
 * Converts a row's report information into a localized status label for ZK data binding. The map
 * stores label keys rather than text, and each key is resolved through ELFunctions.getLabel at
 * conversion time. The current state is read from ReportingFacade on every call.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance;
import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance.ReportingState;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ReportingStateLabelConverter implements TypeConverter {
	/**
	 * Maps each state to a label key, not to translated text, so the text follows the locale in
	 * use when the conversion runs.
	 */
	private static final Map<ReportingState, String> LABEL_MAP;

	static {
		LABEL_MAP = new HashMap<ReportingTaskInstance.ReportingState, String>();
		LABEL_MAP.put(ReportingState.SUCCESS, "Labels.UI.success");
		LABEL_MAP.put(ReportingState.FAILED, "Labels.UI.failed");
		LABEL_MAP.put(ReportingState.UNKNOWN, "Labels.UI.unknown");
	}

	public Object coerceToBean(Object obj, Component cmpnt) {
		// The binding is one-way, so values coming back from the UI are discarded.
		return null;
	}

	public Object coerceToUi(Object obj, Component cmpnt) {
		if (obj == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		} else if (obj instanceof SelectableEmailReportInfo) {
			try {
				ReportingState state = ReportingFacade.getReportStateByEmailReportInfo(((SelectableEmailReportInfo) obj)
						.getReportInfo());
				// A state absent from the map falls back to the unknown label instead of null; for
				// example, a state outside the three mapped ones still shows the unknown text.
				return LABEL_MAP.containsKey(state) ? ELFunctions.getLabel(LABEL_MAP.get(state)) : ELFunctions
						.getLabel("Labels.UI.unknown");
			} catch (TaskException e) {
				e.printStackTrace();
			}
		}
		// Reached by any value that is neither null nor a SelectableEmailReportInfo.
		throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName()
				+ "; expected type: " + SelectableEmailReportInfo.class.getName());
	}

}
