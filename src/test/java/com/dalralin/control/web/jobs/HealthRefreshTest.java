package com.dalralin.control.web.jobs;

import org.junit.Test;
import org.openqa.selenium.WebDriver;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.facade.CDPFacade;

/**
 * Health refresh: a status change in the stand-in (a policy run failing, a CDP server disabled)
 * reaches the dashboards open in two sessions within the refresh period, without a reload.
 */
public class HealthRefreshTest extends DashboardBase {

	@Test
	public void aFailedPolicyRunAndADisabledCDPReachEveryOpenDashboard() throws Exception {
		CDP cdp = dashboardCDP();
		Policy policy = dashboardPolicy(cdp, PolicyState.SUCCESS);
		loginNewSuperUser();
		WebDriver other = secondBrowser();
		try {
			in(other, () -> loginNewSuperUser());
			// The baselines make the expected counts relative: with 3 error policies before, both
			// sessions must reach 4, and the ok CDP count must drop by one.
			int policiesError = count("policiesPortlet", "error");
			int cdpsOk = count("cdpsPortlet", "ok");

			StandInCDPServer.recordRun(policy.getId(), "state", PolicyState.FAILED.name());
			awaitCount(driver, "policiesPortlet", "error", policiesError + 1);
			awaitCount(other, "policiesPortlet", "error", policiesError + 1);

			CDPFacade.disable(cdp.getId());
			awaitCount(driver, "cdpsPortlet", "ok", cdpsOk - 1);
			awaitCount(other, "cdpsPortlet", "ok", cdpsOk - 1);
		} finally {
			// The second browser is closed and the CDP enabled again even when a wait fails, so
			// later tests find it enabled.
			other.quit();
			CDPFacade.enable(cdp.getId());
		}
	}
}
