/*
 * Pins which values each configuration constraint accepts and which it refuses. Blank input passes
 * the optional fields, the e-mail address and the SMTP port, and fails the required keystore path.
 * Surrounding spaces are tolerated wherever the cases include them.
 */
package com.dalralin.control.web.configuration;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;
import org.zkoss.zul.Textbox;

public class ConfigurationConstraintsTest {

	@Test
	public void notNullRefusesOnlyNull() {
		NotNullConstraint c = new NotNullConstraint();
		assertRejects(c, (Object) null);
		assertAccepts(c, "", 0, false);
	}

	@Test
	public void serverAddressIsOptionalButWellFormed() {
		EmailAddressConstraint c = new EmailAddressConstraint();
		assertAccepts(c, null, "", "   ", "ops@example.com", " ops@example.com ");
		assertRejects(c, "ops", "ops@", "x ops@example.com");
	}

	@Test
	public void smtpPortIsOptionalAndInTheTcpRange() {
		SMTPPortConstraint c = new SMTPPortConstraint();
		assertAccepts(c, null, 1, 25, 65535);
		assertRejects(c, 0, -25, 65536);
		try {
			// A port passed as the string "25" is not converted: validate throws
			// IllegalArgumentException, so the constraint expects a number bound to the field.
			c.validate(new Textbox(), "25");
			fail("a port given as text");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void keystoreMustBeAnExistingPathOnTheServer() throws Exception {
		// A real temporary file satisfies the existing-path check, and appending ".missing" gives
		// a path that does not exist.
		File keystore = File.createTempFile("keystore", ".jks");
		keystore.deleteOnExit();
		KeystoreConstraint c = new KeystoreConstraint();
		assertRejects(c, null, "", "  ", keystore.getPath() + ".missing");
		assertAccepts(c, keystore.getPath(), " " + keystore.getPath() + " ");
	}
}
