/* Stand-in for the Control Server's device key: the disk safe and the device's unique id in it. */
package com.dalralin.control.dao.pojo;

import java.io.Serializable;

/** Equal when the disk safes have the same id and the unique ids are equal. */
public class DevicePK implements Serializable {
	private static final long serialVersionUID = 1L;

	protected DiskSafe diskSafe;
	protected String uniqueId;

	public DevicePK(DiskSafe diskSafe, String uniqueId) {
		this.diskSafe = diskSafe;
		this.uniqueId = uniqueId;
	}

	public DiskSafe getDiskSafe() {
		return diskSafe;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	private Object diskSafeId() {
		return diskSafe == null ? null : diskSafe.getId();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DevicePK))
			return false;
		DevicePK other = (DevicePK) o;
		Object a = diskSafeId(), b = other.diskSafeId();
		return (a == null ? b == null : a.equals(b))
				&& (uniqueId == null ? other.uniqueId == null : uniqueId.equals(other.uniqueId));
	}

	@Override
	public int hashCode() {
		Object a = diskSafeId();
		return (a == null ? 0 : a.hashCode()) * 31 + (uniqueId == null ? 0 : uniqueId.hashCode());
	}

	@Override
	public String toString() {
		return diskSafeId() + ":" + uniqueId;
	}
}
