/* Stand-in for the backup server's three-way selection state of a file browser entry. */
package com.dalralin.backup.server.om.pojo;

public enum TriState {
	NONE, PARTIAL, FULL
}
