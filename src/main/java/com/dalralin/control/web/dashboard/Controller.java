/*
 * Dashboard page controller that adds nothing to BaseController except a serialization version ID.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.web.BaseController;

public class Controller extends BaseController {
	
	static final long serialVersionUID = 1L;

}
