/*
 * Detail window for one policy, built on MinimalDetailWindow, which receives from it the modal
 * size, event queue and event names. The click handlers open the CDP dashboard or the detail
 * windows of the policy's CDP, agent and disk safe. Each related record is re-read through its
 * facade by id, wrapped in its Selectable type and shown with doHighlighted.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.disksafe.SelectableDiskSafe;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;

public class PolicyDetailWindow extends MinimalDetailWindow<SelectablePolicy, Policy, UUID> {
	private static final long serialVersionUID = 1L;
	private static final Integer MODAL_HEIGHT = 450;
	private static final Integer MODAL_WIDTH = 450;
	
	/**
	 * Does nothing when the policy has no CDP. A null dashboard URL shows the login-failure error;
	 * otherwise the URL opens in a new browser tab.
	 */
	public void onClick$cdpServerAnchor(Event event) {
		if (obj.getCdp() != null) {
			String url = WebUtil.getDashboardURL(obj.getCdp());
			if( url != null ){
				// getDashboardURL returns this exact string instead of a URL when power users are
				// turned off, and that case gets its own error message.
				if( url.equals("powersubusernotsupported") ){
					WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{obj.getCdp().getName()});
				}else{
					Executions.getCurrent().sendRedirect(url, "_blank");
				}
			}else{
				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{obj.getCdp().getName()});
			}
		}
	}
	
	public void onClick$viewCDPButton(Event event) {	
		com.dalralin.control.web.cdp.DetailWindow detailWindow = (com.dalralin.control.web.cdp.DetailWindow) Executions.createComponents("/CDP/detail.zul", null, null);
		CDP cdp = CDPFacade.getCDPById(obj.getCdp().getId());
		detailWindow.setCDP(new SelectableCDP(cdp));
		doHighlighted(detailWindow);
	}
	
	public void onClick$viewAgentButton(Event event) {
		// The detail window is created before the disk-safe check, and the method returns without
		// showing it when the policy has no disk safe.
		com.dalralin.control.web.agent.DetailWindow detailWindow = (com.dalralin.control.web.agent.DetailWindow) Executions.createComponents(new com.dalralin.control.web.agent.Controller().getDetailURL(), null, null);
		
		if(obj.getDiskSafe()==null) {
			return;
		}
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(obj.getDiskSafe().getId());
		
		// The agent is reached through the re-read disk safe; if that disk safe has no agent, the
		// window is shown without an object set.
		if(diskSafe.getAgent() != null) {
			Agent agent = AgentFacade.getAgentById(diskSafe.getAgent().getId());
			detailWindow.setObject(new SelectableAgent(agent));
		}
		
		doHighlighted(detailWindow);
	}
	
	
	public void onClick$viewDiskSafeButton(Event event) {
		com.dalralin.control.web.disksafe.DetailWindow detailWindow = (com.dalralin.control.web.disksafe.DetailWindow) Executions.createComponents(new com.dalralin.control.web.disksafe.Controller().getDetailURL(), null, null);
		if(obj.getDiskSafe()==null) {
			return;
		}
		
		// The disk safe is re-read by id so the detail window shows the stored record, not the
		// policy's cached reference.
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(obj.getDiskSafe().getId());
		
		detailWindow.setObject(new SelectableDiskSafe(diskSafe));
		
		doHighlighted(detailWindow);
	}

	/**
	 * Modal dimensions of 450 by 450, in whatever units MinimalDetailWindow applies.
	 */
	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}

	/**
	 * The queue and event names that the base class uses for policy create, update and delete
	 * notifications.
	 */
	@Override
	protected String getEventQueueName() {
		return "policyEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onPolicyCreated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onPolicyDeleted";
	}

	@Override
	protected String getUpdateEventName() {
		return "onPolicyUpdated";
	}
	
}
