/*
 * Turns a bound SelectablePolicy into a ZK list model of warning texts, one way only, since
 * coerceToBean always returns null. Each warning token listed in LABEL_MAP is shown as its
 * resolved message, and any other token is shown as its raw text.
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

public class PolicyWarningsListConverter implements TypeConverter {
	
	/**
	 * Maps warning tokens to message keys. LinkedHashMap keeps insertion order, though lookups
	 * here only test membership.
	 */
	protected static final Map<String,String> LABEL_MAP = new LinkedHashMap<String,String>();
	
	static {
		LABEL_MAP.put("policyCompletedWithAlerts", "Messages.UI.policy-last-completed-with-alerts");
		LABEL_MAP.put("noCompletedRecoveryPoints", "Messages.UI.policy-has-run-but-currently-has-no-completed-recovery-points-in-its-disk-safe");
		LABEL_MAP.put("devicesHaveNoRecoveryPoints", "Messages.UI.one-or-more-devices-in-the-policys-disk-safe-have-no-completed-recovery-points");
	}
	
	public Object coerceToBean(Object bean, Component comp) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		// A missing policy gives an empty model, so the bound list shows no rows.
		if( value == null ) {
			return new BindingListModelList(new ArrayList(), false);
		}
		if( value instanceof SelectablePolicy ) {
			SelectablePolicy policy = (SelectablePolicy)value;
			List<String> errors = new ArrayList<String>();
			for( String warningToken: policy.getWarnings() ) {
				// For example, "noCompletedRecoveryPoints" is shown as its localized message,
				// while an unknown token "foo" is shown as "foo" unchanged.
				if( LABEL_MAP.keySet().contains(warningToken) ) {
					errors.add(ELFunctions.getMessage(LABEL_MAP.get(warningToken)));
				}else{
					errors.add(warningToken);
				}
			}
			return new BindingListModelList(errors, false);
		}
		// Any type other than null or SelectablePolicy is rejected.
		throw new IllegalArgumentException("object:"+ value + " of type:"+value.getClass().getName()+"; expected type: "+SelectablePolicy.class.getName() );
	}
}
