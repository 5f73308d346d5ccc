/*
 * Supplies DCCAuthenticationDetails in place of Spring's plain web details, building one for each
 * authentication request so that later handlers can read its login domain.
 */
package com.dalralin.control.web.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;

public class DCCDomainAuthenticationDetailsSource extends WebAuthenticationDetailsSource {

	static final long serialVersionUID = 1L;

	public DCCDomainAuthenticationDetailsSource() {
	}

	@Override
	public WebAuthenticationDetails buildDetails(HttpServletRequest context) {
		return new DCCAuthenticationDetails(context);
	}
}
