/*
 * Checks that PortNumberConstraint refuses a missing port and any number outside 1 to 65535, using
 * the shared accept and reject assertions.
 */
package com.dalralin.control.web.component;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;

import org.junit.Test;

public class PortNumberConstraintTest {

	@Test
	public void portIsRequiredAndInTheTcpRange() {
		PortNumberConstraint c = new PortNumberConstraint();
		assertRejects(c, null, 0, -1, 65536);
		assertAccepts(c, 1, 9080, 65535);
	}
}
