/* Stand-in for the backup server's UUID type: a serializable, comparable value wrapping java.util.UUID. */
package com.dalralin.backup.server.om.uuid;

import java.io.Serializable;

/**
 * Immutable 128-bit identifier; equality and order by value.
 */
public final class UUID implements Serializable, Comparable<UUID> {
	private static final long serialVersionUID = 1L;

	private final long mostSigBits;
	private final long leastSigBits;

	public UUID(long mostSigBits, long leastSigBits) {
		this.mostSigBits = mostSigBits;
		this.leastSigBits = leastSigBits;
	}

	public static UUID randomUUID() {
		java.util.UUID u = java.util.UUID.randomUUID();
		return new UUID(u.getMostSignificantBits(), u.getLeastSignificantBits());
	}

	/** Parses the usual 8-4-4-4-12 hex form; throws IllegalArgumentException when malformed. */
	public static UUID fromString(String s) {
		if (s == null)
			throw new IllegalArgumentException("null UUID string");
		java.util.UUID u = java.util.UUID.fromString(s.trim());
		return new UUID(u.getMostSignificantBits(), u.getLeastSignificantBits());
	}

	public long getMostSignificantBits() {
		return mostSigBits;
	}

	public long getLeastSignificantBits() {
		return leastSigBits;
	}

	public java.util.UUID toJavaUUID() {
		return new java.util.UUID(mostSigBits, leastSigBits);
	}

	@Override
	public String toString() {
		return toJavaUUID().toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UUID))
			return false;
		UUID other = (UUID) o;
		return mostSigBits == other.mostSigBits && leastSigBits == other.leastSigBits;
	}

	@Override
	public int hashCode() {
		long h = mostSigBits ^ leastSigBits;
		return (int) (h >> 32) ^ (int) h;
	}

	public int compareTo(UUID o) {
		return toJavaUUID().compareTo(o.toJavaUUID());
	}
}
