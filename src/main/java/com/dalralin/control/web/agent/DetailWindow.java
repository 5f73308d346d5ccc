/*
 * Detail window for one agent. setObject refills three bound list models by the current user's
 * role and reloads the binder. The disk-safe and policy list windows are built once, on first tab
 * selection, and row buttons open group, user or CDP detail windows. The remaining overrides
 * supply modal size and the agent event names MinimalDetailWindow uses.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.group.SelectableGroup;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.user.SelectableUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Tabpanel;

public class DetailWindow extends MinimalDetailWindow<SelectableAgent, Agent, UUID> {

	private static final long serialVersionUID = 1L;

	protected static final Integer MODAL_HEIGHT = 450;
	protected static final Integer MODAL_WIDTH = 650;

	// Disk Safes
	protected Tabpanel diskSafesTabPanel;
	/**
	 * Stays null until the disk safes tab is first selected; once set, it stops the list from
	 * being created again.
	 */
	protected com.dalralin.control.web.disksafe.ListWindow diskSafesListWindow = null;

	// Policies
	protected Tabpanel policiesTabPanel;
	protected com.dalralin.control.web.policy.ListWindow policiesListWindow = null;

	/**
	 * Models are created once per window and cleared rather than replaced in setObject, so the
	 * bound bean names keep pointing at the same instances.
	 */
	protected ListModelList<UserAgentPermission> usersModel = new BindingListModelList<UserAgentPermission>(new ArrayList<UserAgentPermission>(),
			false);
	protected ListModelList<GroupAgentPermission> groupsModel = new BindingListModelList<GroupAgentPermission>(new ArrayList<GroupAgentPermission>(),
			false);
	protected ListModelList<DiskSafe> diskSafesModel = new BindingListModelList<DiskSafe>(new ArrayList<DiskSafe>(), false);
	protected Checkbox diskSafeStateOpen;
	protected Checkbox diskSafeStateClosed;

	@Override
	public void setObject(SelectableAgent selectableAgent) {
		super.setObject(selectableAgent);
		User currentUser = SessionUtil.getCurrentUser();
		// Bean names are bound before filling; clearing removes rows from a previous agent if
		// setObject runs again on the same window.
		binder.bindBean("usersModel", usersModel);
		binder.bindBean("groupsModel", groupsModel);
		binder.bindBean("diskSafes", diskSafesModel);

		usersModel.clear();
		groupsModel.clear();
		diskSafesModel.clear();

		// Super users see every user and group permission and all disk safes. Power users who may
		// edit the agent's users see only permissions for their own sub-users and groups, plus all
		// disk safes. Anyone else, including a power user without that right, gets three empty
		// lists.
		if (currentUser.isSuperUser()) {
			this.usersModel.addAll(selectableAgent.getUserAgentPermissions());
			this.groupsModel.addAll(selectableAgent.getGroupAgentPermissions());
			this.diskSafesModel.addAll(DiskSafeFacade.getDiskSafesForAgent(selectableAgent.getObject()));
		} else if (currentUser.isPowerUser()) {
			if (UserFacade.getInstance().canUserEditAgentUsers(currentUser, selectableAgent.getObject())) {
				if (!currentUser.getSubUsers().isEmpty()) {
					for (UserAgentPermission uap : selectableAgent.getUserAgentPermissions()) {
						// Example: with permissions for users A, B and C and sub-users B and D,
						// only B's permission is listed; the match uses the collection's contains.
						if (currentUser.getSubUsers().contains(uap.getUser())) {
							usersModel.add(uap);
						}
					}
				}

				if (!currentUser.getGroups().isEmpty()) {
					for (GroupAgentPermission gap : selectableAgent.getGroupAgentPermissions()) {
						if (currentUser.getGroups().contains(gap.getGroup())) {
							groupsModel.add(gap);
						}
					}
				}

				this.diskSafesModel.addAll(DiskSafeFacade.getDiskSafesForAgent(selectableAgent.getObject()));
			}
		}
		// Reloads every binding so the page shows the refilled models for the new agent.
		binder.loadAll();
	}

	/**
	 * Creates the disk safe list the first time the tab is selected, passing the agent under the
	 * "agent" argument; later selections return early.
	 */
	public void onSelect$diskSafesTab(Event event) {
		if (diskSafesListWindow != null) {
			return;
		}
		Map<Object, Object> argMap = new HashMap<Object, Object>();
		argMap.put("agent", obj.getObject());
		diskSafesListWindow = (com.dalralin.control.web.disksafe.ListWindow) Executions.createComponents(new com.dalralin.control.web.disksafe.Controller()
				.getListURL(), this, argMap);
		// Clearing first leaves the list window as the panel's only child.
		diskSafesTabPanel.getChildren().clear();
		diskSafesTabPanel.getChildren().add(diskSafesListWindow);
	}

	/**
	 * Same lazy, build-once pattern as the disk safes tab, using the policy list page.
	 */
	public void onSelect$policiesTab(Event event) {
		if (policiesListWindow != null) {
			return;
		}
		Map<Object, Object> argMap = new HashMap<Object, Object>();
		argMap.put("agent", obj.getObject());
		policiesListWindow = (com.dalralin.control.web.policy.ListWindow) Executions.createComponents(new com.dalralin.control.web.policy.Controller()
				.getListURL(), this, argMap);
		policiesTabPanel.getChildren().clear();
		policiesTabPanel.getChildren().add(policiesListWindow);
	}

	/**
	 * Reloads the group by id through GroupFacade rather than using the permission's group object,
	 * then shows its detail page highlighted without a parent.
	 */
	public void onClick$groupDetailButton(Event evt) {
		GroupAgentPermission perm = (GroupAgentPermission) WebUtil.getRowBindingData(evt);
		Group group = GroupFacade.getInstance().findById(perm.getGroup().getId());
		com.dalralin.control.web.group.DetailWindow detailWindow = (com.dalralin.control.web.group.DetailWindow) Executions
				.createComponents(new com.dalralin.control.web.group.Controller().getDetailURL(), null, null);
		detailWindow.setObject(new SelectableGroup(group));
		doHighlighted(detailWindow);
	}

	public void onClick$userDetailButton(Event evt) {
		UserAgentPermission perm = (UserAgentPermission) WebUtil.getRowBindingData(evt);
		com.dalralin.control.web.user.DetailWindow detailWindow = (com.dalralin.control.web.user.DetailWindow) Executions
				.createComponents(new com.dalralin.control.web.user.Controller().getDetailURL(), null, null);
		User user = UserFacade.getInstance().findById(perm.getUser().getId());
		detailWindow.setObject(new SelectableUser(user));
		doHighlighted(detailWindow);
	}

	/**
	 * Opens the agent's CDP dashboard in a new browser tab, doing nothing when the agent has no
	 * CDP. A null result, or one of the strings "nouser", "notregistered" and
	 * "powersubusernotsupported", shows its own error box naming the server. Any other string is
	 * followed as the URL.
	 */
	public void onClick$cdpServerAnchor(Event event) {
		if (obj.getCdp() != null) {
			String url = WebUtil.getDashboardURL(obj.getCdp());
			if (url == null) {
				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { obj.getCdp().getName() });
			} else if (url.equals("nouser")) {
				WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[] { obj.getCdp().getName() });
			} else if (url.equals("notregistered")) {
				WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[] { obj.getCdp().getName() });
			} else if (url.equals("powersubusernotsupported")) {
				WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",
						new Object[] { obj.getCdp().getName() });
			} else {
				Executions.getCurrent().sendRedirect(url, "_blank");
			}
		}
	}

	public void onClick$viewCDPButton(Event evt) {
		final com.dalralin.control.web.cdp.DetailWindow detailWindow = (com.dalralin.control.web.cdp.DetailWindow) Executions.createComponents(
				"/CDP/detail.zul", null, null);
		// The CDP is fetched again by id, so the detail window gets a fresh copy rather than the
		// one held by the agent.
		CDP cdp = CDPFacade.getCDPById(obj.getCdp().getId());
		detailWindow.setCDP(new SelectableCDP(cdp));
		doHighlighted(detailWindow);
	}

	@Override
	protected Integer getModalHeight() {

		return DetailWindow.MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {

		return DetailWindow.MODAL_WIDTH;
	}

	/**
	 * MinimalDetailWindow reads the queue and event names from these overrides; this is the same
	 * queue name Controller returns for agents.
	 */
	@Override
	protected String getEventQueueName() {
		return "agentEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onAgentCreated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onAgentDeleted";
	}

	@Override
	protected String getUpdateEventName() {
		return "onAgentUpdated";
	}

}
