/*
 * Checks the agent description constraint through the shared accept and reject helpers.
 */
package com.dalralin.control.web.agent;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.text;

import org.junit.Test;

public class AgentConstraintsTest {

	@Test
	public void descriptionIsRequiredAndAtMost255CharactersAfterTrimming() {
		DescriptionConstraint c = new DescriptionConstraint();
		assertRejects(c, null, "", "  ", 7, text(256));
		// Padding is trimmed before the length check, so 257 characters with outer spaces pass.
		assertAccepts(c, "web01", text(255), " " + text(255) + " ");
	}
}
