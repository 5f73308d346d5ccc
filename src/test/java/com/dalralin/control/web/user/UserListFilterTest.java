/*
 * Tests the user list filter on three users stored through the user facade and wrapped as list
 * rows. The text helper builds a string filter of one match type, and types builds a filter that
 * must contain one of the given user types and does not allow null. Each case adds property
 * filters by name to a fresh filter and compares the kept rows, in input order.
 */
package com.dalralin.control.web.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The user list filter of the basic and advanced filter dialogs: its "userName", e-mail and type filters. */
public class UserListFilterTest {

	private static SelectableUser row(String username, String email, UserType type) throws Exception {
		User u = new User();
		u.setUsername(username);
		u.setEmailAddress(email);
		u.setUserType(type);
		return new SelectableUser(UserFacade.getInstance().create(u));
	}

	private static StringFilter text(StringFilterType type, String value) {
		StringFilter f = new StringFilter();
		f.setFilterType(type);
		f.setValue(value);
		return f;
	}

	private static ArrayListFilter types(UserType... types) {
		ArrayListFilter f = new ArrayListFilter();
		f.setShouldContain(true);
		f.setAllowNull(false);
		f.setValue(new ArrayList<UserType>(Arrays.asList(types)));
		return f;
	}

	@Test
	public void keepsTheRowsMatchingNameAddressAndType() throws Exception {
		// A new temporary settings folder is set before the first user is stored.
		System.setProperty("control.config.dir", Files.createTempDirectory("userlist").toString());
		SelectableUser a = row("ulf-ann", "ann@east.example", UserType.POWER_USER);
		SelectableUser b = row("ulf-bob", "bob@west.example", UserType.SUB_USER);
		SelectableUser c = row("ulf-ANNA", "anna@west.example", UserType.SUB_USER);
		List<SelectableUser> rows = new ArrayList<SelectableUser>(Arrays.asList(a, b, c));

		UserListFilter byName = new UserListFilter();
		byName.addPropertyFilter("userName", text(StringFilterType.STARTS_WITH, "ulf-ann"));
		// "ulf-ANNA" passes STARTS_WITH "ulf-ann" only because case is ignored; "ulf-bob" does
		// not.
		assertEquals("case is ignored", Arrays.asList(a, c), byName.filter(rows));

		UserListFilter byAddressAndType = new UserListFilter();
		byAddressAndType.addPropertyFilter("emailAddress", text(StringFilterType.ENDS_WITH, "west.example"));
		byAddressAndType.addPropertyFilter("userType", types(UserType.SUB_USER));
		// Both filters must hold: the address keeps b and c, both SUB_USER, so a (east,
		// POWER_USER) is out.
		assertEquals(Arrays.asList(b, c), byAddressAndType.filter(rows));

		UserListFilter noType = new UserListFilter();
		// With no type given, the must-contain filter matches nobody rather than everybody.
		noType.addPropertyFilter("userType", types());
		assertTrue("a type section with no type ticked keeps nobody", noType.filter(rows).isEmpty());
	}
}
