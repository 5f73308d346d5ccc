/*
 * Paged, sortable list of groups, tied to the shared group event queue and to session keys for its
 * filter and page size. Create and edit read values from the controller's create or edit window
 * and persist through the Group facade; single delete shows failures in a dialog, while bulk
 * delete records each failure in the bulk results window. Rows are limited by permission
 * parameters built for the current session user.
 */
package com.dalralin.control.web.group;

import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.Facade;
import com.dalralin.control.facade.FacadeUtil;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.MinimalAbstractListWindow;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.util.LocalizedException;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class ListWindow
	extends MinimalAbstractListWindow<SelectableGroup, Group, UUID> {

	static final long serialVersionUID = 1L;

	protected Menulistheader selectNameColumn, selectDescriptionColumn;

	/**
	 * Private Controller used for URLs, the filter key and the create and edit windows that the
	 * perform actions read.
	 */
	protected Controller controller = new Controller();

	// ---------------------------------------------------------------
	// Abstract Methods
	// ---------------------------------------------------------------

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

	@Override
	protected String getFilterEventName() {
		// Same string Controller returns to Actions as the filter event name.
		return "onGroupFilterChanged";
	}

	@Override
	protected String getDefaultSortProperty() {
		return "name";
	}

	@Override
	protected QueryOrderByType getDefaultSortOrder() {
		return QueryOrderByType.ASCENDING;
	}

	@Override
	protected String getFilterKey() {
		// Same session key that Actions reads to show the clear-filter link.
		return getController().getListFilterParamKey();
	}

	@Override
	protected String getPagerKey() {
		return "groupsPerPage";
	}

	@Override
	protected List<Menulistheader> getSortedMenulistheaders() {
		List<Menulistheader> menulistHeaders = new LinkedList<Menulistheader>();
		menulistHeaders.add(selectNameColumn);
		menulistHeaders.add(selectDescriptionColumn);
		return menulistHeaders;
	}

	@Override
	protected MinimalController<SelectableGroup, Group, UUID> getController() {
		return controller;
	}
	
	@Override
	public void additionalAfterComposeWork() {
		// No work needed here
	}
	
	@Override
	protected void setBulkDeleteValues(BulkResultsWindow bulkResultsWindow) {
		// The setters get an image name and message keys rather than localized text.
		bulkResultsWindow.setResultsImage("group");
		bulkResultsWindow.setResultsAction("Messages.UI.deleting-groups");
		bulkResultsWindow.setResultsName("Labels.UI.group");
	}
	
	@Override
	protected void setBulkEditValues(BulkResultsWindow bulkResultsWindow) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	protected boolean performCreateAction() {
		CreateWindow createWindow = (CreateWindow) controller.getCreateWindow();
		// Name and description arrive trimmed from the create window; the member list is its live
		// model list.
		Group group = new Group();

		group.setName(createWindow.getName());
		group.setDescription(createWindow.getDescription());
		group.setUsers(createWindow.getUsers());

		Facade<Group, UUID> facade = FacadeUtil.getFacade(Group.class);
		try {
			facade.create(group);
			return true;

		}
		catch (LocalizedException ex) {
			// Returns false after showing the error, with the group's name as the message
			// parameter.
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-create-group", new Object[] {group.getName()});
			return false;
		}
	}

	@Override
	protected void performDeleteAction(Group pojo) {
		Facade<Group, UUID> facade = FacadeUtil.getFacade(Group.class);
		try {
			facade.remove(pojo);
		}
		catch (LocalizedException ex) {
			// A failed single delete only shows an error box; nothing is returned to the caller.
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-group", new Object[] {pojo.getName()});
		}
	}

	@Override
	protected void performBulkDeleteAction(Group pojo) {
		Facade<Group, UUID> facade = FacadeUtil.getFacade(Group.class);
		try {
			facade.remove(pojo);
		}
		catch (LocalizedException ex) {
			debug.error(ex);
			// Logs, then adds a row with the group name and the exception's localized message, and
			// counts it, instead of letting the exception propagate.
			bulkResultsWindow.addError( pojo .getName(), ELFunctions.getMessageWithParams( ex.getMsgKey(), (Object[]) ex.getVarArgs() ), "disabled");
			bulkResultsWindow.addErrorCount();
		}		
	}

	@Override
	protected boolean performEditAction(Group pojo) {
		// Only super users may change the name and description. The member list
		// is taken from the edit window; for super users, existing members that
		// the window doesn't list (all but power users) are kept as well; for other
		// users, existing members that are not their own sub-users.

		User currentUser = SessionUtil.getCurrentUser();
		EditWindow editWindow = (EditWindow) controller.getEditWindow();
		if (currentUser.isSuperUser()) {
			pojo.setName(editWindow.getName());
			pojo.setDescription(editWindow.getDescription());
		}

		// prevent duplicates with a Set
		Set<User> newUsers = new HashSet<User>(editWindow.getUsers());
		// Example for a power user: the group holds A, a sub-user of the current user, and B, who
		// is not. With the form listing C, the result is {C, B}; A is dropped.
		if (currentUser.isSuperUser()) {
			// Example for a super user: the group holds power user P and regular user R, and the
			// form lists Q; the result is {Q, R}, so removing P in the form removes it here.
			for (User user : pojo.getUsers()) {
				if (!user.isPowerUser()) {
					newUsers.add(user);
				}
			}
		} else {
			// keep existing members that are not the current user's sub-users
			for (User user : pojo.getUsers()) {
				if (!currentUser.getSubUsers().contains(user)) {
					newUsers.add(user);
				}
			}
		}
		// Clears and refills the group's own collection rather than replacing it, so merge sees
		// the same collection holding the new members.
		pojo.getUsers().clear();
		pojo.getUsers().addAll(newUsers);

		Facade<Group, UUID> facade = FacadeUtil.getFacade(Group.class);
		try {
			facade.merge(pojo);
			return true;
		}
		catch (LocalizedException ex) {
			// On failure the message names the group by id, not by name, and false is returned.
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-save-changes-to-group", new Object[] {pojo.getId()});
			return false;
		}
	}

	@Override
	protected void performBulkEditAction(Group pojo) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	protected List<QueryParameter<?>> getPermissionQueryList() {
		// Permission parameters are built by UserFacade from the current session user.
		return UserFacade.getInstance().buildGroupQueryParametersForUser(SessionUtil.getCurrentUser());
	}


}
