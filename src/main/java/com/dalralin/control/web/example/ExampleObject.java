/*
 * Holds one example row and gives it value equality over its three fields, with a matching hash
 * code.
 */
package com.dalralin.control.web.example;

import com.dalralin.control.dao.pojo.CDP;

import java.io.Serializable;

/**
 * A sample row of the example list: a CDP server and two text properties. Rows are equal when
 * all three are equal.
 */
public class ExampleObject implements Serializable {
	private static final long serialVersionUID = 1L;

	protected CDP cdpServer;
	protected String propertyA;
	protected String propertyB;

	public ExampleObject(CDP cdpServer, String propertyA, String propertyB) {
		this.cdpServer = cdpServer;
		this.propertyA = propertyA;
		this.propertyB = propertyB;
	}

	public CDP getCdpServer() {
		return cdpServer;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ExampleObject))
			return false;
		ExampleObject other = (ExampleObject) o;
		return eq(cdpServer, other.cdpServer) && eq(propertyA, other.propertyA) && eq(propertyB, other.propertyB);
	}

	/**
	 * Null-safe comparison: two nulls are equal, and a null and a non-null are not.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Combines the same three fields as equals with the 31-multiplier scheme, so equal rows
		// hash alike; a null server with "a" and "b" gives 31*97+98 = 3105.
		int h = cdpServer == null ? 0 : cdpServer.hashCode();
		h = 31 * h + (propertyA == null ? 0 : propertyA.hashCode());
		return 31 * h + (propertyB == null ? 0 : propertyB.hashCode());
	}
}
