/*
 * Dashboard portlet that counts the current user's enabled CDP servers by their cached status. On
 * an anchor click it stores a status filter in the session and redirects to the CDP list. The
 * parent class reloads the counts whenever cdpHealthUpdate arrives on cdpHealthIndicationQueue.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.cdp.CDPListFilter;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;

public class CDPsPortlet extends DashboardStatisticsPortlet {
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(CDPsPortlet.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(CDPsPortlet.class);
	private static final long serialVersionUID = 1L;
		
	@Override
	public DashboardStatistics getStatistics(){
		User user = SessionUtil.getCurrentUser();
		// With no session user, null is bound as the stats instead of a zeroed object.
		if(user == null)
			return null;
	
		DashboardStatistics stats = new DashboardStatistics();
		try{
			for(CDP pojo : CDPFacade.getByUser(user)){
				if(pojo == null)
					continue;
				// Servers missing from the cache or disabled are skipped, so they count in no
				// bucket.
				CDPCachePOJO cdp = CDPCache.read(pojo.getId());
				if(cdp == null || !cdp.isEnabled())
					continue;
				switch(cdp.getStatus()){
				case OK:
					stats.incrementOkCount();
					break;
				case WARNING:
					stats.incrementWarningCount();
					break;
				case ERROR:
					stats.incrementErrorCount();
					break;
				case UNKNOWN:
					stats.incrementUnknownCount();
					break;
				// SYNC_ERROR is added to the error count, so it drives the error state just as
				// ERROR does.
				case SYNC_ERROR:
					stats.incrementErrorCount();
					break;
				default:
					throw new IllegalArgumentException("Invalid CDP server status");
				}
			}
		}catch (Exception ex){
			CDPsPortlet.logger.error("Labels.UI.cdp-publish-status",ex);
		}

		return stats;
	}

	@Override
	protected String getUpdateEventQueueName() {
		return "cdpHealthIndicationQueue";
	}


	@Override
	protected String getUpdateEventName() {
		return "cdpHealthUpdate";
	}
	

	@Override
	protected String getPanelTitleI18NKey(){
		return "Messages.Main.cdp-servers";
	}


	@Override
	protected void filterAndRedirect(Status status) {
		ArrayList<com.dalralin.control.cache.Status> statusList = new ArrayList<com.dalralin.control.cache.Status>();
		// The dashboard enum is mapped to the cache Status by constant name, so the two enums must
		// share these names.
		statusList.add(com.dalralin.control.cache.Status.fromString(status.name()));
		ArrayListFilter statusFilter = new ArrayListFilter();
		statusFilter.setValue(statusList);
		CDPListFilter filter = new CDPListFilter();
		filter.addPropertyFilter("status", statusFilter);
		// The filter is placed in the session under cdpListFilter before the redirect, because the
		// redirect starts a new request.
		Executions.getCurrent().getSession().setAttribute("cdpListFilter", filter);
		Executions.sendRedirect("/CDP");
	}
	

}
