/* Stand-in for the Control Server's CDP server entity; the console uses only its product types. */
package com.dalralin.control.dao.hibernate.entity;

public final class CDP {
	private CDP() {
	}

	/** The product edition a CDP server reports at registration. */
	public enum CDPProductType {
		ENTERPRISE, ADVANCED
	}
}
