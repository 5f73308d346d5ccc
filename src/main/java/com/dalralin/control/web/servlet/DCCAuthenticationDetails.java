/*
 * Authentication details that add a login domain to the standard request details, defaulting to
 * "CONTROL" until set.
 */
package com.dalralin.control.web.servlet;

import com.dalralin.control.web.policy.BaseAuthenticationDetails;

import javax.servlet.http.HttpServletRequest;

public class DCCAuthenticationDetails extends BaseAuthenticationDetails {

	private static final long serialVersionUID = 1L;

	private String loginDomainString = "CONTROL";

	public DCCAuthenticationDetails(HttpServletRequest request) {
		super(request);
	}

	public final String getLoginDomainString() {
		return loginDomainString;
	}

	public final void setLoginDomainString(String loginDomainString) {
		this.loginDomainString = loginDomainString;
	}
}
