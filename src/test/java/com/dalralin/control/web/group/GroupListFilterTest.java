/*
 * Checks that GroupListFilter keeps only the rows that match all of its property filters, in their
 * original order, and passes every row through when it has none. The rows wrap groups created
 * through the facade, so the config directory is pointed at a new temporary folder first.
 */
package com.dalralin.control.web.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** In-memory filtering of a list of rows by the property filters of the basic filter dialog. */
public class GroupListFilterTest {

	private static SelectableGroup row(String name, String description) throws Exception {
		Group g = new Group();
		g.setName(name);
		g.setDescription(description);
		return new SelectableGroup(GroupFacade.getInstance().create(g));
	}

	private static StringFilter text(StringFilterType type, String value) {
		StringFilter f = new StringFilter();
		f.setFilterType(type);
		f.setValue(value);
		return f;
	}

	@Test
	public void keepsInOrderTheRowsThatMatchEveryPropertyFilter() throws Exception {
		// This must come before the first row call, because each row stores its group through the
		// facade.
		System.setProperty("control.config.dir", Files.createTempDirectory("grouplist").toString());
		SelectableGroup a = row("ops-east", "night shift");
		SelectableGroup b = row("dev", "night builds");
		SelectableGroup c = row("ops-west", "day shift");
		SelectableGroup d = row("ops-north", "night shift");
		List<SelectableGroup> rows = new ArrayList<SelectableGroup>(Arrays.asList(a, b, c, d));

		GroupListFilter filter = new GroupListFilter();
		assertFalse(filter.hasFilter());
		// With no filters, the result equals the input, in the same order.
		assertEquals(rows, filter.filter(rows));

		filter.addPropertyFilter("name", text(StringFilterType.STARTS_WITH, "ops"));
		filter.addPropertyFilter("description", text(StringFilterType.CONTAINS, "night"));
		assertTrue(filter.hasFilter());
		// a and d both start with "ops" and mention "night", while b fails on the name and c fails
		// on the description.
		assertEquals(Arrays.asList(a, d), filter.filter(rows));
		// The input list still holds four rows, so filtering returns a new list rather than
		// pruning its argument.
		assertEquals(4, rows.size());
	}
}
