/*
 * Backs the user-account list screen and supplies the generic list window with its queue and event
 * names, sort defaults, pager key and column headers. Create, edit and delete, single and bulk, go
 * through the User facade. Disabling and enabling run as chains of echoed ZK events: each step
 * shows a busy message and echoes the next, so the message renders before the work runs. The
 * disableWindow and inherited bulkResultsWindow fields carry state across the disable chain.
 * Sub-users and policies are handled one per event from a LinkedList queue passed along as event
 * data.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.facade.PasswordEncoder;
import com.dalralin.backup.server.facade.UserException;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.Facade;
import com.dalralin.control.facade.FacadeUtil;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.MinimalAbstractListWindow;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.util.LocalizedException;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

/**
 * Rows are SelectableUser wrappers, entities are User and ids are UUID.
 */
public class ListWindow extends MinimalAbstractListWindow<SelectableUser, User,
                                                        UUID> {

    private static final long serialVersionUID = 1L;
    protected Menulistheader selectUsernameColumn;
    protected Menulistheader selectNameColumn;
    protected Menulistheader selectEmailAddressColumn;
    protected Menulistheader selectUserTypeColumn;


    /**
     * Supplies the create and edit windows that the create and edit actions read their field
     * values from, and the list filter key.
     */
    protected Controller controller = new Controller();

    @Override
    protected MinimalController<SelectableUser, User, UUID> getController() {
        return controller;
    }

    /**
     * Each string below is handed to the base list window, so a change must match any code that
     * posts to that queue or event.
     */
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

    @Override
    protected String getFilterEventName() {
        return "onUserFilterChanged";
    }

    @Override
    protected String getDefaultSortProperty() {
        return "userName";
    }

    @Override
    protected QueryOrderByType getDefaultSortOrder() {
        return QueryOrderByType.ASCENDING;
    }

    /**
     * The filter key comes from the controller, so the list and the controller use the same key.
     */
    @Override
    protected String getFilterKey() {
        return getController().
            getListFilterParamKey();
    }

    @Override
    protected String getPagerKey() {
        return "usersPerPage";
    }

    /**
     * A fresh LinkedList is returned on every call, in the order username, name, email address,
     * user type.
     */
    @Override
    protected List<Menulistheader> getSortedMenulistheaders() {

        List<Menulistheader> menulistHeaders = new LinkedList<Menulistheader>();

        menulistHeaders.add(selectUsernameColumn);
        menulistHeaders.add(selectNameColumn);
        menulistHeaders.add(selectEmailAddressColumn);
        menulistHeaders.add(selectUserTypeColumn);

        return menulistHeaders;
    }

    /**
     * An image name and message keys used to label the bulk delete results dialog.
     */
    @Override
    protected void setBulkDeleteValues(BulkResultsWindow bulkResultsWindow) {
        bulkResultsWindow.setResultsImage("user");
        bulkResultsWindow.setResultsAction("Messages.UI.deleting-users");
        bulkResultsWindow.setResultsName("Labels.UI.user");
    }

    @Override
    protected void setBulkEditValues(BulkResultsWindow bulkResultsWindow) {
        throw new RuntimeException("Not Implemented");
    }


    /**
     * Builds a new User from the create window and stores it with facade.create. It returns true
     * on success, or false after showing an error box that names the username.
     */
    @Override
    protected boolean performCreateAction() {

        CreateWindow createWindow =
            (CreateWindow)controller.getCreateWindow();

        User user = new User();
        user.setUsername(createWindow.getUsername());
        // Only the encoded form of the password is put on the User; the second argument to
        // encodePassword is null.
        user.setPassword(new PasswordEncoder().encodePassword(createWindow.
                                                              getPassword(),
                                                              null));
        user.setName(createWindow.getName());
        user.setEmailAddress(createWindow.getEmailAddress());
        user.setUserType(createWindow.getUserType());

        // Groups are copied for every user type; the other relations depend on the type chosen
        // below.
        user.getGroups().addAll(createWindow.getGroups());

        // Power users receive the chosen sub-users and sub-users receive the chosen
        // administrators; any other type gets neither.
        if (user.isPowerUser()) {
            user.getSubUsers().addAll(createWindow.getSubUsers());

        } else if (user.isSubUser()) {
            user.getAdministrators().addAll(createWindow.getAdministrators());

            User currentUser = SessionUtil.getCurrentUser();
            
            // A power user creating a sub-user is added as one of its administrators, and the
            // contains check keeps it from being listed twice.
            if(SessionUtil.isPowerUser()) {
                if(!user.getAdministrators().contains(currentUser)) {
                    user.getAdministrators().add(currentUser);
                }
            }
            // The same link is mirrored into the session user's sub-user collection, so both sides
            // of the relation agree before create runs.
            if(SessionUtil.isPowerUser() && !SessionUtil.getCurrentUser().getSubUsers().contains(user)) {
                SessionUtil.getCurrentUser().getSubUsers().add(user);
            }
        }

        Facade<User, UUID> facade = FacadeUtil.getFacade(User.class);

        try {
            facade.create((POJO) user);
            return true;
        } catch (LocalizedException ex) {
            WebUtil.showErrorBox(ex,
                                 "Messages.UI.could-not-create-user",
                                 user.getUsername());

        }

        return false;
    }

    /**
     * Removes one user through the facade, but first refuses to delete the logged-in user.
     * Failures show an error box with the username, and nothing is reported back to the caller.
     */
    @Override
    protected void performDeleteAction(User user) {

        // Can't delete yourself
        if (user.equals(SessionUtil.getCurrentUser())) {
            WebUtil.showErrorBox("Messages.UI.user-can-not-delete-himself");
            return;
        }

        Facade<User, UUID> facade = FacadeUtil.getFacade(User.class);

        try {
            facade.remove((POJO) user);
        } catch (LocalizedException ex) {

            WebUtil.showErrorBox(ex,
                                 "Messages.UI.could-not-delete-user",
                                 user.getUsername());

        }
    }

    /**
     * Bulk counterpart of performDeleteAction. Instead of dialogs, each refusal or failure becomes
     * an entry in bulkResultsWindow plus one error-count increment, so the batch keeps going.
     */
    @Override
    protected void performBulkDeleteAction(User user) {

        // Can't delete yourself
        if (user.equals(SessionUtil.getCurrentUser())) {
            
            this.bulkResultsWindow.addError(user.getUsername(),
                                      ELFunctions.getMessage("Messages.UI.user-can-not-delete-himself"),
                                      "error");

            this.bulkResultsWindow.addErrorCount();
            
            return;
        }

        Facade<User, UUID> facade = FacadeUtil.getFacade(User.class);

        try {
            facade.remove((POJO) user);

        } catch (LocalizedException ex) {
            debug.error(ex);
            // The message is rebuilt from the exception's key and arguments. The entry is tagged
            // disabled, where the self-delete entry above uses error.
            this.bulkResultsWindow.addError(user.getUsername(),
                                      ELFunctions.getMessageWithParams(ex.
                                                                       getMsgKey(),
                                                                       (Object[])ex.
                                                                       getVarArgs()),
                                      "disabled");
            this.bulkResultsWindow.addErrorCount();

        }
    }

    /**
     * Copies the edit window's fields onto the given User and saves it with facade.merge. It
     * returns true on success, or false after an error box that names the user's id.
     */
    @Override
    protected boolean performEditAction(User user) {

        EditWindow editWindow =
            (EditWindow)controller.getEditWindow();

        user.setUsername(editWindow.getUsername());
        user.setName(editWindow.getName());
        user.setEmailAddress(editWindow.getEmailAddress());

        // A blank field leaves the stored encoded password untouched, just as the placeholder
        // does; any other text is encoded and replaces it.
        String newPassword = editWindow.getPassword();
        
        // The edit window shows this placeholder when the password was left unchanged
        if (!newPassword.isEmpty() && !newPassword.equals("n5iq2!e)ap92Go#n")) {
            user.setPassword((new PasswordEncoder()).encodePassword(newPassword,
                                                                    null));
        }
        
        user.setUserType(editWindow.getUserType());

        // All three relations are cleared and then refilled by type: groups and sub-users only for
        // power users, administrators only for sub-users. Any other type is saved with all three
        // empty.
        user.getGroups().clear();
        user.getAdministrators().clear();
        user.getSubUsers().clear();

        if (user.isPowerUser()) {
            user.getGroups().addAll(editWindow.getGroups());
            user.getSubUsers().addAll(editWindow.getSubUsers());

        } else if (user.isSubUser()) {
            user.getAdministrators().addAll(editWindow.
                                            getAdministrators());
        }

        Facade<User, UUID> facade = FacadeUtil.getFacade(User.class);

        try {
            facade.merge((POJO) user);
            return true;
        } catch (LocalizedException ex) {
            WebUtil.showErrorBox(ex,
                                 "Messages.UI.could-not-save-changes-to-user",
                                 user.getId());

        }

        return false;
    }

    @Override
    protected void performBulkEditAction(User pojo) {
        throw new RuntimeException("Not Implemented");
    }

    
    /**
     * The query parameters are built by UserFacade from the session's current user, so they can
     * differ per logged-in user.
     */
    @Override
    protected List<QueryParameter<?>> getPermissionQueryList() {
        return UserFacade.getInstance().buildUserQueryParametersForUser(SessionUtil.getCurrentUser());
    }
    
    /*
     * Disable user code
     */
    protected DisableWindow disableWindow;
    
    /**
     * Disable a user, displaying checks for subusers and policies if required
     * 
     * @param event 
     */
    public void onClick$disableUser(Event event) {
        // Reads the SelectableUser bound to the clicked row.
        SelectableUser row = (SelectableUser)WebUtil.getRowBindingData(event);
        // A disable window closed with its cancel button is no longer on the page.
        if(disableWindow != null && disableWindow.getPage() == null)
            disableWindow = null;
        
        // If disabling yourself
        if(SessionUtil.getCurrentUser().equals(row.getObject())) {
            // A user may not disable their own account.
            WebUtil.showErrorBox("Messages.UI.you-cannot-disable-yourself");
            
        // If standard user, don't display check window
        } else if(!row.isPowerUser()) {
            // Non-power users need no options dialog, so the row goes straight to onDisable, which
            // takes the id from the row.
            Events.echoEvent(
                "onDisable", this, row);
            
        // If user is an administrator, display options
        } else { // Power User
            // Any earlier dialog is detached first, so only one disable dialog hangs under this
            // window.
            if(disableWindow != null)
                disableWindow.detach();
            
            // The dialog is created under this window from the controller's disable URL, bound to
            // the chosen user and set to post onDisable on submit. Auto-detach is turned off
            // because the later steps still read its options and detach it themselves; it is then
            // shown highlighted.
            disableWindow = (DisableWindow)Executions.createComponents(
                new Controller().getDisableURL(), this, null);

            disableWindow.setObjectID(User.class, row.getId());
            disableWindow.setSubmitEvent("onDisable");
            disableWindow.setAutoDetach(false);
            disableWindow.doHighlighted();
        }
    }
    
    /**
     * Accepts DisableWindow and SelectableUser events
     * 
     * @param event 
     */
    public void onDisable(Event event) {
        // Resolves the user id from a SelectableUser on the direct path, or else from the open
        // dialog on the submit path; with neither it throws.
        UUID userId = null;
        
        if( event.getData() != null &&
            event.getData() instanceof SelectableUser ) {
            SelectableUser row = (SelectableUser)event.getData();
            userId = row.getId();
            
        } else if( disableWindow != null ) {
            userId = disableWindow.getObjectID();
        }
        
        if( userId == null )
        throw new IllegalStateException("Event data is not SelectableUser and disable window object is not available");
        
        // The busy message is shown first and the work is echoed to onDoDisable, so the client
        // renders the message before the long step runs.
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling-user", userId));
        
        Events.echoEvent("onDoDisable", this, userId);
    }

    /**
     * Main disable user
     * 
     * @param event 
     */
    public void onDoDisable(Event event) {
        // Disables the main user. Both option flags stay false when no dialog is open, so the
        // direct path disables only this one account.
        Clients.clearBusy();
        
        if(event.getData() != null &&
            event.getData() instanceof UUID) {
            
            UUID userId = (UUID)event.getData();
            boolean disablePolicies = false;
            boolean disableSubusers = false;
            
            // A dialog bound to a different user than the event's id is treated as a broken state
            // and throws.
            if(disableWindow != null) {
                if(!disableWindow.getObjectID().equals(userId))
                throw new IllegalStateException("Disable window user does not match event data user");
                
                disablePolicies = disableWindow.getDisablePolicies();
                disableSubusers = disableWindow.getDisableSubusers();
            }
            
            // The user is reloaded by id rather than taken from the row, so the merge works on the
            // stored entity.
            User user = UserFacade.getInstance().findById(userId);
            
            if(user != null) {
                try {
                    user.setEnabled(false);
                    UserFacade.getInstance().merge(user);
                    logger.info("Messages.UI.successfully-disabled-user", user.getUsername());
                    
                    // With neither option chosen the chain ends here: the dialog is removed and a
                    // success box is shown.
                    if(!disablePolicies && !disableSubusers) {
                        if(disableWindow != null) {
                            disableWindow.detach();
                            disableWindow = null;
                        }
                        
                        WebUtil.showSuccessBox("Messages.UI.successfully-disabled-user", user.getUsername());
                        
                        return;
                    }
                    
                } catch (UserException ex) {
                    // On failure the chain stops with an error box, and the dialog is left in
                    // place.
                    WebUtil.showErrorBox(ex,
                                "Messages.UI.could-not-disable-user",
                                 user.getUsername());
                    
                    return;
                }
                
                // Display bulk results
                bulkResultsWindow =
                        (BulkResultsWindow)Executions.createComponents(
                            "/Includes/bulk-results.zul", this, null);

                    // The results window is created hidden. The sub-user and policy steps add
                    // errors to it, and only the final step decides whether to display or discard
                    // it. The entity count is raised once for the main user.
                    bulkResultsWindow.setResultsImage("users");
                    bulkResultsWindow.setResultsCaption("Messages.UI.disable-user-results");
                    bulkResultsWindow.setResultsAction("Labels.UI.disable-user");
                    bulkResultsWindow.setResultsName("Labels.UI.name");

                    bulkResultsWindow.setVisible(false);

                    bulkResultsWindow.addEntityCount();
                    
                // Continue with subusers, or with policies
                Events.echoEvent(disableSubusers ? "onDisableSubusersSetup" : "onDisablePoliciesSetup", this, user);
            } else {
                // The user was not found by id, so an error box names the id.
                WebUtil.showErrorBox("Messages.VALIDATION.user-not-found", userId);
            }
            
        } else {
            throw new IllegalStateException("Event data is not UUID");
        }
    }
    
    /**
     * Starts the sub-user pass by wrapping the User and reading its sub-users into a queue. An
     * empty queue skips straight to policies if they were chosen; otherwise it ends the chain with
     * both windows removed and a success box.
     */
    public void onDisableSubusersSetup(Event event) {
        Object data = event.getData();
        
        if(data != null &&
            data instanceof User) {
            
            SelectableUser selectableUser = new SelectableUser((User)data);
            
            // Copied into a new LinkedList, so popping entries never alters the user's own
            // collection; the list travels as event data between steps.
            LinkedList<User> users = new LinkedList<>(selectableUser.getSubUsers());
            
            if(users.size() > 0) {
                Events.echoEvent("onDisableSubusers", this, users);
            } else {
                // Disable policies
                if(disableWindow.getDisablePolicies())
                Events.echoEvent("onDisablePoliciesSetup", this, selectableUser);
                
                else {
                    // No errors can have been recorded on this path yet, so the results window is
                    // discarded unseen.
                    disableWindow.detach();
                    disableWindow = null;
                    bulkResultsWindow.detach();
                    bulkResultsWindow = null;
                    WebUtil.showSuccessBox("Messages.UI.successfully-disabled-user",
                        selectableUser.getUserName());
                }
            }
        } else {
            // Unexpected event data is only logged; the chain stops and both windows stay open.
            String msg = String.format("Event data: %s of type: %s; expected type: %s", data,
                data.getClass().getName(), User.class.getName());
            
            debug.error(msg);
        }
    }
    
    /**
     * Shows a busy message naming the next sub-user. element() peeks without removing, and both
     * senders check first that the queue is non-empty.
     */
    public void onDisableSubusers(Event event) {
        LinkedList<User> users = (LinkedList<User>)event.getData();
        
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling-user", users.element().getUsername()));
        
        Events.echoEvent("onDoDisableSubusers", this, users);
    }
    
    /**
     * Handles one sub-user per event: pop the head, reload it, disable it if it is still enabled,
     * then echo the next step. Sub-users that are already disabled are skipped without an entry.
     */
    public void onDoDisableSubusers(Event event) {
        Clients.clearBusy();
        
        LinkedList<User> users = (LinkedList<User>)event.getData();
        
        User user = users.pop();
        
        User realUser = UserFacade.getInstance().findById(user.getId());
        
        if(realUser != null) {
            try {
                if(realUser.isEnabled()) {
                    realUser.setEnabled(false);
                    UserFacade.getInstance().merge(realUser);
                    logger.info("Messages.UI.successfully-disabled-user", realUser.getUsername());
                }
            } catch (UserException ex) {
                // Failures are recorded per sub-user and the loop continues. The error count is
                // raised only when hasErrorCount() reports false, so this loop adds at most one
                // increment.
                bulkResultsWindow.addError(user.getUsername(), ex.getMessage(), "user");
                
                if(!bulkResultsWindow.hasErrorCount())
                bulkResultsWindow.addErrorCount(); 
            }
        } else {
            // A sub-user that can no longer be found is recorded the same way.
            bulkResultsWindow.addError(user.getUsername(), ELFunctions.getMessage("Messages.VALIDATION.user-not-found"), "user");
            
            if(!bulkResultsWindow.hasErrorCount())
            bulkResultsWindow.addErrorCount();
        }
        
        // Next subuser disable
        if(!users.isEmpty()) {
            Events.echoEvent("onDisableSubusers", this, users);
        
        // Policy disable
        } else {
            // When the queue is empty, the chain moves on to policies with the main user reloaded
            // from the dialog's id, or finishes.
            if(disableWindow.getDisablePolicies())
                Events.echoEvent("onDisablePoliciesSetup", this,
                    UserFacade.getInstance().findById(disableWindow.getObjectID()));
                
            // Nothing left, decide what to do
            else {
                // The user and id are read before the dialog is detached and its field cleared,
                // since both come from the dialog. If the user can't be reloaded, the success box
                // falls back to the id text and then to an empty string.
                User disabledUser = UserFacade.getInstance().findById(disableWindow.getObjectID());
                UUID disableId = disableWindow.getObjectID();
                disableWindow.detach();
                disableWindow = null;
                
                // If errors were recorded, the results window is kept and displayed; otherwise it
                // is discarded and a success box is shown instead.
                if(bulkResultsWindow.hasErrorCount()) {
                    bulkResultsWindow.display();
                    
                } else {
                    bulkResultsWindow.detach();
                    bulkResultsWindow = null;

                    WebUtil.showSuccessBox("Messages.UI.successfully-disabled-user",
                        disabledUser != null ? disabledUser.getUsername() : disableId != null ? disableId.toString() : "");
                }
            }
        }
    }
    
    /**
     * Starts the policy pass for the main user and accepts either a SelectableUser or a User. Null
     * or any other data is logged and ends the chain.
     */
    public void onDisablePoliciesSetup(Event event) {
        Object data = event.getData();
        SelectableUser selectableUser = null;
        
        if(data == null) {
            logger.error("Event data cannot be null");
            return;
            
        } else if(data instanceof SelectableUser) {
            selectableUser = (SelectableUser)data;
            
        } else if(event.getData() instanceof User) {
            selectableUser = new SelectableUser((User)data);
            
        } else {       
            String msg = String.format("Event data: %s of type: %s; expected type: %s or type: %s", data,
                data.getClass().getName(), User.class.getName(), SelectableUser.class.getName());
            
            debug.error(msg);
            
            return;
        }
        
        // Policies are gathered from each of the user's agent permissions, each disk safe of that
        // agent and each policy of that disk safe. For example, two agents that each have one disk
        // safe holding three policies give a queue of six.
        LinkedList<Policy> policies = new LinkedList<>();

        // Fill policies linked list
        LinkedList<UserAgentPermission> uaps = new LinkedList<>(selectableUser.getAgents());

        for(UserAgentPermission uap : uaps) {
            for(DiskSafe diskSafe: DiskSafeFacade.getDiskSafesForAgent(uap.getAgent())) {
                policies.addAll(PolicyFacade.getPoliciesForDiskSafe(diskSafe));
            }
        }
        
        // With no policies found the chain ends. The results window is displayed when its entity
        // count is above zero; otherwise it is replaced by a success box.
        if(policies.size() > 0) {
            Events.echoEvent("onDisablePolicies", this, policies);
            
        } else {
            disableWindow.detach();
            disableWindow = null;
            
            if(bulkResultsWindow.getEntityCount() > 0) {
                bulkResultsWindow.display();
                
            } else {
                bulkResultsWindow.detach();
                bulkResultsWindow = null;

                WebUtil.showSuccessBox("Messages.UI.successfully-disabled-user",
                    selectableUser.getUserName());
            }
        }
    }
    
    /**
     * Shows a busy message naming the next policy; callers only ever send a non-empty queue.
     */
    public void onDisablePolicies(Event event) {
        LinkedList<Policy> policies = (LinkedList<Policy>)event.getData();
        
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling-policy", policies.element().getName()));
        
        Events.echoEvent("onDoDisablePolicies", this, policies);
    }
    
    /**
     * Handles one policy per event: pop it, ask the DCC dispatcher to disable it, record any
     * DispatcherException, and echo the next policy until the queue is empty.
     */
    public void onDoDisablePolicies(Event event) {
        Clients.clearBusy();
        
        LinkedList<Policy> policies = (LinkedList<Policy>)event.getData();
        
        Policy policy = policies.pop();
        
        try {
            // The dispatcher's Policy is fully qualified because the imported dao Policy has the
            // same simple name. It carries only the policy UUID and the id returned by getCdp().
            com.dalralin.web.dispatcher.pojo.Policy dispatcherPolicy = new com.dalralin.web.dispatcher.pojo.Policy();
            dispatcherPolicy.setUUID(policy.getId());
            dispatcherPolicy.setCdpId(policy.getCdp().getId());

            Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
            dispatcher.disablePolicy(dispatcherPolicy);
            
        } catch(DispatcherException ex) {
            bulkResultsWindow.addError(policy.getName(), ex.getMessage(), "data-protection-policy");
            
            if(!bulkResultsWindow.hasErrorCount())
            bulkResultsWindow.addErrorCount(); 
        }
        
        if(!policies.isEmpty()) {
            Events.echoEvent("onDisablePolicies", this, policies);
            
        } else {
            // Ends the same way as the sub-user pass: read the user and id from the dialog and
            // detach it. Then show the results window if errors were recorded, or a success box
            // otherwise.
            User disabledUser = UserFacade.getInstance().findById(disableWindow.getObjectID());
            UUID disableId = disableWindow.getObjectID();
            disableWindow.detach();
            disableWindow = null;

            if(bulkResultsWindow.hasErrorCount()) {
                bulkResultsWindow.display();
                
            } else {
                bulkResultsWindow.detach();
                bulkResultsWindow = null;

                WebUtil.showSuccessBox("Messages.UI.successfully-disabled-user",
                    disabledUser != null ? disabledUser.getUsername() : disableId != null ? disableId.toString() : "");
            }
        }
    }
    
    /*
     * Enable User Methods
     */
    
    public void onClick$enableUser(Event event) {
        // Enabling needs no dialog, so the clicked row goes straight into the onEnable and
        // onDoEnable chain.
        SelectableUser row = (SelectableUser)WebUtil.getRowBindingData(event);
        Events.echoEvent("onEnable", this, row);
    }
    
    /**
     * The busy message comes first and then the echo, so the message renders before onDoEnable
     * runs.
     */
    public void onEnable(Event event) {
        SelectableUser selectableUser = (SelectableUser)event.getData();
        
        Clients.showBusy(ELFunctions.getMessageWithParams(
            "Messages.UI.enabling-user", selectableUser.getUserName()));
        
        Events.echoEvent("onDoEnable", this, selectableUser);
    }
    
    /**
     * Reloads the user by id, enables and merges it, then logs and shows a success box. A
     * UserException or a missing user gives an error box, and data that is not a SelectableUser
     * throws.
     */
    public void onDoEnable(Event event) {
        Clients.clearBusy();
        
        if(event.getData() != null && event.getData() instanceof SelectableUser) {
            SelectableUser selectableUser = (SelectableUser)event.getData();
            User user = UserFacade.getInstance().findById(selectableUser.getId());
            
            if(user != null) {
                try {
                    user.setEnabled(true);
                    UserFacade.getInstance().merge(user);
                    logger.info("Messages.UI.successfully-enabled-user", selectableUser.getUserName());
                    WebUtil.showSuccessBox("Messages.UI.successfully-enabled-user", selectableUser.getUserName());

                } catch (UserException ex) {
                    WebUtil.showErrorBox(ex,
                             "Messages.UI.could-not-enable-user",
                             selectableUser.getUserName());
                }
            } else
            WebUtil.showErrorBox("Messages.VALIDATION.user-not-found", selectableUser.getUserName());
            
        } else
        throw new IllegalStateException("Event data is not SelectableUser");
    }
}
