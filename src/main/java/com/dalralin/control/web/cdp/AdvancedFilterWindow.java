/*
 * Reuses BasicFilterWindow's fields, validation and filter building, adding nothing.
 */
package com.dalralin.control.web.cdp;

public class AdvancedFilterWindow extends BasicFilterWindow {
	static final long serialVersionUID = 1L;
	
}
