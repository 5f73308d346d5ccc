/*
 * List filter for control panel instances; its only member tells the base filter which class the
 * listed items have.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.web.filter.AbstractListFilter;

public class ControlPanelInstanceListFilter extends AbstractListFilter<ControlPanelInstance> {
	
	@Override
	protected Class<?> getListClass()
	{
		return ControlPanelInstance.class;
	}
	
	
}
