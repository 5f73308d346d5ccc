/*
 * Adds nothing to BasePolicyDetailWindow except a serialization version id.
 */
package com.dalralin.control.web.policy;

public class RetentionDetailWindow extends BasePolicyDetailWindow {
	
	private static final long serialVersionUID = 1L;

}
