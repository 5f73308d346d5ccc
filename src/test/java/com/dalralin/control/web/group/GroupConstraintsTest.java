/*
 * Checks the group name and description constraints against two groups stored before the tests.
 * Outside an edit dialog, a value held by any stored group is refused. Inside the dialog of the
 * group that holds the value it is accepted, and inside another group's dialog it is refused. The
 * helper builds that context by parenting a field to an EditWindow whose getObject returns the
 * edited group.
 */
package com.dalralin.control.web.group;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertAcceptsIn;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.assertRejectsIn;
import static com.dalralin.control.web.ConstraintAsserts.text;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.facade.GroupFacade;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Textbox;

/** Group names and descriptions: blank, length, and uniqueness against the stored groups. */
public class GroupConstraintsTest {
	private static Group ops;
	private static Group dev;

	@BeforeClass
	public static void storeTwoGroups() throws Exception {
		// The config directory is set to a new temporary folder before the first create call, so
		// the two groups are stored there.
		System.setProperty("control.config.dir", Files.createTempDirectory("groups").toString());
		ops = stored("Operations", "Runs the backups");
		dev = stored("Development", "Writes the code");
	}

	private static Group stored(String name, String description) throws Exception {
		Group g = new Group();
		g.setName(name);
		g.setDescription(description);
		// Returns the group as the facade stored it, which the edit dialogs then wrap.
		return GroupFacade.getInstance().create(g);
	}

	/** A field inside the edit dialog of the given group. */
	private static Textbox fieldEditing(Group g) {
		final SelectableGroup edited = new SelectableGroup(g);
		EditWindow dialog = new EditWindow() {
			private static final long serialVersionUID = 1L;

			@Override
			public SelectableGroup getObject() {
				return edited;
			}
		};
		Textbox field = new Textbox();
		// Parenting the field to the dialog is what lets assertAcceptsIn and assertRejectsIn
		// validate the value in that dialog's context.
		field.setParent(dialog);
		return field;
	}

	@Test
	public void nameIsRequiredAtMost255AndNotHeldByAnotherGroup() {
		NameConstraint c = new NameConstraint();
		// Two non-breaking spaces count as blank, just as ordinary spaces do.
		assertRejects(c, null, "", "  ", "\u00a0\u00a0", text(256), "Operations");
		assertAccepts(c, "QA", text(255));
		assertAcceptsIn(c, fieldEditing(ops), "Operations");
		assertRejectsIn(c, fieldEditing(dev), "Operations");
	}

	@Test
	public void descriptionIsOptionalAtMost255AndNotHeldByAnotherGroup() {
		DescriptionConstraint c = new DescriptionConstraint();
		// Blank descriptions pass, unlike blank names.
		assertAccepts(c, null, "", "  ", "Tests the builds", text(255));
		assertRejects(c, text(256), "Runs the backups");
		assertAcceptsIn(c, fieldEditing(ops), "Runs the backups");
		assertRejectsIn(c, fieldEditing(dev), "Runs the backups");
	}
}
