/*
 * Tests the policy list's display converters and its in-memory filter on policies stored through
 * the policy facade. The row helper stores a policy and, when a last run is given, also records
 * that run's state, then wraps it as a list row. The class setup fixes the locale and a settings
 * folder before anything is stored.
 */
package com.dalralin.control.web.policy;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.ListModel;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

/** The policy list's converters (state label and image, schedule text, errors) and its in-memory filter. */
public class PolicyConvertersTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Labels like "Success" and the "02:30" schedule text are compared as English, so the
		// default locale is fixed first.
		Locale.setDefault(Locale.US);
		// Set only when absent, so a folder already chosen for this JVM is kept.
		if (System.getProperty("control.config.dir") == null)
			System.setProperty("control.config.dir", Files.createTempDirectory("policy-rules").toString());
	}

	private static SelectablePolicy row(String name, boolean enabled, PolicyState lastRun) throws Exception {
		Policy p = new Policy();
		p.setName(name);
		p.setEnabled(enabled);
		// Without a last run the policy is stored as UNKNOWN and no run is recorded.
		p.setState(lastRun == null ? PolicyState.UNKNOWN : lastRun);
		p = PolicyFacade.getInstance().create(p);
		if (lastRun != null)
			StandInCDPServer.recordRun(p.getId(), "state", lastRun.name());
		return new SelectablePolicy(p);
	}

	@Test
	public void stateLabelAndImageFollowTheLastRunOfEnabledPolicies() throws Exception {
		PolicyStateLabelConverter label = new PolicyStateLabelConverter();
		PolicyStateImageURLConverter image = new PolicyStateImageURLConverter();
		assertEquals("Success", label.coerceToUi(row("rule-ok", true, PolicyState.SUCCESS), null));
		assertEquals("/images/small/check2.png", image.coerceToUi(row("rule-ok2", true, PolicyState.SUCCESS), null));
		assertEquals("/images/small/error.png", image.coerceToUi(row("rule-failed", true, PolicyState.FAILED), null));
		assertEquals("Unknown", label.coerceToUi(row("rule-new", true, null), null));
		// A disabled policy shows an empty label and the blank space image whatever its last run
		// was, even a failed one.
		assertEquals("", label.coerceToUi(row("rule-off", false, PolicyState.SUCCESS), null));
		assertEquals("/images/small/space.png", image.coerceToUi(row("rule-off2", false, PolicyState.FAILED), null));
		// Null gives "Unknown", but any other value that is not a policy must throw
		// IllegalArgumentException.
		assertEquals("Unknown", label.coerceToUi(null, null));
		try {
			label.coerceToUi("not a policy", null);
			fail("a value that is not a policy is refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void failedRunIsListedAsAnErrorAndScheduleIsDescribed() throws Exception {
		ListModel<?> errors = (ListModel<?>) new PolicyErrorsListConverter().coerceToUi(row("rule-err", true, PolicyState.FAILED), null);
		assertEquals(1, errors.getSize());
		assertTrue(String.valueOf(errors.getElementAt(0)).length() > 0);
		assertEquals(0, ((ListModel<?>) new PolicyErrorsListConverter().coerceToUi(row("rule-fine", true, PolicyState.SUCCESS), null)).getSize());
		// This is a seven-field entry with seconds first: second 0, minute 30, hour 2, so the
		// daily label must contain 02:30.
		String daily = FrequencyDetailLabelConverter.getFrequencyLabel(FrequencyType.DAILY, new CrontabEntry("0 30 2 * * ? *"), false);
		assertTrue(daily, daily.contains("02:30"));
	}

	@Test
	public void listFilterKeepsTheRowsMatchingNameAndState() throws Exception {
		SelectablePolicy a = row("rule-filter-nightly", true, null);
		SelectablePolicy b = row("rule-filter-weekly", true, null);
		SelectablePolicy c = row("rule-filter-nightly-off", false, null);
		List<SelectablePolicy> rows = new ArrayList<SelectablePolicy>(Arrays.asList(a, b, c));
		PolicyListFilter filter = new PolicyListFilter();
		StringFilter name = new StringFilter();
		name.setFilterType(StringFilterType.CONTAINS);
		name.setValue("nightly");
		filter.addPropertyFilter("name", name);
		// CONTAINS keeps a and c, whose names hold "nightly", in input order.
		assertEquals(Arrays.asList(a, c), filter.filter(rows));
		BooleanFilter enabled = new BooleanFilter();
		enabled.setAllowTrue(true);
		enabled.setAllowFalse(false);
		enabled.setAllowNull(false);
		// A second property filter on the same object narrows the result: c is disabled, so only a
		// passes both.
		filter.addPropertyFilter("enabled", enabled);
		assertEquals(Arrays.asList(a), filter.filter(rows));
	}
}
