/*
 * Data-binding converter that turns a SelectableCDP into a Boolean telling whether its product
 * version is newer than 6.16.3. It also provides the dotted-version comparison that other classes
 * in this package call.
 */
package com.dalralin.control.web.cdp;

import java.math.BigInteger;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ValidVersionBooleanConverter implements TypeConverter {

	public Object coerceToBean(Object value, Component component) {
		if(value == null) {
			return null;
		}
		SelectableCDP aCDP = (SelectableCDP)value;
		// Compares dotted parts numerically. True only for versions after "6.16.3".
		if (compareVersions(aCDP.getProductVersion(), "6.16.3") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike coerceToBean, a null value gives true here rather than null.
	 */
	public Object coerceToUi(Object value, Component component) {
		if (value == null) {
			return true;
		}
		SelectableCDP aCDP = (SelectableCDP) value;
		if (compareVersions(aCDP.getProductVersion(), "6.16.3") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits on dots and compares part by part, treating missing parts as 0, so 6.16 equals
	 * 6.16.0. Parts that are both all digits compare as BigInteger, so 6.9 is below 6.10 and long
	 * parts cannot overflow. Other parts compare as strings, so 3a beats 3. Returns the first
	 * nonzero difference, whose sign matters, not its size.
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
