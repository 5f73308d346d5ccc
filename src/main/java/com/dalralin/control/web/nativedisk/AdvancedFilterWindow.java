package com.dalralin.control.web.nativedisk;

import org.zkoss.zk.ui.WrongValuesException;

/**
 * Reuses the basic filter's wired fields and getListFilter, and drops only the validation.
 */
public class AdvancedFilterWindow extends BasicFilterWindow {

	static final long serialVersionUID = 1L;

	/** {inheritDoc} */
	@Override
	public void validate() throws WrongValuesException {
		/* No validation for the advanced filter */
	}
}
