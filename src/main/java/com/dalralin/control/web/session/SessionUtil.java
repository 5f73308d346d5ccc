package com.dalralin.control.web.session;

import com.dalralin.backup.server.logging.ActivitySource;
import com.dalralin.backup.server.logging.ActivitySourceType;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.UserFacade;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import org.springframework.security.core.context.SecurityContextHolder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Static helpers for the current web user. The user is read from the ZK session cache first, and
 * from the Spring Security context second.
 */
public class SessionUtil {

	/**
	 * Session attribute under which the authenticated user is cached.
	 */
	protected static final String SESSION_USER_PROPERTY = "sessionUser";

	/**
	 * This method determines if a user has logged into the web gui.
	 * 
	 * @return true, if user has logged in; false if not.
	 */
	public static Boolean isLoggedIn() {
		return getCurrentUser() != null;
	}

	/**
	 * This method is called to retrieve the currently logged in user.
	 * 
	 * @return User, may be null.
	 */
	public static User getCurrentUser() {
		// Sessions.getCurrent() returns null outside a ZK request. The user can still be found
		// from the security context then, but nothing is cached.
		Session session = Sessions.getCurrent();
		User user = null;

		if (session != null) {
			user = (User) session.getAttribute(SESSION_USER_PROPERTY);
		}

		if (user == null) {

			// With no authentication there is no logged-in user, so this returns null instead of
			// throwing.
			if (SecurityContextHolder.getContext().getAuthentication() == null)
				return null;

			Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();

			// A User principal is looked up again by id, so the cached object comes from the
			// facade and not from the login principal.
			if (principal instanceof User) {
				user = UserFacade.getInstance().findById(((User) principal).getId());
			} else if (principal != null) {
				// Any other principal is taken to be a username through its toString().
				user = UserFacade.getInstance().getUserByUsername(principal.toString());
			}

			if (user != null && session != null) {
				// This literal must match SESSION_USER_PROPERTY, or the cache is written under a
				// key that is never read.
				session.setAttribute("sessionUser", user);
			}
		}

		return user;
	}

	/**
	 * This method determines the logged in users username, if any.
	 * 
	 * @return Empty string if no logged in user; otherwise, username of current
	 *         logged in user.
	 */
	public static String getCurrentUsername() {
		User user = getCurrentUser();

		return user == null ? "" : user.getUsername();
	}

	/**
	 * This method determines if the currently logged in user is a super user.
	 * Throws a null pointer exception if no user is logged in.
	 * 
	 * @return True, if user is super user, false if not.
	 */
	public static Boolean isSuperUser() {
		return UserType.SUPER_USER.equals(getCurrentUser().getUserType());
	}

	/**
	 * This method determines if the currently logged in user is a power user.
	 * Throws a null pointer exception if no user is logged in.
	 * 
	 * @return True, if user is power user, false if not.
	 */
	public static Boolean isPowerUser() {
		return UserType.POWER_USER.equals(getCurrentUser().getUserType());
	}

	/**
	 * This method determines if the currently logged in user is a sub user.
	 * Throws a null pointer exception if no user is logged in.
	 * 
	 * @return True, if user is sub user, false if not.
	 */
	public static Boolean isSubUser() {
		return UserType.SUB_USER.equals(getCurrentUser().getUserType());
	}

	public static Locale getSelectedLocale() {
		return Locale.getDefault();
	}

	/**
	 * This method determines if the currently logged in user can change another
	 * users user type. If there is no logged in user, this method returns
	 * false; if there is a logged in user, only a super user may change
	 * another users type.
	 * 
	 * @return True for logged in users who have super user type; false
	 *         otherwise.
	 */
	public static Boolean canChangeUserType() {
		User user = getCurrentUser();

		if (user == null) {
			return false;
		} else {
			return user.isSuperUser();
		}
	}

	/**
	 * This method determines if the currently logged in user has permission to
	 * view another user.
	 * 
	 * @param otherUser
	 *            - User we are determining if the logged in user has permission
	 *            to view.
	 * @return True if logged in user can view other user, false if not.
	 */
	public static Boolean haveUserPermission(User otherUser) {
		return UserFacade.getInstance().userHasUserPermission(getCurrentUser(), otherUser);
	}

	public static Boolean userHasAgentPermission(Agent agent, GrantedAgentPermission permission) {
		return UserFacade.getInstance().userHasAgentPermission(getCurrentUser(), agent, permission);
	}

	public static Boolean userHasVolumePermission(Volume volume) {
		// Permission means the volume's id is in the user's volume id set. A null volume throws.
		return UserFacade.getInstance().getVolumeIDsForUser(getCurrentUser()).contains(volume.getId());
	}

	public static Integer getPageAutoRefresh() {
		try {
			// The properties file is read again on every call. Any IOException falls back to the
			// default refresh value.
			ControlServerProperties props = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
			return props.getPageAutoRefresh();
		} catch (IOException ex) {
			return ControlServerProperties.DEFAULT_PAGE_AUTO_REFRESH;
		}
	}

	public static String getUserData(String key) {
		User user = SessionUtil.getCurrentUser();
		return UserFacade.getInstance().getUserData(user, key);
	}

	public static void setUserData(String key, String data) {
		User user = SessionUtil.getCurrentUser();
		Serializable old = UserFacade.getInstance().getUserData(user, key);
		// Nothing is written when the stored value already equals the new one. A null value
		// removes the key.
		if (old != null && old.equals(data)) {
			return;
		}
		if (data != null) {
			UserFacade.getInstance().setUserData(user, key, data);
		} else {
			UserFacade.getInstance().removeUserData(user, key, "");
		}
	}

	public static ActivitySource buildActivitySource() {
		// This only works inside a ZK execution, because the remote address comes from
		// Executions.getCurrent().
		return new ActivitySource(ActivitySourceType.DCC, SessionUtil.getCurrentUsername(), Executions.getCurrent().getRemoteAddr());
	}

}
