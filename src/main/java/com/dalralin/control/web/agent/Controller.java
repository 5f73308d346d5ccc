/*
 * Supplies the agent section's fixed names to the shared MinimalController: the event queue, the
 * filter event and the list filter parameter key. It also gives the ZUL page paths for listing,
 * creating, editing, deleting, bulk actions, details and filters. getInstance hands out one lazily
 * created shared instance.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.MinimalController;

public class Controller extends MinimalController<SelectableAgent, Agent, UUID> {
	private static final long serialVersionUID = 1L;

	protected static Controller instance;

	/**
	 * Synchronized so that two threads making the first call at once still end up sharing a single
	 * instance.
	 */
	public static synchronized Controller getInstance() {
		if (Controller.instance == null) {
			Controller.instance = new Controller();
		}
		return Controller.instance;
	}

	@Override
	public String getEventQueueName() {
		// DetailWindow returns the same queue name from its own getEventQueueName.
		return "agentEventQueue";
	}

	@Override
	public String getFilterEventName() {
		return "onAgentFilterChanged";
	}

	@Override
	public String getListFilterParamKey() {
		return "agentsListFilter";
	}

	@Override
	public String getListURL() {
		return "/Agent/list.zul";
	}

	@Override
	public String getCreateURL() {
		return "/Agent/create.zul";
	}

	@Override
	public String getEditURL() {
		return "/Agent/edit.zul";
	}

	@Override
	public String getDeleteURL() {
		return "/Agent/delete.zul";
	}

	@Override
	public String getBulkDeleteURL() {
		return "/Agent/bulk-delete.zul";
	}

	@Override
	public String getBulkEditURL() {
		return "/Agent/bulk-edit.zul";
	}

	@Override
	public String getDetailURL() {
		return "/Agent/detail.zul";
	}

	@Override
	public String getDetailPanelID() {
		return "agentDetailsPanel";
	}

	@Override
	public String getBasicFilterURL() {
		return "/Agent/basic-filter.zul";
	}

	@Override
	public String getAdvancedFilterURL() {
		return "/Agent/advanced-filter.zul";
	}

	/**
	 * Not an override, unlike the other URL getters, so it is reached only by calling this class
	 * directly.
	 */
	public String getSingleSelectListURL() {
		return "/Agent/agent-single-list.zul";
	}

}
