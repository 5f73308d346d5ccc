/* Stand-in for the Control Server's server facade: feature access checks and server information. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.facade.ServerInfoSpec;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;

public class ControlServerFacade {
	private ControlServerFacade() {
	}

	/**
	 * Whether the user may use a feature on a CDP: the check is run against the user's type and
	 * what the CDP server reports now. A missing or disabled user gets nothing.
	 */
	public static boolean userHasFeatureAccess(User user, CDP cdp, CDPFeatureCheck check) {
		return userHasFeatureAccess(user, check, CDPProductFeatures.forCDP(cdp));
	}

	/**
	 * @param productFeatures the CDP's features; null when unknown (then only checks without product
	 *            conditions can pass)
	 */
	public static boolean userHasFeatureAccess(User user, CDPFeatureCheck check, CDPProductFeatures productFeatures) {
		if (user == null || check == null || !Boolean.TRUE.equals(user.isEnabled())) {
			return false;
		}
		return check.isSatisfiedBy(user.getUserType(), productFeatures);
	}

	public static ServerInfoSpec getServerInfoSpec() {
		return new ServerInfoSpec();
	}
}
