/* Stand-in for the Control Server's disk safe entity; the console uses only its setting enums. */
package com.dalralin.control.dao.hibernate.entity;

public final class DiskSafe {
	private DiskSafe() {
	}

	public enum CompressionType {
		NONE, ZLIB, QUICKLZ;

		/** The type with this name, ignoring case; null for null. */
		public static CompressionType fromString(String s) {
			if (s == null)
				return null;
			return valueOf(s.trim().toUpperCase());
		}
	}

	/** ZLIB compression levels. */
	public enum CompressionLevel {
		LOW(1), MEDIUM(3), HIGH(5);

		private final int intValue;

		CompressionLevel(int intValue) {
			this.intValue = intValue;
		}

		public int getIntValue() {
			return intValue;
		}

		/** The level with this number, or null (no level, e.g. -1 or null). */
		public static CompressionLevel fromValue(Integer value) {
			if (value == null)
				return null;
			for (CompressionLevel l : values())
				if (l.intValue == value.intValue())
					return l;
			return null;
		}
	}

	public enum EncryptionType {
		NONE("NONE"), BLOWFISH("BLOWFISH"), XTS_AES_256("XTS_AES_256"), AES_256("AES_256");

		private final String dataKey;

		EncryptionType(String dataKey) {
			this.dataKey = dataKey;
		}

		/** The value the console's encryption pickers carry for this type. */
		public String getDataKey() {
			return dataKey;
		}
	}
}
