/*
 * Counts the current user's volumes by cached volume status for the volume dashboard portlet, and
 * turns a click on a status into a filtered redirect to the volume list. Volumes on disabled CDPs
 * are skipped, and volumes whose CDP is in error in the CDP cache count as unknown.
 * filterAndRedirect stores a VolumeListFilter in the session under volumesListFilter and then
 * redirects to /Volume.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.VolumeCache;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.volume.VolumeListFilter;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;

public class VolumesPortlet extends DashboardStatisticsPortlet {
	
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(VolumesPortlet.class);
	protected static final Logger debug = Logger.getLogger(VolumesPortlet.class);
	private static final long serialVersionUID = 1L;

	@Override
	protected String getUpdateEventQueueName() {
		return "volumeHealthIndicationQueue";
	}

	@Override
	protected String getUpdateEventName() {
		return "volumeHealthUpdate";
	}

	@Override
	protected String getPanelTitleI18NKey() {
		return "Labels.UI.volumes";
	}

	@Override
	protected DashboardStatistics getStatistics() {

		User user = SessionUtil.getCurrentUser();
		
		// Without a logged-in user, null is returned instead of empty statistics.
		if(user == null) {
			return null;
		}

		ArrayList<VolumeCachePOJO> volumes = null;

		DashboardStatistics statistics = new DashboardStatistics();

		try {

			volumes = VolumeCache.readAll(user);

			// An empty volume list leaves all four counts at zero.
			if (volumes.size() > 0) {
				for(VolumeCachePOJO volume : volumes) {

					if( !volume.getCdp().isEnabled()) {
						continue;
					}

					// A CDP cached as in error overrides the volume's own status: an OK volume on
					// that CDP adds to unknown, not to ok.
					if(com.dalralin.control.cache.Status.ERROR.equals(CDPCache.read( volume.getCdp().getId() ).getStatus())) {
						statistics.incrementUnknownCount();
						continue;
					} else {
						switch(volume.getStatus()) {
							case OK:
								statistics.incrementOkCount();
								break;
							case WARNING:
								statistics.incrementWarningCount();
								break;
							case ERROR:
								statistics.incrementErrorCount();
								break;
							case UNKNOWN:
								statistics.incrementUnknownCount();
								break;
							default:
								throw new IllegalArgumentException("Invalid volume status");
						}
					}
				}
			}


		} catch(Exception e) {
			// Any exception ends the loop, and the counts gathered so far are still returned.
			logger.error("Volume Publish Status - ", e);
		}

		return statistics;
	}

	@Override
	protected void filterAndRedirect(Status statusType) {
		ArrayList<com.dalralin.control.cache.Status> statusList = new ArrayList<com.dalralin.control.cache.Status>();
		// The dashboard status is converted by name, so WARNING becomes the cache Status that
		// fromString returns for the text WARNING.
		statusList.add(com.dalralin.control.cache.Status.fromString(statusType.toString()));
        
        ArrayListFilter statusFilter = new ArrayListFilter();
        statusFilter.setValue(statusList);
        statusFilter.setAllowNull(false);
        statusFilter.setShouldContain(true);

		VolumeListFilter filter = new VolumeListFilter();
		filter.addPropertyFilter("status", statusFilter);
		// The session key is a literal here, whereas the policy portlet asks its Controller for
		// its key.
		Executions.getCurrent().getSession().setAttribute("volumesListFilter", filter);
		Executions.sendRedirect("/Volume");
	}
	

}
