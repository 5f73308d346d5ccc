/*
 * Checks the dashboard's portlet counts against the data behind them. It records each count for a
 * fresh super user, then adds one volume, one failed policy and one alerting policy. After
 * reloading "/" it expects exactly those counts to rise by one while the CDP count stays the same.
 * Counts are compared as differences, so data left by other tests does not change the outcome.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.CDP;

/**
 * The dashboard ("/"): the four portlets count what the user may see from the stand-in's caches,
 * with their status image, label and message.
 */
public class DashboardTest extends DashboardBase {

	@Test
	public void portletsCountWhatTheUserMaySeeWithStatusImageLabelAndMessage() throws Exception {
		CDP cdp = dashboardCDP();
		loginNewSuperUser();
		assertEquals("/", path());
		int cdpsOk = count("cdpsPortlet", "ok");
		int volumesOk = count("volumesPortlet", "ok");
		int policiesError = count("policiesPortlet", "error");
		int policiesWarning = count("policiesPortlet", "warning");
		assertTrue(cdpsOk >= 1);
		// Which status each disk has is not known in advance, so the three buckets are summed.
		assertTrue(count("diskUsagePortlet", "ok") + count("diskUsagePortlet", "warning")
				+ count("diskUsagePortlet", "error") >= 1); // this machine's disks

		dashboardVolume(cdp);
		dashboardPolicy(cdp, PolicyState.FAILED);
		dashboardPolicy(cdp, PolicyState.ALERT);
		open("/");
		assertEquals(cdpsOk, count("cdpsPortlet", "ok"));
		assertEquals(volumesOk + 1, count("volumesPortlet", "ok"));
		assertEquals(policiesError + 1, count("policiesPortlet", "error"));
		assertEquals(policiesWarning + 1, count("policiesPortlet", "warning"));
		// With at least one failed policy the portlet shows the error state; the string joins its
		// label, message and image path with " | ".
		assertEquals("Error | One or more policies are failing | /images/xl/error.png", status("policiesPortlet"));
	}
}
