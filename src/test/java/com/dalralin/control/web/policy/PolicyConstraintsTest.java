/*
 * Checks the policy name and exclusion-pattern constraints by feeding each one values it must
 * refuse or allow.
 */
package com.dalralin.control.web.policy;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;

import org.junit.Test;

public class PolicyConstraintsTest {

	@Test
	public void nameIsRequired() {
		NameConstraint c = new NameConstraint();
		// 7 is a value that is not a string, and it must be refused as well.
		assertRejects(c, null, "", "   ", 7);
		assertAccepts(c, "nightly", " n ");
	}

	@Test
	public void exclusionPatternIsRequired() {
		assertRejects(new AdvancedExclusionConstraint(), null, "", "  ");
	}
}
