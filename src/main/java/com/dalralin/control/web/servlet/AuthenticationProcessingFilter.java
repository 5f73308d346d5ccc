/*
 * A Spring username/password login filter configured with this package's handlers and details
 * source. One constructor sets a custom success handler, and the other keeps the superclass
 * default for success. Both install the failure handler and the details source that builds
 * DCCAuthenticationDetails. The ignoreFailure flag is only stored and read through its accessors.
 */
package com.dalralin.control.web.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

public class AuthenticationProcessingFilter extends UsernamePasswordAuthenticationFilter {
	protected final static String AUTHORIZATION_HEADER = "Authorization";
	private boolean ignoreFailure = false;

	/**
	 * The details source decides what object authentication.getDetails() returns, which the
	 * success handler later casts.
	 */
	public AuthenticationProcessingFilter(AuthenticationProcessingSuccessHandler authProcessingSuccessHandler,
			AuthenticationProcessingFailureHandler authProcessingFailureHandler,
			AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
		super();
		setAuthenticationSuccessHandler(authProcessingSuccessHandler);
		setAuthenticationFailureHandler(authProcessingFailureHandler);
		setAuthenticationDetailsSource(authenticationDetailsSource);
	}

	/**
	 * Leaves success handling to the superclass default.
	 */
	public AuthenticationProcessingFilter(AuthenticationProcessingFailureHandler authProcessingFailureHandler,
			AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
		super();
		setAuthenticationFailureHandler(authProcessingFailureHandler);
		setAuthenticationDetailsSource(authenticationDetailsSource);
	}

	protected boolean isIgnoreFailure() {
		return ignoreFailure;
	}

	public void setIgnoreFailure(boolean ignoreFailure) {
		this.ignoreFailure = ignoreFailure;
	}
}
