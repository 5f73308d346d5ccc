/*
 * Checks each filter type both ways it is used: `matches` decides a single value in memory, and
 * `convertToQueryParameters` turns the same condition into a list of QueryParameter objects. Every
 * test builds fresh filters, sets bounds or flags through setters, and probes values on and just
 * past each edge. Query output is always requested with property "p" and name "n", so
 * `assertParam` can check those two fields along with the operator and value. The tests share no
 * state and can run in any order.
 */
package com.dalralin.control.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** In-memory matching of each filter, and the query parameters it emits for the same condition. */
public class FiltersTest {

	/** Asserts one emitted parameter: property "p", name "n", the operator and the value. */
	private static void assertParam(QueryParameter<?> q, QueryComparisonOperator op, Object value) {
		// Every `convertToQueryParameters` call in this class passes "p" and "n", so these two
		// checks hold for each emitted parameter.
		assertEquals("p", q.getProperty());
		assertEquals("n", q.getParamName());
		assertEquals(op, q.getComparisonOperator());
		// assertEquals compares with equals, so a list value passes when its contents match,
		// whether or not it is the same list object.
		assertEquals(value, q.getValue());
	}

	/**
	 * Copies into a new ArrayList, the type the list-based filters are handed throughout these
	 * tests, instead of returning the fixed-size view from Arrays.asList.
	 */
	private static ArrayList<String> strings(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	@Test
	public void rangeFiltersAreInclusiveAndOpenOnAMissingBound() {
		// Both bounds are inclusive: with min 5 and max 7, the values 4 and 8 fail while 5 and 7
		// pass.
		IntegerFilter i = new IntegerFilter();
		i.setMinValue(5);
		i.setMaxValue(7);
		assertFalse(i.matches(4));
		assertTrue(i.matches(5));
		assertTrue(i.matches(7));
		assertFalse(i.matches(8));
		// Clearing the max leaves only min 5, so even Integer.MAX_VALUE passes because there is no
		// upper limit.
		i.setMaxValue(null);
		assertTrue(i.matches(Integer.MAX_VALUE));

		LongFilter l = new LongFilter();
		// Only a max is set, so Long.MIN_VALUE passes with no lower limit, and 5120 is the last
		// value that passes.
		l.setMaxValue(5120L);
		assertTrue(l.matches(Long.MIN_VALUE));
		assertTrue(l.matches(5120L));
		assertFalse(l.matches(5121L));

		DoubleFilter d = new DoubleFilter();
		d.setMinValue(1.5);
		d.setMaxValue(3.0);
		// The probes 1.49 and 3.01 sit just outside the bounds, so the double comparison is shown
		// to be inclusive at exactly 1.5 and 3.0.
		assertFalse(d.matches(1.49));
		assertTrue(d.matches(1.5));
		assertTrue(d.matches(3.0));
		assertFalse(d.matches(3.01));
	}

	@Test
	public void rangeFiltersEmitOneParameterPerBound() {
		IntegerFilter i = new IntegerFilter();
		// With neither bound set, the filter emits no parameters and so puts no restriction on the
		// query.
		assertTrue(i.convertToQueryParameters("p", "n").isEmpty());
		i.setMinValue(5);
		i.setMaxValue(7);
		List<QueryParameter<?>> q = i.convertToQueryParameters("p", "n");
		// The order is fixed: the min bound comes first as GREATER_THAN_OR_EQUAL and the max
		// second as LESS_THAN_OR_EQUAL.
		assertEquals(2, q.size());
		assertParam(q.get(0), QueryComparisonOperator.GREATER_THAN_OR_EQUAL, 5);
		assertParam(q.get(1), QueryComparisonOperator.LESS_THAN_OR_EQUAL, 7);

		LongFilter l = new LongFilter();
		l.setMaxValue(9L);
		q = l.convertToQueryParameters("p", "n");
		// One bound gives exactly one parameter; a max alone maps to LESS_THAN_OR_EQUAL.
		assertEquals(1, q.size());
		assertParam(q.get(0), QueryComparisonOperator.LESS_THAN_OR_EQUAL, 9L);

		DoubleFilter d = new DoubleFilter();
		d.setMinValue(2.5);
		q = d.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		// A min alone maps to a single GREATER_THAN_OR_EQUAL carrying the double value.
		assertParam(q.get(0), QueryComparisonOperator.GREATER_THAN_OR_EQUAL, 2.5);
	}

	@Test
	public void nullMatchesOnlyWhenAllowed() {
		IntegerFilter i = new IntegerFilter();
		LongFilter l = new LongFilter();
		DoubleFilter d = new DoubleFilter();
		BooleanFilter b = new BooleanFilter();
		ArrayListFilter a = new ArrayListFilter();
		ListOfStringsFilter s = new ListOfStringsFilter();
		// UUIDFilter takes its value at construction; here it is a random id that null must not
		// match.
		UUIDFilter u = new UUIDFilter(UUID.randomUUID());
		ClassFilter c = new ClassFilter();
		// A newly built filter of each kind rejects null by default; the simple class name labels
		// the assertion that fails.
		for (Filter<?> f : Arrays.<Filter<?>> asList(i, l, d, b, a, s, u, c))
			assertFalse(f.getClass().getSimpleName(), f.matches(null));
		i.setAllowNull(true);
		l.setAllowNull(true);
		d.setAllowNull(true);
		b.setAllowNull(true);
		a.setAllowNull(true);
		s.setAllowNull(true);
		// Only the six filters given setAllowNull(true) are checked here; the UUID and class
		// filters are left out.
		for (Filter<?> f : Arrays.<Filter<?>> asList(i, l, d, b, a, s))
			assertTrue(f.getClass().getSimpleName(), f.matches(null));
	}

	@Test
	public void booleanFilterMatchesAndEmitsEachAllowedValue() {
		BooleanFilter b = new BooleanFilter();
		// A new BooleanFilter allows true only, so false fails and one EQUAL true parameter is
		// emitted.
		assertTrue(b.matches(true));
		assertFalse(b.matches(false));
		List<QueryParameter<?>> q = b.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		assertParam(q.get(0), QueryComparisonOperator.EQUAL, true);

		b.setAllowFalse(true);
		assertTrue(b.matches(false));
		q = b.convertToQueryParameters("p", "n");
		// Allowing false adds a second EQUAL parameter after the one for true, so there is one
		// parameter per allowed value.
		assertEquals(2, q.size());
		assertParam(q.get(1), QueryComparisonOperator.EQUAL, false);

		b.setAllowTrue(false);
		assertFalse(b.matches(true));
		// With true switched off, only the parameter for false remains.
		assertEquals(1, b.convertToQueryParameters("p", "n").size());
	}

	@Test
	public void arrayListFilterMatchesByMembershipAndEmitsInOrNotIn() {
		ArrayListFilter a = new ArrayListFilter();
		assertFalse(a.matches("x")); // no list: nothing is in it
		ArrayList<String> values = strings("OK", "WARN");
		a.setValue(values);
		assertTrue(a.matches("WARN"));
		assertFalse(a.matches("ERROR"));
		List<QueryParameter<?>> q = a.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		// The whole list becomes the value of one IN parameter, not one parameter per element.
		assertParam(q.get(0), QueryComparisonOperator.IN, values);

		// Turning shouldContain off inverts membership matching, and the operator becomes NOT_IN
		// over the same list.
		a.setShouldContain(false);
		assertFalse(a.matches("WARN"));
		assertTrue(a.matches("ERROR"));
		q = a.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		assertParam(q.get(0), QueryComparisonOperator.NOT_IN, values);
	}

	@Test
	public void listOfStringsFilterMatchesWhenAnyElementFits() {
		ListOfStringsFilter s = new ListOfStringsFilter();
		// Matching ignores case by default: "Ad" starts "admin", but "radmin" fails because
		// STARTS_WITH needs the text at position zero.
		s.setValue("Ad");
		s.setFilterType(StringFilterType.STARTS_WITH);
		assertTrue(s.matches(strings("bob", "admin")));
		assertFalse(s.matches(strings("bob", "radmin")));
		// An empty list has no element that can fit, so it does not match.
		assertFalse(s.matches(new ArrayList<String>()));
		s.setCaseSensitive(true);
		// With case sensitivity on, "admin" no longer starts with "Ad", but "Admin" does.
		assertFalse(s.matches(strings("admin")));
		assertTrue(s.matches(strings("Admin")));

		s.setCaseSensitive(false);
		s.setFilterType(StringFilterType.ENDS_WITH);
		// ENDS_WITH ignoring case: "BAD" ends in "ad", while "adx" does not.
		assertTrue(s.matches(strings("x", "BAD")));
		assertFalse(s.matches(strings("adx")));
		s.setFilterType(StringFilterType.CONTAINS);
		assertTrue(s.matches(strings("x", "raDio")));
		// CONTAINS needs the characters next to each other: "raDio" holds "aD", but "a-d" does
		// not.
		assertFalse(s.matches(strings("a-d")));
	}

	@Test
	public void stringFiltersEmitACaseInsensitiveLike() {
		ListOfStringsFilter list = new ListOfStringsFilter();
		list.setValue("abc");
		list.setCaseSensitive(true);
		StringFilter single = new StringFilter();
		single.setValue("abc");
		StringFilterType[] types = { StringFilterType.STARTS_WITH, StringFilterType.ENDS_WITH,
				StringFilterType.CONTAINS };
		// The patterns line up with the types by index: STARTS_WITH gives "abc%", ENDS_WITH "%abc"
		// and CONTAINS "%abc%".
		String[] patterns = { "abc%", "%abc", "%abc%" };
		for (int x = 0; x < types.length; x++) {
			list.setFilterType(types[x]);
			single.setFilterType(types[x]);
			for (Filter<?> f : Arrays.<Filter<?>> asList(list, single)) {
				List<QueryParameter<?>> q = f.convertToQueryParameters("p", "n");
				assertEquals(1, q.size());
				assertParam(q.get(0), QueryComparisonOperator.LIKE, patterns[x]);
				assertFalse(q.get(0).isCaseSensitive());
			}
		}
	}

	@Test
	public void stringFilterPlacesItsTextIgnoringCase() {
		StringFilter s = new StringFilter();
		s.setValue("Ops");
		s.setFilterType(StringFilterType.STARTS_WITH);
		assertTrue(s.matches("OPS-team"));
		assertFalse(s.matches("devops"));
		s.setFilterType(StringFilterType.ENDS_WITH);
		assertTrue(s.matches("DevOps"));
		assertFalse(s.matches("opsdev"));
		s.setFilterType(StringFilterType.CONTAINS);
		assertTrue(s.matches("the OPS team"));
		assertFalse(s.matches("o-p-s"));
		// The plus sign is taken literally: read as a regular expression, "a+b" would not be found
		// in "x a+b y".
		s.setValue("a+b");
		assertTrue(s.matches("x a+b y"));
	}

	@Test
	public void dateFilterIsAnInclusiveRangeOrOnlyMissingDates() {
		// The two instants are 1,000,000 ms apart; each bound is then probed one millisecond
		// outside.
		Date t1 = new Date(1000000L), t2 = new Date(2000000L);
		DateFilter d = new DateFilter();
		d.setBegin(t1);
		d.setEnd(t2);
		assertFalse(d.matches(new Date(t1.getTime() - 1)));
		assertTrue(d.matches(t1));
		assertTrue(d.matches(t2));
		assertFalse(d.matches(new Date(t2.getTime() + 1)));
		// Both bounds give two parameters in the same order as the number filters: begin as
		// GREATER_THAN_OR_EQUAL, then end as LESS_THAN_OR_EQUAL.
		List<QueryParameter<?>> q = d.convertToQueryParameters("p", "n");
		assertEquals(2, q.size());
		assertParam(q.get(0), QueryComparisonOperator.GREATER_THAN_OR_EQUAL, t1);
		assertParam(q.get(1), QueryComparisonOperator.LESS_THAN_OR_EQUAL, t2);

		DateFilter never = new DateFilter(); // "has not run yet"
		// With no begin or end but null allowed, only a missing date matches, and any real date
		// fails.
		never.setAllowNull(true);
		assertTrue(never.matches(null));
		assertFalse(never.matches(t1));
		q = never.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		// That case emits a single IS_NULL parameter whose value is null.
		assertParam(q.get(0), QueryComparisonOperator.IS_NULL, null);
	}

	@Test
	public void idDescriptorsSortByDescriptorWithNullsLast() {
		List<IdDescriptor> l = new ArrayList<IdDescriptor>();
		for (final String s : new String[] { "b", null, "a" })
			l.add(new IdDescriptor() {
				public Comparable getDescriptor() {
					return s;
				}
			});
		// A null item is inserted among the others, so the comparator must order a null item as
		// well as an item whose descriptor is null.
		l.add(1, null);
		// Expected order: non-null descriptors ascending ("a", "b"), then the item with a null
		// descriptor, then the null item last.
		java.util.Collections.sort(l, IdDescriptorComparator.INSTANCE);
		assertEquals("a", l.get(0).getDescriptor());
		assertEquals("b", l.get(1).getDescriptor());
		assertEquals(null, l.get(2).getDescriptor());
		assertEquals(null, l.get(3));
	}

	@Test
	public void uuidFilterMatchesAndEmitsItsValueOnly() {
		UUID id = UUID.randomUUID();
		UUIDFilter u = new UUIDFilter(id);
		// A separate UUID parsed from the same string matches, so the comparison is by value, not
		// by identity.
		assertTrue(u.matches(UUID.fromString(id.toString())));
		assertFalse(u.matches(UUID.randomUUID()));
		List<QueryParameter<?>> q = u.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		assertParam(q.get(0), QueryComparisonOperator.EQUAL, id);
	}

	@Test
	public void classFilterMatchesTheExactClassOnly() {
		ClassFilter c = new ClassFilter();
		// Only the exact class matches: Integer extends Number yet fails.
		c.setPropertyValue(Number.class);
		assertTrue(c.matches(Number.class));
		assertFalse(c.matches(Integer.class));
		List<QueryParameter<?>> q = c.convertToQueryParameters("p", "n");
		assertEquals(1, q.size());
		assertParam(q.get(0), QueryComparisonOperator.EQUAL, Number.class);
	}
}
