/*
 * Exercises the /User/ screens as the built-in admin. Each test logs in, lists up to 100 users a
 * page and makes its own users with unique names through the create dialog. The tests cover the
 * list and sorting, the filters, create validation, edit, delete, disable and enable, and the
 * detail panel. Checks are made only against the test's own rows and the admin's row, because
 * other tests add users to the same list.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/** The screens of /User/, driven as the first super user. */
public class UserJobsTest extends UserGroupBase {

	private void openUsers() {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/User/");
	}

	private String enabledCell(String username) {
		// The username sits in cell 1 and the enabled flag in cell 5; both columns come from the
		// same rows, so one index points at the same user in each.
		List<String> names = column("listBox", 1);
		return column("listBox", 5).get(names.indexOf(username));
	}

	@Test
	public void job1ListPagesAndSortsByColumn() throws Exception {
		openUsers();
		String a = unique("list-a"), b = unique("list-b");
		createUserThroughDialog(a, "Power user", "pw-secret-1");
		createUserThroughDialog(b, "Sub user", "pw-secret-1");
		assertTrue(listShows("listBox", a) && listShows("listBox", b) && listShows("listBox", ADMIN));

		// With one row a page, the username column must hold exactly one entry.
		type("itemsPerPage", "1");
		assertEquals(1, column("listBox", 1).size());
		// The page size goes back to 100 so the sort checks see every user.
		type("itemsPerPage", "100");

		// The first click is expected to sort descending (the first name comes after the last,
		// ignoring case), and the second click reverses it.
		click("selectUsernameColumn");
		List<String> desc = column("listBox", 1);
		assertTrue(desc.get(0).compareToIgnoreCase(desc.get(desc.size() - 1)) > 0);
		click("selectUsernameColumn");
		List<String> asc = column("listBox", 1);
		assertTrue(asc.get(0).compareToIgnoreCase(asc.get(asc.size() - 1)) < 0);
	}

	@Test
	public void job2FiltersBasicAndAdvancedThenClears() throws Exception {
		openUsers();
		String power = unique("filter-p"), sub = unique("filter-s");
		createUserThroughDialog(power, "Power user", "pw-secret-1");
		createUserThroughDialog(sub, "Sub user", "pw-secret-1");

		// The basic filter on the sub user's exact username must leave that one user and nothing
		// else.
		click("basicFilter");
		tick("usernameCheckbox");
		type("username", sub);
		click("filterButton");
		assertEquals(java.util.Arrays.asList(sub), column("listBox", 1));

		click("clearFilter");
		assertTrue(listShows("listBox", power) && listShows("listBox", ADMIN));

		// The advanced filter on user type Power user must drop the sub user and the admin.
		click("advancedFilter");
		tick("usertypeCheckbox");
		tick("poweruser");
		click("filterButton");
		assertTrue(listShows("listBox", power));
		assertFalse(listShows("listBox", sub));
		assertFalse(listShows("listBox", ADMIN));
		click("clearFilter");
		assertTrue(listShows("listBox", sub));
	}

	@Test
	public void job3CreateRefusesAMismatchedConfirmationThenCreates() throws Exception {
		openUsers();
		String name = unique("create");
		click("createItem");
		type("username", name);
		type("password", "pw-secret-1");
		// With a mismatched confirmation, errorBoxShown must report the field error and no user
		// may be stored.
		type("confirmPassword", "pw-secret-2");
		click("submitButton");
		assertTrue("the mismatch shows at the field", errorBoxShown());
		assertFalse(listShows("listBox", name));

		// Only the confirmation is corrected; the other fields keep the values typed before.
		type("confirmPassword", "pw-secret-1");
		click("submitButton");
		assertTrue(listShows("listBox", name));
	}

	@Test
	public void job4EditChangesTheName() throws Exception {
		openUsers();
		String user = unique("edit");
		createUserThroughDialog(user, "Power user", "pw-secret-1");
		rowButton("listBox", user, "editItem");
		type("name", "Renamed " + user);
		click("submitButton");
		assertTrue(listShows("listBox", "Renamed " + user));
	}

	@Test
	public void job5DeletesOneAndManyButNotOneself() throws Exception {
		openUsers();
		String one = unique("del"), two = unique("del"), three = unique("del");
		createUserThroughDialog(one, "Sub user", "pw-secret-1");
		createUserThroughDialog(two, "Sub user", "pw-secret-1");
		createUserThroughDialog(three, "Sub user", "pw-secret-1");

		rowButton("listBox", one, "deleteItem");
		click("submitButton");
		assertFalse(listShows("listBox", one));

		// The logged-in admin tries to delete itself; the refusal shows primaryCauseLabel, and
		// after OK the admin row is still listed.
		rowButton("listBox", ADMIN, "deleteItem");
		click("submitButton");
		assertNotNull("deleting oneself is refused", zk("primaryCauseLabel"));
		click("okButton");
		assertTrue(listShows("listBox", ADMIN));

		// Two ticked rows are bulk deleted, confirmed, and the results window is closed before the
		// list is checked.
		tickRow("listBox", two);
		tickRow("listBox", three);
		click("bulkDeleteButton");
		click("submitButton");
		assertNotNull(zk("bulkResultsWindow"));
		click("okButton");
		assertFalse(listShows("listBox", two));
		assertFalse(listShows("listBox", three));
	}

	@Test
	public void job6DisablesAPowerUserWithHisSubUsersAndEnablesHim() throws Exception {
		openUsers();
		String sub = unique("dis-sub"), power = unique("dis-power");
		createUserThroughDialog(sub, "Sub user", "pw-secret-1");
		// The power user is made by hand so the sub user can be attached through the subUsers
		// combobox before submitting.
		click("createItem");
		type("username", power);
		type("password", "pw-secret-1");
		type("confirmPassword", "pw-secret-1");
		choose("userType", "Power user");
		comboSelect("subUsers", sub);
		click("addSubUserButton");
		click("submitButton");

		rowButton("listBox", power, "disableUser");
		// Ticking disableSubusersCheckbox carries the disable over to the attached sub user; the
		// list shows the state as the text false.
		tick("disableSubusersCheckbox");
		click("submitButton");
		closeMessagebox();
		assertEquals("false", enabledCell(power));
		assertEquals("false", enabledCell(sub));

		// Enabling asks for no confirmation, and only the power user's state is checked
		// afterwards.
		rowButton("listBox", power, "enableUser");
		closeMessagebox();
		assertEquals("true", enabledCell(power));
	}

	@Test
	public void job7ShowsTheDetailAndThatOfASubUser() throws Exception {
		openUsers();
		String sub = unique("det-sub"), power = unique("det-power");
		createUserThroughDialog(sub, "Sub user", "pw-secret-1");
		click("createItem");
		type("username", power);
		type("password", "pw-secret-1");
		type("confirmPassword", "pw-secret-1");
		choose("userType", "Power user");
		comboSelect("subUsers", sub);
		click("addSubUserButton");
		click("submitButton");

		selectRow("listBox", power);
		assertEquals(power, zk("detailUsername").getText());
		// The sub user's detail button adds a second detail after the first, so texts returns both
		// usernames in page order.
		rowButton("userDetailsPanel", sub, "subUserDetailButton");
		assertEquals(java.util.Arrays.asList(power, sub), texts("detailUsername"));
	}
}
