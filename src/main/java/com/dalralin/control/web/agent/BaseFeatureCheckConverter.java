/*
 * Yields a Boolean telling whether the current user may use the component comp. The answer is
 * judged against the CDP of the enclosing CreateWindow and the feature check registered for the
 * component's id.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFeatureCheck;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.converter.UIFeatureCheckLookupTable;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BaseFeatureCheckConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		// A null bound value gives false; apart from this null check the value is not consulted.
		if (value == null) {
			return false;
		}
		
		CreateWindow window = WebUtil.getParentByClass(comp, CreateWindow.class);
		CDP cdp = window.getCdp();
		if (cdp == null) {
			return false;
		}
		User currentUser = SessionUtil.getCurrentUser();
		CDPFeatureCheck featureCheck = UIFeatureCheckLookupTable.getFeatureCheck(comp.getId());
		// A component with no entry in the lookup table is allowed for any user, but only once the
		// window has a CDP.
		if (featureCheck == null) {
			// no feature check required
			return true;
		}			
		return ControlServerFacade.userHasFeatureAccess(currentUser, cdp, featureCheck);		
	}

}
