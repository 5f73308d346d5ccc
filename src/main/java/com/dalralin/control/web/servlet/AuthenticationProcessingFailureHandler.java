/*
 * Handles failed logins by recording them before Spring's standard failure redirect. It reads the
 * submitted username, logs it at debug level, and writes an UNSUCCESSFUL_LOGIN activity entry with
 * the caller's remote address. It then hands off to SimpleUrlAuthenticationFailureHandler for the
 * redirect.
 */
package com.dalralin.control.web.servlet;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.facade.LoggingFacade;
import com.dalralin.backup.server.logging.ActivitySource;
import com.dalralin.backup.server.logging.ActivitySourceType;
import com.dalralin.backup.server.logging.ActivityType;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;

public class AuthenticationProcessingFailureHandler extends SimpleUrlAuthenticationFailureHandler {
	/**
	 * A private copy of the failure URL, which the handler reapplies before each delegation.
	 */
	private String defaultFailureUrl;
	private static final Logger logger = LoggerFactory.getLogger(AuthenticationProcessingFailureHandler.class);

	public AuthenticationProcessingFailureHandler(String defaultFailureUrl) {
		super(defaultFailureUrl);
		this.defaultFailureUrl = defaultFailureUrl;
	}

	@Override
	public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException exception) throws IOException, ServletException {
		String username = request.getParameter("username");

		if (logger.isDebugEnabled()) {
			// A null or empty username is logged as "" so the message argument is never null.
			logger.debug(exception, "Messages.UI.login-failure", GlobalUtil.isNullOrEmpty(username) ? "" : username);
		}
		LoggingFacade.getInstance().log(
				new ActivitySource(ActivitySourceType.UI, null, request.getRemoteAddr()),
				ActivityType.UNSUCCESSFUL_LOGIN,
				User.class,
				GlobalUtil.isNullOrEmpty(username) ? "" : username);

		// Sets the superclass target from the stored constructor value just before it redirects.
		setDefaultFailureUrl(defaultFailureUrl);
		super.onAuthenticationFailure(request, response, exception);
	}
}
