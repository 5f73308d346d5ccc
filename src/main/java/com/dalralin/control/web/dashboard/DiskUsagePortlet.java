/*
 * Dashboard portlet that counts the disk usage statuses of the current user's native disks,
 * skipping disks on disabled CDP servers. On an anchor click it redirects to the disk usage list
 * with a status filter. It listens on the same CDP health queue and event as CDPsPortlet, so a
 * server health update also refreshes these counts.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.NativeDiskCache;
import com.dalralin.control.cache.NativeDiskCachePOJO;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.nativedisk.NativeDiskListFilter;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;

public class DiskUsagePortlet extends DashboardStatisticsPortlet {
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(DiskUsagePortlet.class);
	protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(DiskUsagePortlet.class);
	private static final long serialVersionUID = 1L;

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
		return "Labels.UI.cdp-server-disk-usage";
	}

	@Override
	public DashboardStatistics getStatistics(){
		User user = SessionUtil.getCurrentUser();
		if(user == null)
			return null;
	
		DashboardStatistics stats = new DashboardStatistics();
		
		// This read sits outside the try block, so an exception here reaches the caller instead of
		// being logged.
		List<NativeDiskCachePOJO> nativeDisks = NativeDiskCache.readAll(user);
		try{
			CDP cdp = null;
			
			for(NativeDiskCachePOJO nativeDisk : nativeDisks){
				cdp = CDPFacade.getCDPById(nativeDisk.getCdpId());
				if(cdp.isEnabled() == false)
					continue;
			
				// A disk whose server is in ERROR is counted as unknown whatever its own status
				// is. Servers in SYNC_ERROR do not take this path.
				if(com.dalralin.control.cache.Status.ERROR.equals(CDPCache.read(nativeDisk.getCdpId()).getStatus())){
					stats.incrementUnknownCount();
					continue;
				}
				
				// Example: on healthy enabled servers, disks with the statuses OK, WARNING and
				// ERROR add one to each matching count.
				switch(nativeDisk.getStatus()){
					case ERROR:
						stats.incrementErrorCount();
						break;
					case WARNING:
						stats.incrementWarningCount();
						break;
					case OK:
						stats.incrementOkCount();
						break;
					case UNKNOWN:
						stats.incrementUnknownCount();
						break;
					default:
						throw new IllegalArgumentException("Invalid disk usage status");
				}
			}
		}catch (Exception ex){
			DiskUsagePortlet.logger.error("Disk Usage Publish Status - ",ex);
		}
		return stats;
	}

	@Override
	protected void filterAndRedirect(Status status) {
		ArrayList<com.dalralin.control.cache.Status> statusList = new ArrayList<com.dalralin.control.cache.Status>();
		statusList.add(com.dalralin.control.cache.Status.fromString(status.name()));
		ArrayListFilter statusFilter = new ArrayListFilter();
		statusFilter.setValue(statusList);
		
		NativeDiskListFilter filter = new NativeDiskListFilter();
		filter.addPropertyFilter("status", statusFilter);
		// The filter is placed in the session under diskUsageListFilter before the redirect,
		// because the redirect starts a new request.
		Executions.getCurrent().getSession().setAttribute("diskUsageListFilter", filter);
		Executions.sendRedirect("/DiskUsage");
	}
	
}
