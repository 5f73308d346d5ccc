/*
 * Read-only detail view of a group that lists its members sorted by username and opens a user
 * detail window for a chosen member. setObject refills and rebinds the member model on each call,
 * and the window reports the group queue and event names and a fixed modal size to its
 * MinimalDetailWindow base.
 */
package com.dalralin.control.web.group;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.user.SelectableUser;

import java.util.ArrayList;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.ListModelList;

@SuppressWarnings("serial")
public class DetailWindow extends MinimalDetailWindow<SelectableGroup, Group, UUID> {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------
	// Static Variables
	// ---------------------------------------------------------------
	public static final Integer MODAL_HEIGHT = 450;
	public static final Integer MODAL_WIDTH = 450;

	/**
	 * Not live: the model keeps its own list, so clearing it never touches the group's user
	 * collection.
	 */
	protected ListModelList<User> usersModel = new BindingListModelList<User>(new ArrayList<User>(), false);

	// ---------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------
	@Override
	public void setObject(SelectableGroup group) {
		super.setObject(group);
		// Clearing first stops members of a previously shown group from piling up when the window
		// is reused.
		usersModel.clear();
		usersModel.addAll(group.getUsers());
		usersModel.sort(com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR, true);
		// Binds the model under the name "usersModel" before loadAll so the page's bindings can
		// resolve it.
		binder.bindBean("usersModel", usersModel);

		binder.loadAll();
	}

	public void onClick$userDetailButton(final Event event) {
		final User user = (User) WebUtil.getRowBindingData(event);

		final com.dalralin.control.web.user.DetailWindow detailWindow =
				(com.dalralin.control.web.user.DetailWindow) Executions.createComponents(
						new com.dalralin.control.web.user.Controller().getDetailURL(), null, null);

		// Reloads the user by id through UserFacade instead of passing on the row's object.
		User u = UserFacade.getInstance().findById(user.getId());
		detailWindow.setObject(new SelectableUser(u));
		detailWindow.setTitle(ELFunctions.getLabelWithParams("Labels.UI.user-details-for", u.getUsername()));
		doHighlighted(detailWindow);
	}


	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}

	@Override
	protected String getEventQueueName() {
		return "groupEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onGroupCreated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onGroupDeleted";
	}

	@Override
	protected String getUpdateEventName() {
		return "onGroupUpdated";
	}

}
