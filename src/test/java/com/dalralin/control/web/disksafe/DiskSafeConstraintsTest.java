/*
 * Checks the disk safe description and replication command constraints with the shared accept and
 * reject assertions. Both constraints refuse a value that is not a string.
 */
package com.dalralin.control.web.disksafe;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.text;

import org.junit.Test;

/**
 * The disk safe's ReplicationPathConstraint is left out: it accepts a blank path, unlike the
 * volume's (see the test report).
 */
public class DiskSafeConstraintsTest {

	@Test
	public void descriptionIsRequiredAndAtMost255CharactersAfterTrimming() {
		DescriptionConstraint c = new DescriptionConstraint();
		// text(256) is one past the limit, while text(255) padded with spaces still passes because
		// the length is measured after trimming.
		assertRejects(c, null, "", "  ", 7, text(256));
		assertAccepts(c, "d", text(255), " " + text(255) + " ");
	}

	@Test
	public void replicationCommandIsABareNonBlankNameWhenGiven() {
		ReplicationCommandConstraint c = new ReplicationCommandConstraint();
		assertAccepts(c, null, "run.sh", "sync-offsite");
		// A command holding a slash or a backslash, or made only of dots even after trimming, is
		// refused.
		assertRejects(c, "", "  ", ".", " .. ", "bin/run.sh", "/run.sh", "bin\\run.bat", 3);
	}
}
