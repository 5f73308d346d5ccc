/*
 * Converts a SelectablePolicy into a ZK list model of alert messages for display, in one direction
 * only. Each alert's message token is resolved through ELFunctions.getMessageWithParams. A null
 * value gives an empty model, and any other non-policy value throws.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.cache.PolicyCachePOJO;
import com.dalralin.control.web.ELFunctions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyAlertsListConverter implements TypeConverter {
	protected static final Map<String, String> LABEL_MAP = new LinkedHashMap<String, String>();
	
	static {
		LABEL_MAP.put("Alerts.Main.could-not-backup", "Alerts.Main.could-not-backup");
	}
	
	public PolicyAlertsListConverter() {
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
			// Messages keep the order in which getAlerts returns the alerts.
			for(PolicyCachePOJO.PolicyAlert pAlert : policy.getAlerts()) {
				String alertToken = pAlert.getAlertMessage();
				String errStr = ELFunctions.getMessageWithParams(alertToken);
				// When the token has no message, the raw token is shown so that the alert is not
				// lost.
				if (errStr != null) {
					errors.add(errStr);
				}else{
					errors.add(alertToken);
				}
			}
			return new BindingListModelList<String>(errors, false);
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectablePolicy.class.getName());
		}
	}

}
