/*
 * Counts the current user's enabled policies by state for the policy dashboard portlet, and turns
 * a click on a status into a filtered redirect to the policy list. getStatistics reads policies
 * from the policy cache and reloads each through PolicyFacade to reach its CDP. A policy counts as
 * unknown when its CDP's cached status is missing or in error. filterAndRedirect builds a
 * PolicyListFilter for one state plus enabled-only, stores it in the session under the policy
 * Controller's key, and redirects to /Policy.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.PolicyCache;
import com.dalralin.control.cache.PolicyCachePOJO;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.policy.PolicyListFilter;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;

public class PoliciesPortlet extends DashboardStatisticsPortlet {
	
	private static final long serialVersionUID = 1L;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(PoliciesPortlet.class);
	protected static final Logger debug = Logger.getLogger(PoliciesPortlet.class);
	
	@Override
	protected String getUpdateEventName() {
		return "policyHealthUpdate";
	}
	
	@Override
	protected String getUpdateEventQueueName() {
		return"policyHealthIndicationQueue";
	}

	@Override
	public DashboardStatistics getStatistics() {
	
		User user = SessionUtil.getCurrentUser();
		
		// Without a logged-in user there is nothing to count, so null is returned instead of empty
		// statistics.
		if(user == null) {
			return null;
		}
		
		DashboardStatistics stats = new DashboardStatistics();
		try {
			
			// Null or disabled cached policies, policies the facade cannot find, and policies
			// whose CDP is missing or disabled are skipped and counted nowhere.
			for (PolicyCachePOJO policy : PolicyCache.getInstance().readAll(user)) {
				if(policy == null || !policy.getEnabled()) {
					continue;
				}
				Policy p = PolicyFacade.getInstance().findById(policy.getId()); 
				if(p == null) {
					continue;
				}
				CDP cdp = p.getCdp();
				if(cdp == null || !cdp.isEnabled()) {
					continue;
				}
				CDPCachePOJO cdpCache = CDPCache.read(cdp.getId());
				// A missing or erroring CDP cache entry overrides the policy's own state: a FAILED
				// policy on an erroring CDP adds to unknown, not to error.
				if(cdpCache == null || com.dalralin.control.cache.Status.ERROR.equals(cdpCache.getStatus())) {
					stats.incrementUnknownCount();
					continue;
				}
				switch (policy.getState()) {
					case SUCCESS:
						stats.incrementOkCount();
						break;
					case ALERT:
						stats.incrementWarningCount();
						break;
					case FAILED:
						stats.incrementErrorCount();
						break;
					case UNKNOWN:
						stats.incrementUnknownCount();
						break;
					// This throw happens inside the try, so it is logged below and ends the loop
					// early rather than propagating to the caller.
					default:
						throw new IllegalArgumentException("Invalid policy status");
				}
			}
		} catch(Exception ex) {
			// Any exception stops the tally, and the counts gathered so far are still returned
			// rather than null.
			logger.error("Messages.UI.policy-publish-status", ex);
		}
		
		return stats;
	}

	@Override
	protected void filterAndRedirect(Status status) {
		ArrayList<PolicyState> statusList = new ArrayList<PolicyState>();
		
		// Each dashboard status maps to exactly one PolicyState; for example, WARNING selects
		// ALERT policies.
		switch (status) {
			case OK:
				statusList.add(PolicyState.SUCCESS);
				break;
			case WARNING:
				statusList.add(PolicyState.ALERT);
				break;
			case ERROR:
				statusList.add(PolicyState.FAILED);
				break;
			case UNKNOWN:
				statusList.add(PolicyState.UNKNOWN);
				break;
			default:
				throw new IllegalArgumentException("Invalid policy status");
		}

		ArrayListFilter statusFilter = new ArrayListFilter();
		statusFilter.setValue(statusList);

		// Only enabled policies pass, in line with getStatistics, which counts only enabled
		// policies.
		BooleanFilter enabledFilter = new BooleanFilter();
		enabledFilter.setAllowTrue(true);
		enabledFilter.setAllowFalse(false);
		enabledFilter.setAllowNull(false);
		
		PolicyListFilter filter = new PolicyListFilter();
		filter.addPropertyFilter("state", statusFilter);
		filter.addPropertyFilter("enabled", enabledFilter);
		
		Session session = Executions.getCurrent().getSession();
		// The session key comes from a new policy Controller instance, so it is the key that class
		// reports; the filter is stored in the session before the redirect is sent.
		String listFilter = new com.dalralin.control.web.policy.Controller().getListFilterParamKey();
		session.setAttribute(listFilter, filter);
		Executions.sendRedirect("/Policy");
	}

	@Override
	protected String getPanelTitleI18NKey() {
		return "Labels.UI.policies";
	}


}
