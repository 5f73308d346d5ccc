/* Stand-in for the backup server's activity log: who did an activity, from which address. */
package com.dalralin.backup.server.logging;

import java.io.Serializable;

public class ActivitySource implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final ActivitySourceType type;
	protected final String username;
	protected final String remoteAddress;

	public ActivitySource(ActivitySourceType type, String username, String remoteAddress) {
		this.type = type;
		this.username = username;
		this.remoteAddress = remoteAddress;
	}

	public ActivitySourceType getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	@Override
	public String toString() {
		return type + " user=" + (username == null ? "" : username) + " from=" + remoteAddress;
	}
}
