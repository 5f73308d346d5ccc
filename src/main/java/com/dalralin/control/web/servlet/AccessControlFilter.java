/*
 * A servlet filter that gates the top-level UI sections by user role. It takes the first path
 * segment of the request, and only segments named in the enum are checked. For those, it resolves
 * the authenticated principal to a freshly loaded user, logs out missing, disabled or LDAP-only
 * users when LDAP is off, and sends users without the role to the root. Every other request passes
 * down the chain unchanged.
 */
package com.dalralin.control.web.servlet;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.context.SecurityContextHolder;

public class AccessControlFilter implements Filter {
	/**
	 * Each constant's string is compared case-sensitively with the first path segment.
	 */
	enum AccessControlledSection {
		AGENT("Agent"), CONFIGURATION("Configuration"), VOLUME("Volume"), CDP("CDP"), DISKUSAGE("DiskUsage"), GROUP(
				"Group"), USER("User");

		private String URI;

		AccessControlledSection(String URI) {
			this.URI = URI;
		}

		/**
		 * Returns null for a null or unmatched segment, which tells the caller to leave the
		 * request unchecked.
		 */
		public static AccessControlledSection fromURI(String URI) {
			AccessControlledSection rc = null;
			if (URI != null) {
				for (AccessControlledSection s : AccessControlledSection.values()) {
					if (s.URI.equals(URI)) {
						rc = s;
						break;
					}
				}
			}
			return rc;
		}
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		// Check the URI
		String URI = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
		// URI may be something like "/something"
		// trim the leading '/'
		String section = URI.replaceFirst("^[/]+", "");
		// Example: servlet path "/Volume" with path info "/list" becomes "Volume/list", which is
		// cut to "Volume" and maps to VOLUME.
		if (section.indexOf("/") != -1) {
			section = section.substring(0, section.indexOf("/"));
		}
		AccessControlledSection acs = AccessControlledSection.fromURI(section);
		if (acs != null) {
			// Check the user
			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
			User user = null;
			if (principal instanceof User) {
				user = (User) principal;
			} else if (principal != null) {
				// A principal that is not a User, such as a plain name, is looked up by its string
				// form.
				user = UserFacade.getInstance().getUserByUsername(principal.toString());
			}
			String redirectURL = null;
			// Reloads the user by id so that state changed after login, such as deletion, takes
			// effect on the next request.
			if (user == null || (user = UserFacade.getInstance().findById(user.getId())) == null) {
				redirectURL = "/j_spring_security_logout";
			} else if (!user.isEnabled()
					|| (LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN.equals(user.getPassword()) && !ServerFacade
							.isLDAPAuthenticationEnabled())) {
				redirectURL = "/j_spring_security_logout";
			} else if (!userCanAccess(user, acs)) {
				// Access control
				redirectURL = "/";
			}
			if (redirectURL != null) {
				((HttpServletResponse) resp).sendRedirect(redirectURL);
				// Returning here keeps the redirected request from reaching the rest of the chain.
				return;
			}
		}
		chain.doFilter(req, resp);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	/**
	 * The actual access control logic
	 * 
	 * @param user
	 * @param acs
	 * @return boolean
	 */
	protected boolean userCanAccess(User user, AccessControlledSection acs) {
		// Agent is open to every user. Configuration, CDP and DiskUsage require a super user.
		// Volume, Group and User are closed only to sub users.
		boolean rc = false;
		switch (acs) {
		case AGENT:
			rc = true;
			break;
		case CONFIGURATION:
			rc = user.isSuperUser();
			break;
		case VOLUME:
			rc = !user.isSubUser();
			break;
		case CDP:
			rc = user.isSuperUser();
			break;
		case DISKUSAGE:
			rc = user.isSuperUser();
			break;
		case GROUP:
			rc = !user.isSubUser();
			break;
		case USER:
			rc = !user.isSubUser();
			break;
		}
		return rc;
	}
}
