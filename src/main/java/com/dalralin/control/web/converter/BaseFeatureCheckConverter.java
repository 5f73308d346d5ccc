/*
 * Answers, as a Boolean, whether the current session user has access to the feature tied to the
 * bound component. The component's id selects a check from UIFeatureCheckLookupTable, and
 * ControlServerFacade makes the decision.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.facade.CDPFeatureCheck;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BaseFeatureCheckConverter implements TypeConverter {
    public Object coerceToBean(Object value, Component comp) {
		return null; // Not supported
	}

	public Object coerceToUi(Object value, Component comp) {
		CDPProductFeatures productFeatures = null;
		if (value instanceof CDPProductFeatures) {
			productFeatures = (CDPProductFeatures) value;
		}
		// The bound value only supplies product features, and is null unless it is a
		// CDPProductFeatures. A component id with no registered check yields false.
		CDPFeatureCheck featureCheck = UIFeatureCheckLookupTable.getFeatureCheck(comp.getId());
		if (featureCheck != null) {
			return ControlServerFacade.userHasFeatureAccess(SessionUtil.getCurrentUser(),featureCheck,productFeatures);
		}
		return false;
	}
}
