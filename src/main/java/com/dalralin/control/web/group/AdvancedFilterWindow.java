/*
 * Reuses the basic group filter window as is, except that validate is overridden with an empty
 * body; the filter is still built by BasicFilterWindow.getListFilter.
 */
package com.dalralin.control.web.group;

import org.zkoss.zk.ui.WrongValuesException;

@SuppressWarnings("serial")
public class AdvancedFilterWindow extends BasicFilterWindow {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------
	@Override
	public void validate() throws WrongValuesException {
	}

}
