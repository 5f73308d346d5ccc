/*
 * Checks the report name and recipient address constraints with the shared accept and reject
 * helpers.
 */
package com.dalralin.control.web.reporting;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.text;

import org.junit.Test;

public class ReportingConstraintsTest {

	@Test
	public void reportNameIsRequiredAndAtMost255CharactersAfterTrimming() {
		ReportNameConstraint c = new ReportNameConstraint();
		assertRejects(c, null, "", "  ", 7, text(256));
		// The padded text(255) is accepted, so the 255 limit counts the trimmed value; text(256)
		// is refused.
		assertAccepts(c, "weekly", text(255), " " + text(255) + " ");
	}

	@Test
	public void recipientAddressIsRequiredAndWellFormed() {
		EmailAddressConstraint c = new EmailAddressConstraint();
		assertRejects(c, null, "", "  ", "ops", "ops@");
		assertAccepts(c, "ops@example.com", "  ops@example.com ");
	}
}
