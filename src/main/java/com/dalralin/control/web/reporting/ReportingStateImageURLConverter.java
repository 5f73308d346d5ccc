/*
 * Converts a row's report information into the URL of a small status icon for ZK data binding.
 * Icon URLs are built once per class load. Each conversion asks ReportingFacade for the report's
 * current state and picks the matching icon, so every redraw reflects the latest state.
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

public class ReportingStateImageURLConverter implements TypeConverter {
	/**
	 * Holds one URL for each of SUCCESS, FAILED and UNKNOWN; a state with no entry looks up to
	 * null.
	 */
	private static final Map<ReportingState, String> URL_MAP;

	static {
		URL_MAP = new HashMap<ReportingTaskInstance.ReportingState, String>();
		URL_MAP.put(ReportingState.SUCCESS, ELFunctions.getImageURL("check2", "small"));
		URL_MAP.put(ReportingState.FAILED, ELFunctions.getImageURL("error", "small"));
		URL_MAP.put(ReportingState.UNKNOWN, ELFunctions.getImageURL("unknown", "small"));
	}

	public Object coerceToBean(Object obj, Component cmpnt) {
		// The binding is one-way, so a value coming back from the UI is ignored.
		return null;
	}

	public Object coerceToUi(Object obj, Component cmpnt) {
		if (obj == null) {
			// A missing bound value shows the unknown icon and skips the facade call.
			return URL_MAP.get(ReportingState.UNKNOWN);
		} else if (obj instanceof SelectableEmailReportInfo) {
			try {
				ReportingState state = ReportingFacade.getReportStateByEmailReportInfo(((SelectableEmailReportInfo) obj)
						.getReportInfo());
				return URL_MAP.get(state);
			} catch (TaskException e) {
				e.printStackTrace();
			}
		}
		// Reached by any value that is neither null nor a SelectableEmailReportInfo.
		throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName()
				+ "; expected type: " + SelectableEmailReportInfo.class.getName());
	}

}
