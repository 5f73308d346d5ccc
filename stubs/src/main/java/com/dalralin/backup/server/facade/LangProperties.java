/* Stand-in for the backup server's login/language settings: remember-me flag in GlobalUtil.configDir/lang.properties. */
package com.dalralin.backup.server.facade;

import java.io.Serializable;
import java.util.Properties;

public class LangProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Whether the login page may remember the user name in a cookie (setting rememberMeEnabled, default false). */
	protected Boolean rememberMeEnabled = Boolean.FALSE;

	public Boolean getRememberMeEnabled() {
		return rememberMeEnabled;
	}

	public void setRememberMeEnabled(Boolean rememberMeEnabled) {
		this.rememberMeEnabled = rememberMeEnabled == null ? Boolean.FALSE : rememberMeEnabled;
	}

	void load(Properties p) {
		rememberMeEnabled = ServerFacade.bool(p, "rememberMeEnabled", rememberMeEnabled);
	}
}
