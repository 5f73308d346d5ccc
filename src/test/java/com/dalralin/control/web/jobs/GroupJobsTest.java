/*
 * Drives the /Group/ screens in a browser through helpers from UserGroupBase, covering list paging
 * and sorting, basic and advanced filters, create, edit, delete, detail views and the user and
 * group pickers. Each test logs in, either directly or through `powerUser`, and creates the groups
 * and users it needs under names from `unique`, so no test relies on another's data. The private
 * helpers expect a particular screen to be open already: `createGroup` needs /Group/, and
 * `pickUser` needs the user picker window.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dalralin.control.dao.UserType;

/** The screens of /Group/ and the user and group pickers, as the first super user. */
public class GroupJobsTest extends UserGroupBase {

	/** Makes a power user on /User/ and returns his name. */
	private String powerUser() {
		// The administrator logs in first, so callers already have a session when they move on to
		// /Group/.
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/User/");
		String power = unique("gpower");
		createUserThroughDialog(power, "Power user", "pw-secret-1");
		return power;
	}

	/** Creates a group through the create dialog of /Group/ (the page must be open). */
	private void createGroup(String name, String description) {
		click("createItem");
		type("name", name);
		type("description", description);
		click("submitButton");
	}

	/** In an open user picker: finds the user by his name, adds him and says OK. */
	private void pickUser(String username) {
		// Searches by the user's name field with "Name of " plus the username; the next assertion
		// requires exactly that one user in the results before he is selected.
		comboSelect("searchType", "Name");
		typeIn("userPickerWindow", "username", "Name of " + username);
		clickIn("userPickerWindow", "findButton");
		assertEquals(Arrays.asList(username), column("usersListbox", 0));
		selectRow("usersListbox", username);
		clickIn("userPickerWindow", "addUserButton");
		// He must appear in the picker's usersGrid before OK closes the picker.
		assertTrue(listShows("usersGrid", username));
		clickIn("userPickerWindow", "okButton");
	}

	@Test
	public void job8ListPagesAndSorts() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/Group/");
		String a = unique("glist-a"), b = unique("glist-b");
		createGroup(a, "first " + a);
		createGroup(b, "second " + b);
		assertTrue(listShows("listBox", a) && listShows("listBox", b));
		// One item per page leaves a single row; setting 100 brings all rows back before sorting
		// is checked.
		type("itemsPerPage", "1");
		assertEquals(1, column("listBox", 1).size());
		type("itemsPerPage", "100");
		// The first click on the name column gives a descending order (first name above last,
		// ignoring case), and the second click reverses it.
		click("selectNameColumn");
		List<String> desc = column("listBox", 1);
		assertTrue(desc.get(0).compareToIgnoreCase(desc.get(desc.size() - 1)) > 0);
		click("selectNameColumn");
		List<String> asc = column("listBox", 1);
		assertTrue(asc.get(0).compareToIgnoreCase(asc.get(asc.size() - 1)) < 0);
	}

	@Test
	public void job9FiltersBasicAndAdvancedThenClears() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/Group/");
		// Both names share a prefix, so the basic name filter for a must exclude b to leave a
		// single row.
		String a = unique("gfilter"), b = unique("gfilter");
		createGroup(a, "alpha " + a);
		createGroup(b, "beta " + b);
		click("basicFilter");
		tick("nameCheckbox");
		type("name", a);
		click("filterButton");
		assertEquals(Arrays.asList(a), column("listBox", 1));
		click("clearFilter");
		assertTrue(listShows("listBox", b));
		// The descriptions are "alpha " + a and "beta " + b, so "Ends with" b fits only group b.
		click("advancedFilter");
		tick("descCheckbox");
		comboSelect("descType", "Ends with");
		type("description", b);
		click("filterButton");
		assertEquals(Arrays.asList(b), column("listBox", 1));
		// Clearing the filter shows the full list again, with a included.
		click("clearFilter");
		assertTrue(listShows("listBox", a));
	}

	@Test
	public void job10And14CreatesAGroupWithAUserPickedAndKeepsNamesUnique() throws Exception {
		String power = powerUser();
		// Eight extra power users are created so the picker's search reaches a second page, which
		// the nextButton check relies on.
		for (int i = 0; i < 8; i++)
			createUser(unique("gpage"), "pw-secret-1", UserType.POWER_USER);
		openAll("/Group/");
		String group = unique("gcreate");
		click("createItem");
		type("name", group);
		type("description", "desc of " + group);
		click("pickUserButton");
		comboSelect("searchType", "Username");
		typeIn("userPickerWindow", "username", "ug-");
		clickIn("userPickerWindow", "findButton");
		assertTrue("a second page of users", zk("nextButton").isEnabled());
		// The username column is clicked twice to sort both ways; the two first pages must differ,
		// showing opposite ends of the sorted users.
		click("pickerUsernameColumn");
		List<String> first = column("usersListbox", 0);
		click("pickerUsernameColumn");
		List<String> second = column("usersListbox", 0);
		assertTrue(first.size() > 1);
		assertNotEquals("the other end of the sorted users", first, second);
		pickUser(power);
		assertTrue(listShows("usersGrid", power));
		click("submitButton");
		assertTrue(listShows("listBox", group));

		// Reusing the group's name in the create dialog shows an error at the field; after cancel,
		// only one row with that name remains.
		click("createItem");
		type("name", group);
		assertTrue("a taken name shows at the field", errorBoxShown());
		click("cancelButton");
		assertEquals(1, rows("listBox", group).size());
	}

	@Test
	public void job11EditsTheDescriptionAndKeepsTheMembersTheFormDoesNotList() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/Group/");
		String group = unique("gedit");
		createGroup(group, "old " + group);
		openAll("/User/");
		String sub = unique("gsub");
		click("createItem");
		type("username", sub);
		type("password", "pw-secret-1");
		type("confirmPassword", "pw-secret-1");
		// The sub user joins the group from the user side; the last check shows that editing the
		// group's description does not drop this membership.
		choose("userType", "Sub user");
		comboSelect("groups", group);
		click("addGroupButton");
		click("submitButton");
		openAll("/Group/");
		rowButton("listBox", group, "editItem");
		type("description", "new " + group);
		click("submitButton");
		assertTrue(listShows("listBox", "new " + group));
		openAll("/User/");
		selectRow("listBox", sub);
		assertTrue("the sub user is still a member", listShows("userDetailsPanel", group));
	}

	@Test
	public void job12DeletesOneAndMany() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/Group/");
		String one = unique("gdel"), two = unique("gdel"), three = unique("gdel");
		createGroup(one, "d " + one);
		createGroup(two, "d " + two);
		createGroup(three, "d " + three);
		// A single delete uses the row's delete button and one confirmation; the bulk path ticks
		// rows, confirms, then dismisses a result dialog with OK.
		rowButton("listBox", one, "deleteItem");
		click("submitButton");
		assertFalse(listShows("listBox", one));
		tickRow("listBox", two);
		tickRow("listBox", three);
		click("bulkDeleteButton");
		click("submitButton");
		click("okButton");
		assertFalse(listShows("listBox", two));
		assertFalse(listShows("listBox", three));
	}

	@Test
	public void job13ShowsTheDetailAndThatOfAMember() throws Exception {
		String power = powerUser();
		openAll("/Group/");
		String group = unique("gdetail");
		click("createItem");
		type("name", group);
		click("pickUserButton");
		pickUser(power);
		click("submitButton");
		selectRow("listBox", group);
		// Selecting the group row fills its detail panel; the member's detail button then shows
		// only his username.
		assertEquals(group, zk("detailName").getText());
		rowButton("groupDetailsPanel", power, "userDetailButton");
		assertEquals(Arrays.asList(power), texts("detailUsername"));
	}

	@Test
	public void job15PicksAGroupForANewUser() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		openAll("/Group/");
		String group = unique("gpick");
		createGroup(group, "picked " + group);
		openAll("/User/");
		String user = unique("gpicked");
		click("createItem");
		type("username", user);
		type("password", "pw-secret-1");
		type("confirmPassword", "pw-secret-1");
		choose("userType", "Power user");
		// With these eight names beside the picked group, the name search is expected to find
		// nine, so page two holds only the ninth, as the assertion after nextButton checks.
		for (int i = 1; i <= 8; i++)
			group(group + "-" + i);
		click("pickGroupButton");
		typeIn("groupPickerWindow", "name", group);
		clickIn("groupPickerWindow", "findButton");
		clickIn("groupPickerWindow", "nextButton");
		assertEquals("the ninth group on page two", 1, column("groupsListbox", 0).size());
		// Returns to page one before selecting the picked group from the list.
		clickIn("groupPickerWindow", "previousButton");
		selectRow("groupsListbox", group);
		clickIn("groupPickerWindow", "addGroupButton");
		clickIn("groupPickerWindow", "okButton");
		assertTrue(listShows("groupsGrid", group));
		click("submitButton");
		selectRow("listBox", user);
		assertTrue(listShows("userDetailsPanel", group));
	}
}
