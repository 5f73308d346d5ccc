/*
 * Shows a user's details in a modal window and lets each row in its grids open a further detail
 * window: admin, sub-user and user rows open another user DetailWindow, and group rows open a
 * group detail window. Each handler reads the row's bound object, reloads it by id through the
 * facade, wraps it in a Selectable type and sets a title before showing the window. The remaining
 * overrides give the base class the modal size and the queue and event names for user changes.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.group.SelectableGroup;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;

public class DetailWindow extends MinimalDetailWindow<SelectableUser, User, UUID> {
    private static final long serialVersionUID = 1L;

    private static final Integer MODAL_HEIGHT = 600;
    private static final Integer MODAL_WIDTH = 450;

    /**
     * Admin and sub-user rows reuse the user handler, since each of those rows is bound to a User.
     */
    public void onClick$adminDetailButton(Event evt) {
        onClick$userDetailButton(evt);
    }

    public void onClick$subUserDetailButton(Event evt) {
        onClick$userDetailButton(evt);
    }

    public void onClick$userDetailButton(Event event) {
        User user = (User) WebUtil.getRowBindingData(event);
        // The cast holds only if the page at the detail URL has a DetailWindow as its root
        // component.
        DetailWindow detailWindow = (DetailWindow) Executions
                .createComponents((new Controller()).getDetailURL(), null, null);
        // Reloads the user by id so the new window shows stored data instead of the row's copy.
        user = UserFacade.getInstance().findById(user.getId());
        detailWindow.setObject(new SelectableUser(user));
        detailWindow.setTitle(
                ELFunctions.getLabelWithParams("Labels.UI.user-details-for", user.getUsername()));
        doHighlighted(detailWindow);
    }

    public void onClick$groupDetailButton(Event evt) {
        Group group = (Group) WebUtil.getRowBindingData(evt);
        com.dalralin.control.web.group.DetailWindow detailWindow = (com.dalralin.control.web.group.DetailWindow) Executions
                .createComponents((new com.dalralin.control.web.group.Controller()).getDetailURL(),
                        null, null);
        group = GroupFacade.getInstance().findById(group.getId());
        detailWindow.setObject(new SelectableGroup(group));
        detailWindow.setTitle(
                ELFunctions.getLabelWithParams("Labels.UI.group-details-for", group.getName()));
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
        return "userEventQueue";
    }

    @Override
    protected String getCreateEventName() {
        return "onUserCreated";
    }

    @Override
    protected String getDeleteEventName() {
        return "onUserDeleted";
    }

    @Override
    protected String getUpdateEventName() {
        return "onUserUpdated";
    }
}
