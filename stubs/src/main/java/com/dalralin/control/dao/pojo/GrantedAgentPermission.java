/* Stand-in for the Control Server's agent permissions: one bit each in a permission bitmask. */
package com.dalralin.control.dao.pojo;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public enum GrantedAgentPermission {
	FULL(1), AGENT(2), DISK_SAFE(4), POLICY(8), RESTORE(16), BROWSE(32), USERS(64), TASK_HISTORY(128);

	private final int bitmask;

	GrantedAgentPermission(int bitmask) {
		this.bitmask = bitmask;
	}

	public int getBitmask() {
		return bitmask;
	}

	/** The bitmask holding these permissions (0 for null or none). */
	public static int getBitmask(Collection<GrantedAgentPermission> permissions) {
		int mask = 0;
		if (permissions != null)
			for (GrantedAgentPermission p : permissions)
				if (p != null)
					mask |= p.bitmask;
		return mask;
	}

	/** The permissions whose bits are set in the mask. */
	public static Set<GrantedAgentPermission> getPermissions(int bitmask) {
		Set<GrantedAgentPermission> set = EnumSet.noneOf(GrantedAgentPermission.class);
		for (GrantedAgentPermission p : values())
			if ((bitmask & p.bitmask) != 0)
				set.add(p);
		return set;
	}
}
