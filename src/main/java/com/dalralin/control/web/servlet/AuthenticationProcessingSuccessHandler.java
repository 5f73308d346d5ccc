/*
 * Runs after a successful login: it records the login, maintains a login cookie, and then lets
 * Spring redirect. The work happens only when the principal is the application's User, and
 * anything else goes straight to the redirect. When remember-me is enabled, the cookie stores the
 * username, plus locale and login domain if present. Otherwise the cookie is expired. Spring then
 * redirects to the saved request if there is one, or to "/".
 */
package com.dalralin.control.web.servlet;

import com.dalralin.ServerConstants;
import com.dalralin.backup.server.facade.LangProperties;
import com.dalralin.backup.server.facade.LoggingFacade;
import com.dalralin.backup.server.facade.ServerException;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.backup.server.logging.ActivitySource;
import com.dalralin.backup.server.logging.ActivitySourceType;
import com.dalralin.backup.server.logging.ActivityType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.security.web.savedrequest.HttpSessionRequestCache;
import org.springframework.security.web.savedrequest.RequestCache;

public class AuthenticationProcessingSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

	private Logger logger = LoggerFactory.getLogger(AuthenticationProcessingSuccessHandler.class);
	/**
	 * The session-backed cache lets the superclass send the user back to the page requested before
	 * login.
	 */
	private RequestCache requestCache = new HttpSessionRequestCache();

	public AuthenticationProcessingSuccessHandler() {
		super();
		this.setRequestCache(requestCache);
	}

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws ServletException, IOException {

		// Assumes the details object was built by DCCDomainAuthenticationDetailsSource.
		DCCAuthenticationDetails authDetails = (DCCAuthenticationDetails) authentication.getDetails();
		Object principal = authentication.getPrincipal();
		if (principal instanceof User) {
			User user = (User) principal;
			LoggingFacade.getInstance().log(
					new ActivitySource(ActivitySourceType.UI, user.getUsername(), request.getRemoteAddr()),
					ActivityType.SUCCESSFUL_LOGIN,
					User.class,
					user.getId());
			Locale selectedLocale = SessionUtil.getSelectedLocale();
			Cookie cookie = WebUtil.getCookieByName(request, "dalralin-cdp-server");
			// A new cookie is created only when the browser sent none with this name; an existing
			// one is reused and overwritten.
			if (cookie == null) {
				cookie = new Cookie("dalralin-cdp-server", null);
				cookie.setVersion(1);
				cookie.setPath("; HttpOnly;");
			}
			try {
				LangProperties langProperties = ServerFacade.getLangProperties();
				if (langProperties.getRememberMeEnabled() == true) {
					cookie.setMaxAge(ServerConstants.COOKIE_MAX_AGE);
					String loginDomain = null;
					if (authDetails instanceof DCCAuthenticationDetails) {
						loginDomain = ((DCCAuthenticationDetails) authDetails).getLoginDomainString();
					}
					StringBuilder cookieValueBuilder = new StringBuilder();
					// Example value: "username=admin:selectedLocale=en_US:loginDomain=CONTROL",
					// with each optional part omitted when its value is null.
					cookieValueBuilder.append("username").append("=")
							.append(user.getUsername());
					if (selectedLocale != null) {
						cookieValueBuilder.append(":").append("selectedLocale")
								.append("=").append(selectedLocale.toString());
					}
					if (loginDomain != null) {
						cookieValueBuilder.append(":").append("loginDomain")
								.append("=").append(loginDomain);
					}
					cookie.setValue(cookieValueBuilder.toString());
				} else {
					// A max age of zero with an empty value tells the browser to delete any stored
					// cookie.
					cookie.setMaxAge(0);
					cookie.setValue("");
				}
				response.addCookie(cookie);
			} catch (ServerException ex) {
				// A failure to read the language settings skips the cookie but does not block the
				// login.
				logger.warn(ex, "Messages.failed-to-set-cookie-on-login-response-for-user", user.getUsername());
			}
		}
		// Used only when no saved request exists to return to.
		setDefaultTargetUrl("/");
		super.onAuthenticationSuccess(request, response, authentication);
	}
}
