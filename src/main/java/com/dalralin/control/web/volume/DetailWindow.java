/*
 * Shows one volume in a modal detail window and keeps it current. afterCompose subscribes to an
 * application-wide volume event queue: update events rebind the shown volume, and a delete event
 * replaces the content with a notice. onPageDetached unsubscribes. setVolume must run before the
 * disk-safe state filter or a group expansion, because it creates the data binder they reuse; it
 * binds the volume, its disk safes, replication flags and the users and groups the current user
 * may see. Button handlers open user, group, CDP and disk-safe detail windows over this one.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.cache.DiskSafeCache;
import com.dalralin.control.cache.DiskSafeCachePOJO;
import com.dalralin.control.dao.hibernate.entity.Volume;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.BaseDetailWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.disksafe.SelectableDiskSafe;
import com.dalralin.control.web.group.SelectableGroup;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.user.SelectableUser;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Detail;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

public class DetailWindow extends BaseDetailWindow {
	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(DetailWindow.class);
	protected final static org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(DetailWindow.class);

	static final long serialVersionUID = 1l;

	/**
	 * Returned by getModalHeight and, with MODAL_WIDTH, by getModalWidth to size this window when
	 * it is shown modal.
	 */
	final static Integer MODAL_HEIGHT = 600;

	final static Integer MODAL_WIDTH = 650;

	protected Checkbox diskSafeStateOpen;

	protected Checkbox diskSafeStateClosed;

	protected SelectableVolume volume;

	protected AnnotateDataBinder binder;

	/**
	 * Self reference used by onVolumeDelete when it rebuilds the window's content.
	 */
	protected DetailWindow local;

	protected EventListener<?> applicationEventListener;

	protected EventListener<?> cleanUpEventListener;

	/**
	 * Rebuilt in place by setVolume, so components bound to this model keep the same object across
	 * volume updates.
	 */
	protected ListModelList<User> usersModel = new BindingListModelList(new ArrayList(), false);

	protected ListModelList<Group> groupsModel = new BindingListModelList(new ArrayList(), false);

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		local = this;

		// The true argument creates the application-scoped queue if no other window has made it
		// yet.
		org.zkoss.zk.ui.event.EventQueue eq =
				org.zkoss.zk.ui.event.EventQueues.lookup("volumeEventQueue", org.zkoss.zk.ui.event.EventQueues.APPLICATION, true);
		// Dispatches by event name; any other event name on the queue is ignored.
		applicationEventListener = new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onVolumeUpdated")) {
					onVolumeUpdate(event);
				} else if (eventName.equals("onVolumesUpdated")) {
					onVolumesUpdate(event);
				} else if (eventName.equals("onVolumeDeleted")) {
					onVolumeDelete(event);
				}
			}
		};
		eq.subscribe(applicationEventListener);
	}

	@Override
	public void onPageDetached(org.zkoss.zk.ui.Page page) {
		super.onPageDetached(page);
		if (applicationEventListener != null) {
			// Looks up with create set to false, so detaching never creates a queue just to
			// unsubscribe. The listener field is then nulled so a second detach skips this block.
			org.zkoss.zk.ui.event.EventQueue eq = EventQueues.lookup("volumeEventQueue", EventQueues.APPLICATION, false);
			if (eq != null) {
				eq.unsubscribe(applicationEventListener);
			}
			applicationEventListener = null;
		}
	}

	/**
	 * An update to the shown volume that the current user may no longer see closes this window.
	 */
	private void onVolumeUpdate(Event event) {
		// The permission check applies only when the event is for the shown volume, so updates to
		// other volumes never close this window.
		SelectableVolume selected = (SelectableVolume) event.getData();
		// Check for permission validation
		if (selected.equals(this.volume) && !SessionUtil.userHasVolumePermission(selected.getObject())) {
			detach();
			return;
		}

		if (!selected.equals(this.volume)) {
			return;
		}
		this.setVolume(selected);
		return;
	}

	/**
	 * Takes the first entry equal to the shown volume that the user may see, then stops. If the
	 * shown volume is present but no longer permitted, the window stays open unchanged, unlike the
	 * single-volume update.
	 */
	private void onVolumesUpdate(Event event) {
		List<SelectableVolume> volumes = (List<SelectableVolume>) event.getData();
		for (SelectableVolume selected : volumes) {
			// Check for permission validation
			if (!SessionUtil.userHasVolumePermission(selected.getObject())) {
				continue;
			}
			if (selected.equals(this.volume)) {
				this.setVolume(selected);
				return;
			}
		}
	}

	/**
	 * Events for other volumes, or for volumes the user may not see, leave the window as it is.
	 */
	private void onVolumeDelete(Event event) {
		SelectableVolume selected = (SelectableVolume) event.getData();

		// Check for permission validation
		if (!SessionUtil.userHasVolumePermission(selected.getObject())) {
			return;
		}

		if (!selected.equals(this.volume)) {
			return;
		}

		// The volume the user was looking at has been deleted!
		local.getChildren().clear();
		if (local.getCaption() != null) {
			local.getCaption().detach();
		}
		ImageLabel deletedLabel = new ImageLabel();

		deletedLabel.setLabel(ELFunctions.getMessage("Messages.UI.the-volume-you-were-viewing-has-been-removed"));
		deletedLabel.setImage(ELFunctions.getImageURL("error", "small"));
		local.appendChild(deletedLabel);
	}

	public void setVolume(SelectableVolume volume) {
		this.volume = volume;

		List<SelectableDiskSafe> cacheEntries = new ArrayList<SelectableDiskSafe>();
		// Reloads every cached disk safe visible to the current user and keeps those on this
		// volume. A match continues the labeled loop before the log line, so every cached disk
		// safe that is missing or belongs to another volume logs an error.
		myfor: for (DiskSafeCachePOJO diskSafe : DiskSafeCache.getInstance().readAll(SessionUtil.getCurrentUser())) {
			DiskSafe df = DiskSafeFacade.getDiskSafeById(diskSafe.getId());
			if (df != null && df.getVolume() != null && df.getVolume().equals(volume.getObject())) {
				cacheEntries.add(new SelectableDiskSafe(df));
				continue myfor;
			}
			logger.error("Messages.Main.could-not-find-cached-disksafe");
		}

		// Created once and reused by later setVolume calls, by updateDiskSafesListFilter and by
		// onOpen$groupDetail.
		if (this.binder == null) {
			this.binder = new AnnotateDataBinder(this);
		}

		binder.bindBean("volume", this.volume);
		binder.bindBean("diskSafes", cacheEntries);

		// With replication disabled the action is treated as NONE, so both flags are false;
		// enabled with EXECUTE_SCRIPT sets only isExecuteScriptAction.
		Volume.ReplicationAction replicationAction =
				volume.getReplicationEnabled() ? volume.getReplicationAction() : Volume.ReplicationAction.NONE;
		binder.bindBean("isExecuteScriptAction", Volume.ReplicationAction.EXECUTE_SCRIPT.equals(replicationAction));
		binder.bindBean("isAmazonGlacierAction", Volume.ReplicationAction.AMAZON_GLACIER.equals(replicationAction));

		User currentUser = SessionUtil.getCurrentUser();

		usersModel.clear();
		groupsModel.clear();

		// Super users see every user and group on the volume. Power users see only the users among
		// their sub-users and the groups they belong to. Any other user gets empty lists.
		if (currentUser.isSuperUser()) {
			usersModel.addAll(volume.getUsers());
			groupsModel.addAll(volume.getGroups());
		} else if (currentUser.isPowerUser()) {
			if (!currentUser.getSubUsers().isEmpty()) {
				for (User user : volume.getUsers()) {
					if (currentUser.getSubUsers().contains(user)) {
						usersModel.add(user);
					}
				}
			}
			if (!currentUser.getGroups().isEmpty()) {
				for (Group group : volume.getGroups()) {
					if (currentUser.getGroups().contains(group)) {
						groupsModel.add(group);
					}
				}
			}
		}

		binder.bindBean("usersModel", usersModel);
		binder.bindBean("groupsModel", groupsModel);
		binder.loadAll();
	}

	public ListModelList<User> getUsersModel() {
		return usersModel;
	}

	public ListModelList<Group> getGroupsModel() {
		return groupsModel;
	}

	public void onClick$groupDetailButton(Event evt) {
		Group group = (Group) WebUtil.getRowBindingData(evt);
		com.dalralin.control.web.group.DetailWindow detailWindow =
				(com.dalralin.control.web.group.DetailWindow) Executions.createComponents(new com.dalralin.control.web.group.Controller()
						.getDetailURL(), null, null);
		// Reloads the row's group by id so the detail window shows current data rather than the
		// bound copy.
		group = GroupFacade.getInstance().findById(group.getId());
		SelectableGroup sgrp = new SelectableGroup(group);
		detailWindow.setObject(sgrp);
		doHighlighted(detailWindow);
	}

	public void onClick$groupUserDetailButton(Event evt) {
		showUserDetail((User) WebUtil.getRowBindingData(evt));
	}

	public void onClick$userDetailButton(Event evt) {
		showUserDetail((User) WebUtil.getRowBindingData(evt));
	}

	/**
	 * A null dashboard URL means logging into the CDP server failed. The sentinel string means
	 * power users are disabled. Otherwise the dashboard opens in a new browser window.
	 */
	public void onClick$cdpServerAnchor(Event event) {
		if (volume.getCdp() != null) {
			String url = WebUtil.getDashboardURL(volume.getCdp());
			if (url == null) {
				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { volume.getCdp().getName(), });
			} else if (url.equals("powersubusernotsupported")) {
				WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",
						new Object[] { volume.getCdp().getName() });
			} else {
				Executions.getCurrent().sendRedirect(url, "_blank");
			}
		}
	}

	public void onClick$viewCDPButton(Event evt) {
		com.dalralin.control.web.cdp.DetailWindow detailWindow =
				(com.dalralin.control.web.cdp.DetailWindow) Executions.createComponents("/CDP/detail.zul", null, null);
		// Reloads the CDP by id instead of passing the volume's own CDP object.
		CDP cdp = CDPFacade.getCDPById(volume.getCdp().getId());
		detailWindow.setCDP(new SelectableCDP(cdp));
		doHighlighted(detailWindow);
	}

	protected void showUserDetail(User user) {
		com.dalralin.control.web.user.DetailWindow detailWindow =
				(com.dalralin.control.web.user.DetailWindow) Executions.createComponents(new com.dalralin.control.web.user.Controller()
						.getDetailURL(), null, null);
		user = UserFacade.getInstance().findById(user.getId());
		detailWindow.setObject(new SelectableUser(user));
		doHighlighted(detailWindow);
	}

	public void onOpen$groupDetail(Event event) {
		// Forwarded events carry the original open event, whose target is the Detail component
		// inside the group row.
		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		Detail groupUserDetail = (Detail) event.getTarget();
		Row row = (Row) groupUserDetail.getParent();
		Grid groupUsersGrid = WebUtil.getFirstChildByClass(groupUserDetail, Grid.class);
		// The users are loaded only on the first expansion; once the grid has a model, later opens
		// skip the lookup.
		if (groupUsersGrid.getModel() == null) {
			Group group = (Group) row.getValue();
			group = GroupFacade.getInstance().findById(group.getId());
			groupUsersGrid.setModel(new ListModelList(new ArrayList(group.getUsers()), false));
			binder.loadComponent(groupUsersGrid);
		}

	}

	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}

	public void onCheck$diskSafeStateOpen(Event evt) {
		updateDiskSafesListFilter();
	}

	public void onCheck$diskSafeStateClosed(Event evt) {
		updateDiskSafesListFilter();
	}

	/**
	 * Rebuilds the disk-safe list for this volume from the two state checkboxes. With both checked
	 * every disk safe on the volume is kept, with only Open checked just open ones are kept, and
	 * with neither checked the list is empty. Requires setVolume to have run, since binder and
	 * volume come from it.
	 */
	protected void updateDiskSafesListFilter() {
		List<SelectableDiskSafe> cacheEntries = new ArrayList<SelectableDiskSafe>();
		for (DiskSafeCachePOJO diskSafe : DiskSafeCache.getInstance().readAll(SessionUtil.getCurrentUser())) {
			DiskSafe df = DiskSafeFacade.getDiskSafeById(diskSafe.getId());

			if (!(df.getVolume() != null && df.getVolume().equals(volume.getObject()))) {
				continue;
			}

			if (!((diskSafeStateOpen.isChecked() && df.getOpen()) || (diskSafeStateClosed.isChecked() && !df
					.getOpen()))) {
				continue;
			}
			cacheEntries.add(new SelectableDiskSafe(df));
		}

		binder.bindBean("diskSafes", cacheEntries);
		binder.loadAll();
	}

	public void onClick$diskSafeDetailButton(Event evt) {
		SelectableDiskSafe diskSafe = (SelectableDiskSafe) WebUtil.getRowBindingData(evt);
		com.dalralin.control.web.disksafe.DetailWindow detailWindow =
				(com.dalralin.control.web.disksafe.DetailWindow) Executions.createComponents(new com.dalralin.control.web.disksafe.Controller()
						.getDetailURL(), null, null);

		// Passes the row's bound object directly, without reloading it as the group and user
		// handlers do.
		detailWindow.setObject(diskSafe);
		doHighlighted(detailWindow);
	}
}
