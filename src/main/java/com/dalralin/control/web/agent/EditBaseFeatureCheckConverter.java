/*
 * Data-binding converter for the ZK framework that gives a boolean for a component inside an
 * EditWindow, based on whether the current user may use a feature on the agent's CDP. Only the UI
 * direction is implemented. The feature is looked up by the component's id, and the agent comes
 * from the enclosing window's bound object.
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

public class EditBaseFeatureCheckConverter implements TypeConverter {
	@Override
	public Object coerceToBean(Object value, Component comp) {
		return(null);
	}
	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return(false);
		}
		EditWindow _win = (EditWindow)WebUtil.getParentByClass(comp, EditWindow.class);
		CDP cdp = _win.getObject().getCdp();
		if(cdp == null){
			return(false);
		}
		User currentUser = SessionUtil.getCurrentUser();
		
		CDPFeatureCheck fc = UIFeatureCheckLookupTable.getFeatureCheck(comp.getId());
		
		// A component id with no mapped feature check is allowed; otherwise the facade decides for
		// this user and CDP.
		return fc == null || ControlServerFacade.userHasFeatureAccess(currentUser, cdp, fc);
	}

}
