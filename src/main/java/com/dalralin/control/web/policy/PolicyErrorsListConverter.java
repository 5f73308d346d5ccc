/*
 * Converts a SelectablePolicy into a ZK list model of localized error messages, in one direction
 * only. Only the error tokens known to LABEL_MAP produce a message, and any other token in the
 * policy's errors is skipped. A null value gives an empty model.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.web.ELFunctions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyErrorsListConverter implements TypeConverter {
	/**
	 * A LinkedHashMap keeps insertion order, and that order fixes the order of the displayed
	 * messages.
	 */
	protected static final Map<String, String> LABEL_MAP = new LinkedHashMap<String, String>();
	
	static {
		LABEL_MAP.put("policyDidNotComplete", "Messages.UI.policy-did-not-complete-the-last-time-it-ran");
		LABEL_MAP.put("noCompletedRecoveryPoints", "Messages.UI.policy-has-run-but-currently-has-no-completed-recovery-points-in-its-disk-safe");
	}
	
	public PolicyErrorsListConverter() {
	}

	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object val, Component arg1) {
		if (val == null) {
			return new BindingListModelList<String>(new ArrayList<String>(), false);
		}
		if (val instanceof SelectablePolicy) {
			SelectablePolicy policy = (SelectablePolicy) val;
			List<String> errors = new ArrayList<String>();
			// The loop runs over the map rather than over the policy's errors: with errors
			// {"noCompletedRecoveryPoints", "policyDidNotComplete"}, the did-not-complete message
			// still comes first.
			for(String errorToken : LABEL_MAP.keySet()) {
				if (policy.getErrors().contains(errorToken)) {
					errors.add(ELFunctions.getMessage(LABEL_MAP.get(errorToken)));
				}
			}
			return new BindingListModelList<String>(errors, false);
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectablePolicy.class.getName());
		}
	}

}
