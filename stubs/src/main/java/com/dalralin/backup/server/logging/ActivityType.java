/* Stand-in for the backup server's activity log: the kinds of activity it records. */
package com.dalralin.backup.server.logging;

public enum ActivityType {
	SUCCESSFUL_LOGIN, UNSUCCESSFUL_LOGIN, UPDATED
}
