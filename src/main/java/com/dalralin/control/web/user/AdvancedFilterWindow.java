/*
 * Variant of the basic user filter window that builds the same filter.
 */
package com.dalralin.control.web.user;

import org.zkoss.zk.ui.WrongValuesException;

public class AdvancedFilterWindow extends BasicFilterWindow {

	private static final long serialVersionUID = 1L;

	@Override
	public void validate() throws WrongValuesException {
	}

}
