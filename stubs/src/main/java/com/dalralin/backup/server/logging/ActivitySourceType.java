/* Stand-in for the backup server's activity log: where an activity came from. */
package com.dalralin.backup.server.logging;

/** UI: the login pages; DCC: the console's own screens. */
public enum ActivitySourceType {
	UI, DCC
}
