/*
 * Checks the volume page's constraints through the shared helpers, including the Glacier fields,
 * whose checks depend on whether the checked textbox is visible.
 */
package com.dalralin.control.web.volume;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertAcceptsIn;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.assertRejectsIn;
import static com.dalralin.control.web.ConstraintAsserts.text;

import org.junit.Test;
import org.zkoss.zul.Constraint;
import org.zkoss.zul.Textbox;

public class VolumeConstraintsTest {

	@Test
	public void nameIsRequiredAndAtMost255CharactersAfterTrimming() {
		NameConstraint c = new NameConstraint();
		assertRejects(c, null, "", "   ", 7, text(256));
		// Spaces around text(255) are trimmed before the length is counted.
		assertAccepts(c, "v", text(255), "  " + text(255) + "  ");
	}

	@Test
	public void volumePathIsRequired() {
		VolumePathConstraint c = new VolumePathConstraint();
		assertRejects(c, null, "", " \t ");
		assertAccepts(c, "/backups/volume1", "D:\\vol");
	}

	@Test
	public void replicationCommandIsABareNonBlankNameWhenGiven() {
		ReplicationCommandConstraint c = new ReplicationCommandConstraint();
		assertAccepts(c, null, "run.sh", "sync-offsite");
		// Any slash or backslash, a bare . or .. (even when padded) and the non-string 3 are
		// refused, so only a plain file name passes.
		assertRejects(c, "", "  ", ".", " .. ", "bin/run.sh", "/run.sh", "bin\\run.bat", 3);
	}

	@Test
	public void replicationPathIsNonBlankWhenGiven() {
		ReplicationPathConstraint c = new ReplicationPathConstraint();
		assertAccepts(c, null, "/mnt/offsite");
		// Null means not given and passes, but a given value must not be blank.
		assertRejects(c, "", "   ", 3);
	}

	@Test
	public void glacierSettingsAreRequiredOnlyWhileShown() {
		Constraint[] all = { new AmazonGlacierVaultConstraint(), new AmazonGlacierEndPointConstraint(),
				new AmazonGlacierAccessKeyConstraint(), new AmazonGlacierSecretKeyConstraint() };
		for (Constraint c : all) {
			Textbox shown = new Textbox();
			Textbox hidden = new Textbox();
			hidden.setVisible(false);
			assertAcceptsIn(c, shown, null, "x");
			assertRejectsIn(c, shown, "", "  ", 1);
			// A hidden field accepts blank values, yet a non-string 1 is refused whether the field
			// is shown or hidden.
			assertAcceptsIn(c, hidden, "", "  ");
			assertRejectsIn(c, hidden, 1);
		}
	}

	@Test
	public void limitsArePositive() {
		VolumeLimitsConstraint c = new VolumeLimitsConstraint();
		// Null is refused along with zero and negatives; accepting Integer.MAX_VALUE shows there
		// is no upper bound.
		assertRejects(c, null, 0, -1);
		assertAccepts(c, 1, Integer.MAX_VALUE);
	}
}
