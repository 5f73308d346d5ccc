/*
 * One-way ZK data-binding converter that turns a control panel instance type into a boolean for
 * display: null gives false, CPANEL gives true, any other instance type gives false, and a value
 * of another class raises IllegalArgumentException. coerceToBean returns null, so nothing is
 * written back.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ControlPanelHasPluginConverter implements TypeConverter {

	public ControlPanelHasPluginConverter() {
	}

	@Override
	public Object coerceToBean(Object compAttr, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object beanProp, Component arg1) {
		if (beanProp == null)
			return false;

		if (beanProp instanceof ControlPanelInstanceType) {
			ControlPanelInstanceType ty = (ControlPanelInstanceType) beanProp;
			return hasControlPanelPlugin(ty);
		} else {
			throw new IllegalArgumentException("object:" + beanProp + " of type:" + beanProp.getClass().getName()
					+ "; expected type: " + ControlPanelInstanceType.class.getName());
		}

	}
	public boolean hasControlPanelPlugin(ControlPanelInstanceType instanceType) {
		if(instanceType == ControlPanelInstanceType.CPANEL) {
			return true;
		}
		else {
			return false;
		}
	}

}
