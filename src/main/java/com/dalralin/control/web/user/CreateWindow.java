package com.dalralin.control.web.user;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.userpicker.PickerWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Textbox;

/**
 * Unchecked warnings come from the raw BindingListModelList instances and the raw ListModelList
 * casts of picker event data.
 */
@SuppressWarnings("unchecked")
public class CreateWindow extends MinimalAbstractWindow<SelectableUser, User, UUID> implements AfterCompose {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(CreateWindow.class);

    //Binder
    protected AnnotateDataBinder binder;

    /**
     * Only one of subUserPickerWindow and adminPickerWindow is non-null at a time.
     * onSaveUserPicker relies on this to tell which list a picker save belongs to.
     */
    protected PickerWindow subUserPickerWindow;
    protected PickerWindow adminPickerWindow;
    protected com.dalralin.control.web.grouppicker.PickerWindow groupPickerWindow;

    //Zul Components
    protected Textbox username;
    protected Textbox name;
    protected Textbox password;
    protected Textbox confirmPassword;
    protected Textbox emailAddress;
    protected Radiogroup userType;
    protected Checkbox useLDAPAuthenticationCheckbox;

    protected Groupbox groupsGroupbox;
    protected Combobox groups;
    protected Grid groupsGrid;
    /**
     * The backing lists start empty, so getters never see a null model unless a setter passes one
     * in.
     */
    protected ListModelList<Group> groupsModel = new BindingListModelList(new ArrayList<Group>(), true);

    protected Groupbox agentsGroupbox;
    protected Combobox agents;
    protected Grid agentsGrid;
    protected ListModelList<Agent> agentsModel = new BindingListModelList(new ArrayList<Agent>(), true);

    protected Groupbox subUsersGroupbox;
    protected Combobox subUsers;
    protected Grid subUsersGrid;
    protected ListModelList<User> subUsersModel = new BindingListModelList(new ArrayList<User>(), true);

    protected Groupbox administratorsGroupbox;
    protected Combobox administrators;
    protected Grid administratorsGrid;
    protected ListModelList<User> administratorsModel = new BindingListModelList(new ArrayList<User>(), true);

    protected Groupbox volumesGroupbox;
    protected Combobox volumes;
    protected Grid volumesGrid;
    protected ListModelList<Volume> volumesModel = new BindingListModelList(new ArrayList<Volume>(), true);

    protected boolean passFocused;
    protected boolean confirmFocused;

    @Override
    public void afterCompose() {
        // Power users cannot edit administrators or sub users. Both boxes are removed before the
        // binder is built, so the binder only covers the components that remain.
        super.afterCompose();
        if (SessionUtil.isPowerUser()) {
            administratorsGroupbox.detach();
            subUsersGroupbox.detach();
        }

        binder = new AnnotateDataBinder(this);

        // If loading the LDAP settings fails, the error is logged and the flag stays unbound. The
        // window still opens, with only password authentication offered.
        try {
            LDAPProperties ldapProperties = ServerFacade.getLDAPProperties();
            if (ldapProperties != null && ldapProperties.isEnabled()) {
                binder.bindBean("ldapAuthenticationConfigured", true);
            }
        } catch (IOException ex) {
            logger.error(ex, "Messages.failed-to-load-ldap-settings");
        }

        // loadAll must come after bindBean so the LDAP flag is visible when the components first
        // render.
        binder.loadAll();
    }

    /**
     * Get possible groups that can be assigned to this user.
     *
     * @return possible groups
     */
    public List<Group> getPossibleGroups() {
        List<Group> groups = GroupFacade.getAssignableGroups(SessionUtil.getCurrentUser());
        // The returned list is sorted in place, which also changes the list the facade returned.
        Collections.sort(groups, com.dalralin.control.web.group.Controller.NAME_ASC_COMPARATOR);
        return groups;
    }

    /**
     * Get possible administrator users that can be assigned as administrator of
     * subusers.
     *
     * @return possible administrator users
     */
    public List<User> getPossibleAdministratorUsers() {
        // Copied before sorting so the facade's collection is left untouched.
        List<User> tmp = new ArrayList<User>(UserFacade.getInstance().getAssignablePowerUsers(
                SessionUtil.getCurrentUser()));
        Collections.sort(tmp);
        return tmp;
    }

    /**
     * Get possible subusers that can be assigned to this user.
     *
     * @return possible subusers
     */
    public List<User> getPossibleSubUsers() {
        List<User> tmp = new ArrayList<User>(
                UserFacade.getInstance().getAssignableSubUsers(SessionUtil.getCurrentUser()));
        Collections.sort(tmp);
        return tmp;
    }

    /**
     * Get the trimmed value of the name input component
     *
     * @return trimmed name, or null without a name component
     */
    public String getName() {
        // Unlike the other getters, this one tolerates a missing name component and returns null.
        return name != null ? name.getValue().trim() : null;
    }

    /**
     * Event method for when a save is clicked from the Picker Window.
     *
     * @param event save user picker clicked
     */
    public void onSaveUserPicker(Event event) {
        // This depends on the pick buttons nulling the other picker. A save after pickUserButton
        // replaces the sub user list, and otherwise the administrator list. The replacement skips
        // addAdministrator's one-administrator check, so validate checks the count again.
        if (subUserPickerWindow != null) {
            subUsersModel = (ListModelList) event.getData();
        } else {
            administratorsModel = (ListModelList) event.getData();
        }

        binder.loadAll();
    }

    /**
     * Event method for when the Pick User button is clicked from the UI
     *
     * @param event pick user button clicked
     */
    public void onClick$pickUserButton(Event event) {
        // Clears the admin picker so onSaveUserPicker routes the result to subUsersModel.
        adminPickerWindow = null;
        subUserPickerWindow = WebUtil.createUserPickerWindow(this, subUsersModel, null,
                3, false);
    }

    /**
     * Event method for when the Pick Admin button is clicked
     *
     * @param event pick admin clicked
     */
    public void onClick$pickAdminButton(Event event) {
        // Clears the sub user picker so onSaveUserPicker routes the result to administratorsModel.
        subUserPickerWindow = null;
        adminPickerWindow = WebUtil.createUserPickerWindow(this, administratorsModel, null,
                2, false);
    }

    /**
     * Event method for when a save is clicked from the Group Picker Window.
     *
     * @param event save group picker clicked
     */
    public void onSaveGroupPicker(Event event) {
        groupsModel = (ListModelList) event.getData();

        binder.loadAll();
    }

    /**
     * Event method for when the Pick Group button is clicked
     *
     * @param event pick group clicked
     */
    public void onClick$pickGroupButton(Event event) {
        groupPickerWindow = WebUtil.createGroupPickerWindow(this, groupsModel, null, false);
    }

    /**
     * Get the trimmed value of the username input component
     *
     * @return trimmed username
     */
    public String getUsername() {
        return username.getValue().trim();
    }

    /**
     * Get the password, or the LDAP token when LDAP authentication is used
     *
     * @return password
     */
    public @Nonnull
    String getPassword() {
        // With LDAP checked, the fixed token is returned in place of whatever is typed, and the
        // password boxes are ignored. Without LDAP the typed password is trimmed, so "abc " is
        // returned as "abc".
        return useLDAPAuthenticationCheckbox.isChecked() ? "{LDAP:RSih6jBN5zfwoMYU4RIvdpjXCHAYyrTIhVVoqpVWDQd4WhHqtgMKB6n0tSAlbS2EyWwh31Q9sRRUtN5v2bEFkrHkhDtDCT6lXwyW}" : password.getValue().trim();
    }

    /**
     * Get the trimmed value of the emailAddress input field
     *
     * @return trimmed email address
     */
    public String getEmailAddress() {
        return emailAddress.getValue().trim();
    }

    /**
     * Get the selected user type; non super users can only create sub users
     *
     * @return user type
     */
    public UserType getUserType() {
        // Callers that are not super users always get SUB_USER, whatever radio is selected.
        if (!SessionUtil.isSuperUser()) {
            return UserType.SUB_USER;
        } else {
            // Each radio's value must be a UserType constant name, or valueOf throws
            // IllegalArgumentException. A missing selection causes a NullPointerException.
            return UserType.valueOf((String) userType.getSelectedItem().getValue());
        }
    }

    /**
     * Returns a List with all groups.
     *
     * @return list of groups
     */
    public List<Group> getGroups() {
        // The lists keep their entries when the user type changes, so each getter filters by type.
        // A super user gets a new empty list.
        return getUserType().equals(UserType.SUPER_USER) ? new ArrayList<Group>()
                : groupsModel.getInnerList();
    }

    /**
     * Get groups model
     *
     * @return groups model
     */
    public ListModelList<Group> getGroupsModel() {
        return groupsModel;
    }

    /**
     * Set groups model
     *
     * @param groupsModel new groups model
     */
    public void setGroupsModel(ListModelList<Group> groupsModel) {
        this.groupsModel = groupsModel;
    }

    public List<User> getSubUsers() {
        // Sub users are only kept for power users. Every other type gets a new empty list.
        return getUserType().equals(UserType.POWER_USER) ? subUsersModel.getInnerList()
                : new ArrayList<User>();
    }

    /**
     * Get subUsers model
     *
     * @return subUsers model
     */
    public ListModelList<User> getSubUsersModel() {
        return subUsersModel;
    }

    /**
     * Set sub users model
     *
     * @param subUsersModel new subusers model
     */
    public void setSubUsersModel(ListModelList<User> subUsersModel) {
        this.subUsersModel = subUsersModel;
    }

    /**
     * Returns a List with all administrators.
     *
     * @return list of administrators
     */
    public List<User> getAdministrators() {
        // Administrators are only kept for sub users. Every other type gets a new empty list.
        return getUserType().equals(UserType.SUB_USER) ? administratorsModel.getInnerList()
                : new ArrayList<User>();
    }

    /**
     * Get administrators model
     *
     * @return administrators model
     */
    public ListModelList<User> getAdministratorsModel() {
        return administratorsModel;
    }

    /**
     * Set administrators model
     *
     * @param administratorsModel new administrators model
     */
    public void setAdministratorsModel(ListModelList<User> administratorsModel) {
        this.administratorsModel = administratorsModel;
    }

    /**
     * Returns a List with all volumes.
     *
     * @return list of volumes
     */
    public List<Volume> getVolumes() {
        return getUserType().equals(UserType.SUPER_USER) ? new ArrayList<Volume>()
                : volumesModel.getInnerList();
    }

    /**
     * Get volumes model
     *
     * @return volumes model
     */
    public ListModelList<Volume> getVolumesModel() {
        return volumesModel;
    }

    /**
     * Set volumes model
     *
     * @param volumesModel new volumes model
     */
    public void setVolumesModel(ListModelList<Volume> volumesModel) {
        this.volumesModel = volumesModel;
    }

    /**
     * Returns false and leaves the selection unchanged when the radio group is absent or no radio
     * value matches. The match is exact and case-sensitive.
     */
    protected boolean setUserType(String userTypeString) {
        if (userType != null) {
            for (int x = 0; x < userType.getItemCount(); x++) {
                Radio item = (Radio) userType.getItemAtIndex(x);
                if (item.getValue().equals(userTypeString)) {
                    userType.setSelectedItem(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Event method for when group combobox is selected
     *
     * @param evt combobox event
     */
    public void onOK$groups(Event evt) {
        addGroup(evt);
    }

    /**
     * Event method for when add group button is first clicked.
     *
     * @param evt button event
     */
    public void onClick$addGroupButton(Event evt) {
        addGroup(evt);
    }

    protected void addGroup(Event evt) {
        // Pressing OK or Add with nothing selected in the combobox does nothing.
        if (groups.getSelectedItem() == null) {
            return;
        }

        Group group = (Group) groups.getSelectedItem().getValue();
        // Adding a group already in the list only re-sorts it.
        if (!groupsModel.contains(group)) {
            groupsModel.add(group);
        }

        groupsModel.sort(com.dalralin.control.web.group.Controller.NAME_ASC_COMPARATOR, true);

        // Only the grid is reloaded; the rest of the form keeps its current values.
        binder.loadComponent(groupsGrid);
    }

    /**
     * Event method for when remove group button is clicked from the UI
     *
     * @param evt remove group event
     */
    public void onClick$removeGroupButton(Event evt) {
        Group group = (Group) WebUtil.getRowBindingData(evt);
        // A row whose group is no longer in the list is ignored.
        if (groupsModel.contains(group)) {
            groupsModel.remove(group);
        }

        groupsModel.sort(com.dalralin.control.web.group.Controller.NAME_ASC_COMPARATOR, true);

        binder.loadComponent(groupsGrid);
    }

    /**
     * Event method for when administrator combobox is selected
     *
     * @param evt combobox event
     */
    public void onOK$administrators(Event evt) {
        addAdministrator(evt);
    }

    /**
     * Event method for when add administrator button is first clicked.
     *
     * @param evt button event
     */
    public void onClick$addAdministratorButton(Event evt) {
        addAdministrator(evt);
    }

    protected void addAdministrator(Event evt) {
        if (administrators.getSelectedItem() == null) {
            return;
        }

        User user = (User) administrators.getSelectedItem().getValue();
        // A user may have at most one administrator. Adding a different one while one is listed
        // shows an error on the grid, while re-adding the same one only re-sorts.
        if (administratorsModel.size() >= 1 && !administratorsModel.contains(user)) {
            throw new WrongValueException(administratorsGrid,
                    ELFunctions.getMessage("Messages.UI.user-may-only-have-one-administrator"));
        } else if (!administratorsModel.contains(user)) {
            administratorsModel.add(user);
        }

        administratorsModel.sort(Controller.USERNAME_COMPARATOR, true);

        binder.loadComponent(administratorsGrid);
    }

    /**
     * Event method for when remove administrator button is clicked from the UI
     *
     * @param evt remove administrator event
     */
    public void onClick$removeAdministratorButton(Event evt) {
        User user = (User) WebUtil.getRowBindingData(evt);
        if (administratorsModel.contains(user)) {
            administratorsModel.remove(user);
        }

        administratorsModel.sort(Controller.USERNAME_COMPARATOR, true);

        binder.loadComponent(administratorsGrid);
    }

    /**
     * Event method for when subUser combobox is selected
     *
     * @param evt combobox event
     */
    public void onOK$subUsers(Event evt) {
        addSubUser(evt);
    }

    /**
     * Event method for when add subUser button is first clicked.
     *
     * @param evt button event
     */
    public void onClick$addSubUserButton(Event evt) {
        addSubUser(evt);
    }

    protected void addSubUser(Event evt) {
        if (subUsers.getSelectedItem() == null) {
            return;
        }

        User subUser = (User) subUsers.getSelectedItem().getValue();

        // A sub user who already has an administrator cannot be assigned, even if already in the
        // list.
        if (subUser.getAdministrators().size() >= 1) {
            throw new WrongValueException(subUsersGrid,
                    ELFunctions.getMessage("Messages.UI.user-may-only-have-one-administrator"));
        }

        if (!subUsersModel.contains(subUser)) {
            subUsersModel.add(subUser);
        }

        subUsersModel.sort(Controller.USERNAME_COMPARATOR, true);

        binder.loadComponent(subUsersGrid);
    }

    /**
     * Event method for when remove subUser button is clicked from the UI
     *
     * @param evt remove subUser event
     */
    public void onClick$removeSubUserButton(Event evt) {
        User user = (User) WebUtil.getRowBindingData(evt);
        if (subUsersModel.contains(user)) {
            subUsersModel.remove(user);
        }

        subUsersModel.sort(Controller.USERNAME_COMPARATOR, true);

        binder.loadComponent(subUsersGrid);
    }

    /**
     * Event method for when password field is changed
     *
     * @param event password changed
     */
    public void onChange$password(Event event) {
        validatePasswordFields();
    }

    /**
     * Event method for when confirm password field is changed
     *
     * @param event confirm password changed
     */
    public void onChange$confirmPassword(Event event) {
        validatePasswordFields();
    }

    /**
     * Flag when the focus is set on the password field.
     *
     * @param event password focused
     */
    public void onFocus$password(Event event) {
        passFocused = true;
    }

    /**
     * Flag when the focus is set on the confirmPassword field.
     *
     * @param event confirm password focused
     */
    public void onFocus$confirmPassword(Event event) {
        confirmFocused = true;
    }

    @Override
    public void validate() throws WrongValuesException {
        // Errors are collected rather than thrown one by one, so every failing field is marked in
        // a single pass.
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        try {
            // getValue is called only for its constraint check, which throws WrongValueException.
            // The value is discarded.
            username.getValue().trim();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }

        try {
            validateFinalPassword();
        } catch (WrongValuesException ex) {
            exs.addAll(Arrays.asList(ex.getWrongValueExceptions()));
        }

        try {
            emailAddress.getValue().trim();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }

        // A picker save can replace administratorsModel without addAdministrator's check, so the
        // one-administrator rule is enforced again here.
        if (administratorsModel.size() > 1) {
            exs.add(new WrongValueException(administratorsGrid, ELFunctions
                    .getMessage("Messages.UI.user-may-only-have-one-administrator")));
        }

        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    /**
     * Validates that valid passwords are filled in.
     *
     * @throws WrongValuesException list of incorrect password information
     */
    protected void validateFinalPassword() throws WrongValuesException {
        // LDAP users have no local password, so both password boxes are ignored.
        if (useLDAPAuthenticationCheckbox.isChecked()) {
            return;
        }

        //Clear current wrong values
        WebUtil.clearWrongValue(password);
        WebUtil.clearWrongValue(confirmPassword);

        String pass = password.getRawText();
        String confirm = confirmPassword.getRawText();

        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        /* validate empty passwords */
        if (pass == null || pass.trim().equals("")) {
            exs.add(
                    new WrongValueException(password, ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
        } else {
            if (pass.length() > 255) {
                String errorMsg = ELFunctions.getMessageWithParams(
                        "Messages.UI.password-must-be-x-characters-or-less", 255);
                exs.add(new WrongValueException(password, errorMsg));
            }
        }

        if (confirm == null || confirm.trim().equals("")) {
            exs.add(new WrongValueException(confirmPassword,
                    ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
        } else {
            if (confirm.length() > 255) {
                String errorMsg = ELFunctions.getMessageWithParams(
                        "Messages.UI.password-must-be-x-characters-or-less", 255);
                exs.add(new WrongValueException(confirmPassword, errorMsg));
            }
        }

        /* validate passwords matching */
        if (exs.isEmpty() && !pass.trim().equals(confirm.trim())) {
            exs.add(new WrongValueException(password,
                    ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
            exs.add(new WrongValueException(confirmPassword,
                    ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
        }

        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    /**
     * Validates the password fields while the user types.
     *
     * @throws WrongValuesException errors with password information
     */
    protected void validatePasswordFields() throws WrongValuesException {
        if (useLDAPAuthenticationCheckbox.isChecked()) {
            return;
        }

        //Clear previous wrong values
        WebUtil.clearWrongValue(password);
        WebUtil.clearWrongValue(confirmPassword);

        String pass = password.getRawText();
        String confirm = confirmPassword.getRawText();

        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        if (passFocused) {
            if (pass == null || pass.trim().equals("")) {
                exs.add(new WrongValueException(password,
                        ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
            } else {
                if (pass.length() > 255) {
                    String errorMsg = ELFunctions.getMessageWithParams(
                            "Messages.UI.password-must-be-x-characters-or-less", 255);
                    exs.add(new WrongValueException(password, errorMsg));
                }
            }
        }

        if (confirmFocused) {
            if (confirm == null || confirm.trim().equals("")) {
                exs.add(new WrongValueException(confirmPassword,
                        ELFunctions.getMessage("Messages.UI.password-cannot-be-empty")));
            } else {
                if (confirm.length() > 255) {
                    String errorMsg = ELFunctions.getMessageWithParams(
                            "Messages.UI.password-must-be-x-characters-or-less", 255);
                    exs.add(new WrongValueException(confirmPassword, errorMsg));
                }
            }
        }

        // A mismatch is only reported once both fields have been focused and neither has its own
        // error.
        if (passFocused && confirmFocused && exs.isEmpty() && !pass.trim().equals(confirm.trim())) {
            exs.add(new WrongValueException(password,
                    ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
            exs.add(new WrongValueException(confirmPassword,
                    ELFunctions.getMessage("Messages.UI.passwords-dont-match")));
        }

        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    @Override
    public String getSubmitEvent() {
        // The event name that signals a new user is being submitted.
        return "onCreateItem";
    }

}
