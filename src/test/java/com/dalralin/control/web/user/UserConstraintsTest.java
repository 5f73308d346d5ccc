/*
 * Tests the user name and e-mail constraints against two users stored once for the class. Because
 * a name must not be held by another stored user, fieldEditing places a textbox inside an edit
 * dialog whose object is the given user, so the check runs as if that user were being edited.
 */
package com.dalralin.control.web.user;

import static com.dalralin.control.web.ConstraintAsserts.assertAccepts;
import static com.dalralin.control.web.ConstraintAsserts.assertAcceptsIn;
import static com.dalralin.control.web.ConstraintAsserts.assertRejects;
import static com.dalralin.control.web.ConstraintAsserts.assertRejectsIn;
import static com.dalralin.control.web.ConstraintAsserts.text;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Textbox;

/** User names (blank, length, uniqueness against the stored users) and e-mail addresses. */
public class UserConstraintsTest {
	private static User alice;
	private static User bob;

	@BeforeClass
	public static void storeTwoUsers() throws Exception {
		// Points the settings folder at a new temporary one before the first user is stored.
		System.setProperty("control.config.dir", Files.createTempDirectory("users").toString());
		alice = stored("alice");
		bob = stored("bob");
	}

	private static User stored(String name) throws Exception {
		User u = new User();
		u.setUsername(name);
		u.setUserType(UserType.SUB_USER);
		return UserFacade.getInstance().create(u);
	}

	/** A field inside the edit dialog of the given user. */
	private static Textbox fieldEditing(User u) {
		final SelectableUser edited = new SelectableUser(u);
		EditWindow dialog = new EditWindow() {
			private static final long serialVersionUID = 1L;

			@Override
			public SelectableUser getObject() {
				return edited;
			}
		};
		Textbox field = new Textbox();
		field.setParent(dialog);
		return field;
	}

	@Test
	public void nameIsRequiredAtMost255AndNotHeldByAnotherUser() {
		NameConstraint c = new NameConstraint();
		// Two no-break spaces must count as blank, and "alice" is refused because a stored user
		// holds it.
		assertRejects(c, null, "", "  ", "\u00a0\u00a0", text(256), "alice");
		assertAccepts(c, "carol", text(255));
		// When alice is edited, her own name passes; when bob is edited, it is refused as taken.
		assertAcceptsIn(c, fieldEditing(alice), "alice");
		assertRejectsIn(c, fieldEditing(bob), "alice");
	}

	@Test
	public void emailAddressIsOptionalAtMost255AndWellFormed() {
		EmailAddressConstraint c = new EmailAddressConstraint();
		assertAccepts(c, null, "", "  ", "alice@example.com", " alice@example.com ");
		// text(244) plus the 12 characters of "@example.com" makes 256, one past the 255 limit.
		assertRejects(c, "alice", "alice@", text(244) + "@example.com");
	}
}
