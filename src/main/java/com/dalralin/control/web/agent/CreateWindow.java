/*
 * Lets a user create an agent, or edit one through the inherited obj, by choosing a CDP, entering
 * hostname, description and port, naming an owner and granting per-user and per-group agent
 * permissions. Choosing a CDP stores only cdpId and rebinds the cdp, spec and features beans,
 * which makes the group and user dropdowns non-empty. The owner's rights live in ownerPerm, and
 * the other users' and groups' rights live in usersModel and groupsModel; the checkbox handlers
 * edit these as bitmasks. validate gathers every field, owner, duplicate-agent and
 * empty-permission error and throws them together. afterCompose must run before any handler,
 * because it creates the binder they all use.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.AgentPermission;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.AgentException;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.CDPSingleSelectListWindow;
import com.dalralin.control.web.cdp.LicenseInfoSpec;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.userpicker.PickerWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Textbox;

/**
 * MinimalAbstractWindow is typed with SelectableAgent, Agent and UUID, and validate reads its obj
 * field to find the agent whose values must not count as a clash with itself.
 */
public class CreateWindow
        extends MinimalAbstractWindow<SelectableAgent,Agent,UUID>
        implements AfterCompose
{
    private static final long serialVersionUID = 1L;
    /**
     * Created in afterCompose; every handler that calls bindBean, loadAll or loadComponent depends
     * on it being non-null, so no event may reach these handlers before composition ends.
     */
    protected AnnotateDataBinder binder;
    
    protected Tabbox agentTabbox;
    protected Tab settingsTab;
    protected Button selectCdpButton;
    /**
     * The only CDP reference kept: getCdp looks the CDP up again through CDPFacade on each call,
     * and validateCdp, the test-connection button state and the user picker all read this id
     * directly.
     */
    protected UUID cdpId;
    protected Label cdpLabel;
    /**
     * Rebuilt together with features in bindCDPValues each time a CDP is chosen, so both always
     * describe the current cdpId.
     */
    protected LicenseInfoSpec spec;
    protected CDPProductFeatures features;
    protected Textbox hostname;
    protected Textbox description;
    protected Intbox portNumber;
    protected Combobox owner;
        /**
         * Null means no owner is chosen; set by the owner combobox or the single-user picker, and
         * cleared by removeOwnerButton, which also makes validateOwner skip its checks.
         */
        protected User ownerUser;
        protected Textbox ownerTextBox;
        public Button selectOwnerButton;
        /**
         * Holds the owner's permission bitmask, built up by the owner checkboxes; onSelect$owner
         * replaces the whole object, while the single-user picker keeps it and only swaps its
         * user, so bits already ticked survive.
         */
        protected UserAgentPermission ownerPerm = new UserAgentPermission(null,null,null);
        protected Grid ownerGrid;


    protected Groupbox agagentSelectGroupsGroupbox;
    protected Combobox groups;
    protected Grid groupsGrid;
    /**
     * Each row is one group's grant; contains and indexOf on this list go through
     * GroupAgentPermission equality, which addGroup and the picker merge use to keep a group from
     * appearing twice.
     */
    protected ListModelList<GroupAgentPermission> groupsModel = new BindingListModelList(new ArrayList<GroupAgentPermission>(),true);
    protected Combobox users;
    protected Grid usersGrid;
    /**
     * Same role as groupsModel for individual users; validateOwner also scans it so that the owner
     * cannot appear here as well.
     */
    protected ListModelList<UserAgentPermission> usersModel = new BindingListModelList(new ArrayList<UserAgentPermission>(),true);
    protected PickerWindow userPickerWindow;
    protected PickerWindow ownerPickerWindow;
    protected com.dalralin.control.web.grouppicker.PickerWindow groupPickerWindow;
    protected Button testAgentConnection;

    @Override
    public void afterCompose(){
        // The binder is built only after the superclass has finished its own composition, and
        // loadAll then fills every annotated binding, including those reading getGroups, getUsers
        // and getOwners.
        super.afterCompose();
        this.binder = new AnnotateDataBinder(this);
        this.binder.loadAll();
    }

    public List<Group> getGroups(){
        // Returns null until a CDP is chosen and its product features are cached, so the group
        // dropdown stays empty until then; the features are only tested for presence.
        if(getCdp()==null){
            return null;
        }
        CDPProductFeatures features = CDPCache.getCDPProductFeatures( getCdp().getId() );
        if(features==null){
            return null;
        }
        // Copied into a new list before sorting, so the facade's returned list is not reordered.
        List<Group> groups = new ArrayList<Group>();
        groups.addAll( GroupFacade.getPermissibleGroups(SessionUtil.getCurrentUser()) );
        Collections.sort(groups, WebUtil.GROUP_DROPDOWN_COMPARATOR);
        return groups;
    }

    public List<User> getUsers(){
        if(getCdp()==null){
            return null;
        }
        CDPProductFeatures features = CDPCache.getCDPProductFeatures( getCdp().getId() );
        if(features==null){
            return null;
        }        
        // Stays null for users who are not power users, so they get no user dropdown entries at
        // all.
        List<User> permissibleUsers=null;
        if(SessionUtil.getCurrentUser().isPowerUser()){
            permissibleUsers = UserFacade.getInstance().getPermissibleUsers(SessionUtil.getCurrentUser());
            // The chosen owner is taken out of the list so the same user cannot also be added as
            // an ordinary permission row; the break right after the removal stops the for-each
            // from advancing its iterator over a changed list.
            if(ownerUser!=null){
                for(User aUser : permissibleUsers){
                    if(ownerUser.getId().equals(aUser.getId())){
                        permissibleUsers.remove(aUser);
                        break;
                    }
                }
            }
            // Without the SUB_USERS feature, sub-users are dropped; the i-- keeps the index on the
            // element that slid into the freed slot, so for [a, s1, s2, b] both s1 and s2 are
            // removed, not just s1.
            if(!CDPCache.getCDPProductFeatures(getCdp().getId()).isFeatureEnabled(CDPProductFeatures.CDPProductFeature.SUB_USERS)){
            	for(int i=0;i<permissibleUsers.size();i++){
            		User aUser = permissibleUsers.get(i);
            		if(aUser.isSubUser()){
            			permissibleUsers.remove(i);
            			i--;
            		}
            	}
            }            
            Collections.sort(permissibleUsers, WebUtil.USER_DROPDOWN_COMPARATOR);
        }
        return permissibleUsers;
    }

        /**
         * Returns an empty list for callers who are not power users; otherwise it holds the
         * permissible power users plus the caller, sorted for display.
         */
        public List<User> getOwners(){
            List<User> users = new ArrayList<User>();
            if(SessionUtil.getCurrentUser().isPowerUser()){
                for (User user : UserFacade.getInstance().getPermissibleUsers(SessionUtil.getCurrentUser())) {
                    if(user.isPowerUser()){
                        users.add(user);
                    }
                }
                if(SessionUtil.getCurrentUser().isPowerUser()){
                    users.add(SessionUtil.getCurrentUser());
                }              
                Collections.sort(users,WebUtil.USER_DROPDOWN_COMPARATOR);
            }
            return users;
        }

        /**
         * After the owner combobox is rendered, a power user finds themselves preselected by
         * equals; only the combobox selection changes here, and ownerUser and ownerPerm stay as
         * they are.
         */
        public void onInitRenderLater$owner(Event event){
            if(SessionUtil.getCurrentUser().isPowerUser()){
                for(int x=0; x < owner.getModel().getSize(); x ++){
                    if( owner.getModel().getElementAt(x).equals(SessionUtil.getCurrentUser()) ){
                        owner.setSelectedIndex(x);
                        return;
                    }
                }
            }            
        }

    public CDP getCdp() {
        return CDPFacade.getCDPById(this.cdpId);
    }

    /**
     * Requires a non-null CDP; the label shows its name and the dependent beans are rebound at
     * once.
     */
    public void setCdp(CDP cdp) {
        this.cdpId = cdp.getId();
        this.cdpLabel.setValue(cdp.getName());
        bindCDPValues();
    }

    /**
     * The bean names cdp, spec and features are the names the page's bindings use; loadAll
     * afterwards re-evaluates bindings such as the group and user lists, which return null while
     * no CDP exists.
     */
    protected void bindCDPValues(){
        spec = new LicenseInfoSpec( CDPCache.getProductConfigurationMap(cdpId) );
        features = CDPCache.getCDPProductFeatures(cdpId);
        this.binder.bindBean("cdp", getCdp() );
        this.binder.bindBean("spec", spec );
        this.binder.bindBean("features",features);
        this.binder.loadAll();
    }

    public void onSelect$owner(org.zkoss.zk.ui.event.Event event){
        if( owner.getSelectedItem() == null ){
            return;
        }
        // A fresh permission with bitmask 0 means switching owners never carries the previous
        // owner's rights over; a super user must then tick at least one box before validateOwner
        // passes.
        this.ownerPerm = new UserAgentPermission(null,null,null);
        this.ownerUser = (User)owner.getSelectedItem().getValue();
        this.ownerPerm.setUser(ownerUser);
        this.ownerPerm.setPermissionsBitmask(0);

        // Rebinding ownerPerm and loading all bindings makes the owner checkboxes reflect the
        // cleared bitmask.
        this.binder.bindBean("ownerPerm", this.ownerPerm);

        binder.bindBean("owner",owner);
        binder.loadAll();
    }

    public User getOwnerUser(){
       return this.ownerUser;
    }

    public UserAgentPermission getOwnerPerm(){
        return this.ownerPerm;
    }

    public void onCheck$ownerFullControl(org.zkoss.zk.ui.event.Event evt){
        // Goes through setOwnerPermission, which clears FULL and adds it back when ticked, so the
        // owner's other bits stay set beside FULL; the user and group row handlers work
        // differently.
        setOwnerPermission(evt, GrantedAgentPermission.FULL);
    }

    public void onCheck$ownerCanEditAgent(org.zkoss.zk.ui.event.Event evt){
        setOwnerPermission(evt, GrantedAgentPermission.AGENT);
    }

    public void onCheck$ownerCanEditDiskSafe(org.zkoss.zk.ui.event.Event evt){
        setOwnerPermission(evt, GrantedAgentPermission.DISK_SAFE);
    }

    public void onCheck$ownerCanEditPolicy(org.zkoss.zk.ui.event.Event evt){
        setOwnerPermission(evt, GrantedAgentPermission.POLICY);
    }
    
    public void onCheck$ownerCanRestoreFiles(Event event){
    	// Any change here first drops full control, so the owner ends up with explicit rights
    	// only.
    	ownerPerm.removePermission(GrantedAgentPermission.FULL);
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
    	Checkbox checkbox = (Checkbox) target;
    	// Restoring implies browsing: ticking adds RESTORE and BROWSE together, while unticking
    	// removes only RESTORE and leaves BROWSE in place.
    	if(checkbox.isChecked()){
    		ownerPerm.addPermission(GrantedAgentPermission.RESTORE);
    		ownerPerm.addPermission(GrantedAgentPermission.BROWSE);
    	}else{
    		ownerPerm.removePermission(GrantedAgentPermission.RESTORE);
    	}
    	binder.bindBean("ownerPerm", this.ownerPerm);
        binder.loadAll();
    }
    public void onCheck$ownerCanBrowse(org.zkoss.zk.ui.event.Event event){
    	ownerPerm.removePermission(GrantedAgentPermission.FULL);
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
    	Checkbox checkbox = (Checkbox) target;
    	// Unticking browse also removes RESTORE, which keeps the rule that restore never stands
    	// without browse.
    	if(checkbox.isChecked()){
    		ownerPerm.addPermission(GrantedAgentPermission.BROWSE);
    	}else{
    		ownerPerm.removePermission(GrantedAgentPermission.BROWSE);
    		ownerPerm.removePermission(GrantedAgentPermission.RESTORE);
    	}
    	binder.bindBean("ownerPerm", this.ownerPerm);
        binder.loadAll();
    }
    
    
    public void onCheck$ownerCanEditUsers(org.zkoss.zk.ui.event.Event evt){
        setOwnerPermission(evt, GrantedAgentPermission.USERS);
    }

    public void onCheck$ownerCanViewTaskHistory(org.zkoss.zk.ui.event.Event evt){
        setOwnerPermission(evt, GrantedAgentPermission.TASK_HISTORY);
    }

    protected void setOwnerPermission(org.zkoss.zk.ui.event.Event event, GrantedAgentPermission permission){
        Component target = null;
        // A checkbox inside a row or include reaches this window as a ForwardEvent, so the real
        // checkbox is the origin event's target, not the forwarding component.
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        } else {
            target = event.getTarget();
        }
        Checkbox checkbox = (Checkbox) target;
        // Clearing FULL before the change means that, for example, an owner with FULL who ticks
        // AGENT is left with AGENT alone.
        ownerPerm.removePermission(GrantedAgentPermission.FULL);
        if(checkbox.isChecked()){
            ownerPerm.addPermission(permission);
        }else{
            ownerPerm.removePermission(permission);
        }

        binder.bindBean("ownerPerm", this.ownerPerm);
        binder.loadAll();
    }

    public void onClick$removeOwnerButton(org.zkoss.zk.ui.event.Event evt) {
        // The ownerPerm object itself is kept with a zero bitmask and no user, so later checkbox
        // clicks still have an object to write into.
        ownerPerm.setPermissionsBitmask(0);
        ownerUser=null;
        ownerPerm.setUser(null);

        this.ownerTextBox.setText("");

        this.binder.bindBean("ownerPerm", this.ownerPerm);
        this.binder.loadAll();
    }

    public ListModelList<GroupAgentPermission> getGroupsModel() {
        return groupsModel;
    }

    public void setGroupsModel(ListModelList<GroupAgentPermission> groupsModel) {
        this.groupsModel = groupsModel;
    }

    /**
     * Pressing Enter in the group combobox adds the selected group, exactly as the add button
     * does.
     */
    public void onOK$groups(org.zkoss.zk.ui.event.Event evt){
        addGroup(evt);
    }

    public void onClick$addGroupButton(org.zkoss.zk.ui.event.Event evt){
        addGroup(evt);
    }

    protected void addGroup(org.zkoss.zk.ui.event.Event evt) {
        if( groups.getSelectedItem() == null ){
            return;
        }
        Group group = (Group) groups.getSelectedItem().getValue();
        
        // The new row starts with no permission chosen; validate refuses it while its bitmask is
        // not positive, so a checkbox must be ticked before saving.
        GroupAgentPermission perm = new GroupAgentPermission(group,null,null);
        if (!groupsModel.contains(perm)) {
            groupsModel.add(perm);
            binder.loadComponent(groupsGrid);
        }
    }

    public void onClick$removeGroupButton(org.zkoss.zk.ui.event.Event evt) {
        // The row's permission object is taken from the grid row's binding data, so removal
        // depends on equals matching it in the model.
        GroupAgentPermission perm = (GroupAgentPermission) WebUtil.getRowBindingData(evt);
        if (groupsModel.contains(perm)) {
            groupsModel.remove(perm);
            binder.loadComponent(groupsGrid);
        }
    }

    public void onCheck$groupFullControl(org.zkoss.zk.ui.event.Event evt) {
        Component target = null;
        if (evt instanceof ForwardEvent) {
            target = ((ForwardEvent) evt).getOrigin().getTarget();
        } else {
            target = evt.getTarget();
        }
        Checkbox fullControl = (Checkbox) target;
        // Full control replaces the whole bitmask: ticked gives exactly FULL, unticked gives the
        // bitmask of an empty set, dropping any other bits.
        HashSet<GrantedAgentPermission> perms = new HashSet<GrantedAgentPermission>();
        if (fullControl.isChecked()) {
            perms.add(GrantedAgentPermission.FULL);
        }
        GroupAgentPermission perm = (GroupAgentPermission) WebUtil.getRowBindingData(evt);

        // The instance stored in the model is looked up by indexOf and changed in place; no set
        // call follows, so the row is not re-rendered here.
        GroupAgentPermission perm2 = groupsModel.get(groupsModel.indexOf(perm));
        perm2.setPermissionsBitmask(GrantedAgentPermission.getBitmask(perms));

    }

    public void onCheck$groupCanEditAgent(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.AGENT, groupsModel);
    }

    public void onCheck$groupCanEditDiskSafe(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.DISK_SAFE, groupsModel);
    }

    public void onCheck$groupCanEditPolicy(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.POLICY, groupsModel);
    }
    
    public void onCheck$groupCanRestoreFiles(Event event){
    	// Same restore-implies-browse rule as the owner handler, applied to the group row; FULL is
    	// cleared first.
    	GroupAgentPermission perm = (GroupAgentPermission) WebUtil.getRowBindingData(event);
    	perm.removePermission(GrantedAgentPermission.FULL);
    	
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
        Checkbox checkbox = (Checkbox) target;
        if(checkbox.isChecked()){
        	perm.addPermission(GrantedAgentPermission.RESTORE);
        	if(!perm.hasPermissionBitMask(GrantedAgentPermission.BROWSE)){
        		perm.addPermission(GrantedAgentPermission.BROWSE);
        	}
        }else{
        	perm.removePermission(GrantedAgentPermission.RESTORE);
        }
        // Setting the same object back at its index makes the list model announce a change, so the
        // grid re-renders the row's checkboxes.
        groupsModel.set(groupsModel.indexOf(perm), perm);
    }
    
    public void onCheck$groupCanBrowse(Event event){
    	GroupAgentPermission perm = (GroupAgentPermission) WebUtil.getRowBindingData(event);
    	perm.removePermission(GrantedAgentPermission.FULL);
    	
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
        Checkbox checkbox = (Checkbox) target;
        if(checkbox.isChecked()){
        	perm.addPermission(GrantedAgentPermission.BROWSE);
        }else{
        	perm.removePermission(GrantedAgentPermission.BROWSE);
        	// Unticking browse also takes RESTORE away, since restore cannot stand without browse.
        	if(perm.hasPermissionBitMask(GrantedAgentPermission.RESTORE)){
        		perm.removePermission(GrantedAgentPermission.RESTORE);
        	}
        }
        groupsModel.set(groupsModel.indexOf(perm), perm);
    }
    
    public void onCheck$groupCanEditUsers(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.USERS, groupsModel);
    }

    public void onCheck$groupCanViewTaskHistory(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.TASK_HISTORY, groupsModel);
    }


    /**
     * Shared by the user and group rows for all simple permissions: FULL is cleared, then the one
     * bit is added or removed, and the object is set back into the model so its row re-renders.
     */
    protected <M extends AgentPermission> void setPermission(org.zkoss.zk.ui.event.Event evt, GrantedAgentPermission permission, ListModelList<M> model){
       Component target = null;
       if (evt instanceof ForwardEvent) {
           target = ((ForwardEvent) evt).getOrigin().getTarget();
       } else {
           target = evt.getTarget();
       }
       Checkbox checkbox = (Checkbox) target;
       AgentPermission perm = (AgentPermission) WebUtil.getRowBindingData(evt);
       perm.removePermission(GrantedAgentPermission.FULL);
       if(checkbox.isChecked()){
           perm.addPermission(permission);
       }else{
           perm.removePermission(permission);
       }
        // indexOf relies on the row's binding data being equal to an element of this model; the
        // cast to M assumes the row came from the model that was passed in.
        model.set(model.indexOf(perm), (M)perm);
    }



    public void onClick$pickGroupButton(org.zkoss.zk.ui.event.Event evt){
        // The groups already granted are passed to the picker as its current selection.
        ListModelList<Group> aGroupModel = new ListModelList();
        for(GroupAgentPermission existingGroupPerm : groupsModel){
            aGroupModel.add( existingGroupPerm.getGroup() );
        }
        groupPickerWindow = WebUtil.createGroupPickerWindow(this, aGroupModel,null, false);
    }
    



    public void onSaveGroupPicker(org.zkoss.zk.ui.event.Event evt){
        // Examine the changes compared with current list
        List<GroupAgentPermission> existingGAP = new ArrayList<GroupAgentPermission>();
        {//scope limit
            // Merges the picker result into groupsModel: groups still chosen keep their existing
            // permission objects and bits, new ones get empty grants, and unchosen ones are
            // dropped; for example, rows {A with bits, B} and picks [B, C] give [B, new C].
            List<Group> groupsToAdd = new ArrayList<Group>();
            for (Group group : (ListModelList<Group>)evt.getData()) {
                boolean found=false;
                for(GroupAgentPermission gap : groupsModel){
                    if( gap.getGroup().equals(group) ){
                        existingGAP.add(gap);
                        found=true;
                        break;
                    }
                }
                if( ! found ){
                    groupsToAdd.add(group);
                }
            }
            // Clearing and refilling puts the kept rows first, in picker order, followed by the
            // new ones.
            groupsModel.clear();
            groupsModel.addAll(existingGAP);
            for( Group group : groupsToAdd ){
                groupsModel.add( new GroupAgentPermission(group,null,null) );
            }
            binder.loadComponent(groupsGrid);
        }

    }


    public void onSaveUserPicker(org.zkoss.zk.ui.event.Event evt) {
        // Examine the changes compared with current list
        List<UserAgentPermission> existingUAP = new ArrayList<UserAgentPermission>();

        {// scope limit
            // Same merge as the group picker: existing UserAgentPermission rows for users still
            // picked are reused with their bits, new users get empty grants, and the rest are
            // removed.
            List<User> usersToAdd = new ArrayList<User>();
            for (User user : (ListModelList<User>) evt.getData()) {
                boolean found = false;
                for (UserAgentPermission uap : usersModel) {
                    if (uap.getUser().equals(user)) {
                        existingUAP.add(uap);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    usersToAdd.add(user);
                }
            }
            usersModel.clear();
            usersModel.addAll(existingUAP);
            for (User user : usersToAdd) {
                usersModel.add(new UserAgentPermission(user, null, null));
            }
            binder.loadComponent(usersGrid);
        }

    }

        public void onSaveSingleUserPicker(org.zkoss.zk.ui.event.Event evt){
            // The picked user replaces the owner, but ownerPerm keeps whatever bits it already
            // had, unlike selection through the combobox.
            this.ownerUser = (User) evt.getData();
            this.ownerPerm.setUser(ownerUser);
            this.ownerTextBox.setText( this.ownerUser.getUsername() );

            this.binder.bindBean("ownerPerm", this.ownerPerm);
            this.binder.loadAll();
        }    
    

    public void onClick$pickUserButton(org.zkoss.zk.ui.event.Event evt){
        // Current permission users form the picker's selection, and the owner is excluded so they
        // cannot also become a permission row.
        ListModelList<User> aUserModel = new ListModelList();
        for(UserAgentPermission uap : usersModel){
            aUserModel.add( uap.getUser() );
        }
        ArrayList<User> excludedUsers = new ArrayList<User>();
        if(ownerPerm != null && ownerPerm.getUser()!=null){
            excludedUsers.add(ownerPerm.getUser());
        }
        
        // The fourth picker argument is 1 when the CDP has the SUB_USERS feature and 2 when it
        // does not.
        if( CDPCache.getCDPProductFeatures(cdpId).isFeatureEnabled(CDPProductFeatures.CDPProductFeature.SUB_USERS)){
        	this.userPickerWindow = WebUtil.createUserPickerWindow(this, aUserModel, excludedUsers, 1, false);
        }else{
        	this.userPickerWindow = WebUtil.createUserPickerWindow(this, aUserModel, excludedUsers, 2, false);
        }
    }

        public void onClick$selectOwnerButton(org.zkoss.zk.ui.event.Event evt) {
            // The owner picker starts with an empty selection and excludes every user already
            // holding a permission row, so the owner and the rows stay disjoint.
            ListModelList<User> aUserModel = new ListModelList();
            List<User> excludedUsers = new ArrayList<User>();
            for (UserAgentPermission perm : this.usersModel) {
                excludedUsers.add(perm.getUser());
            }
            this.ownerPickerWindow = WebUtil.createUserPickerWindow(this, aUserModel, excludedUsers, 2, true);
        }

    public ListModelList<UserAgentPermission> getUsersModel() {
        return usersModel;
    }

    public void setUsersModel(ListModelList<UserAgentPermission> usersModel) {
        this.usersModel = usersModel;
    }

    public void onOK$users(org.zkoss.zk.ui.event.Event evt){
        addUser(evt);
    }

    public void onClick$addUserButton(org.zkoss.zk.ui.event.Event evt){
        addUser(evt);
    }

    protected void addUser(org.zkoss.zk.ui.event.Event evt){
        if( users.getSelectedItem() == null ){
            return;
        }
        User user = (User) users.getSelectedItem().getValue();
        // Only added when no equal row exists, so choosing the same user twice leaves a single
        // row.
        UserAgentPermission perm = new UserAgentPermission(user,null);        
        if (!usersModel.contains(perm)) {
            usersModel.add(perm);
            binder.loadComponent(usersGrid);
        }
    }

    public void onClick$removeUserButton(org.zkoss.zk.ui.event.Event evt) {
        UserAgentPermission perm = (UserAgentPermission) WebUtil.getRowBindingData(evt);        
        if (usersModel.contains(perm)) {
            usersModel.remove(perm);
            binder.loadComponent(usersGrid);
        }
    }

    public void onCheck$userFullControl(org.zkoss.zk.ui.event.Event evt) {
        Component target = null;
        if (evt instanceof ForwardEvent) {
            target = ((ForwardEvent) evt).getOrigin().getTarget();
        } else {
            target = evt.getTarget();
        }
        Checkbox fullControl = (Checkbox) target;
        // Like the group version, the row's bitmask becomes exactly FULL when ticked and the
        // empty-set bitmask when unticked, and the grid row is not refreshed.
        HashSet<GrantedAgentPermission> perms = new HashSet<GrantedAgentPermission>();
        if (fullControl.isChecked()) {
            perms.add(GrantedAgentPermission.FULL);
        }
        UserAgentPermission perm = (UserAgentPermission) WebUtil.getRowBindingData(evt);
        AgentPermission perm2 = usersModel.get(usersModel.indexOf(perm));
        perm2.setPermissionsBitmask(GrantedAgentPermission.getBitmask(perms));
    }

    public void onCheck$userCanEditAgent(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.AGENT, usersModel);
    }
    public void onCheck$userCanEditDiskSafe(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.DISK_SAFE, usersModel);
    }
    public void onCheck$userCanEditPolicy(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.POLICY, usersModel);
    }
    public void onCheck$userCanRestoreFiles(Event event){
    	// Applies the restore-implies-browse rule to a user row; FULL is cleared before the
    	// change.
    	UserAgentPermission perm = (UserAgentPermission) WebUtil.getRowBindingData(event);
    	perm.removePermission(GrantedAgentPermission.FULL);
    	
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
        Checkbox checkbox = (Checkbox) target;
        if(checkbox.isChecked()){
        	perm.addPermission(GrantedAgentPermission.RESTORE);
        	if(!perm.hasPermissionBitMask(GrantedAgentPermission.BROWSE)){
        		perm.addPermission(GrantedAgentPermission.BROWSE);
        	}
        }else{
        	perm.removePermission(GrantedAgentPermission.RESTORE);
        }
        // Writing the object back at its index fires the model change that refreshes the row's
        // checkboxes.
        usersModel.set(usersModel.indexOf(perm), perm);
    }
    
    
    public void onCheck$userCanBrowse(Event event){
    	// Unticking browse removes RESTORE as well, and ticking it adds only BROWSE.
    	UserAgentPermission perm = (UserAgentPermission) WebUtil.getRowBindingData(event);
    	perm.removePermission(GrantedAgentPermission.FULL);
    	
    	Component target = event.getTarget();
        if (event instanceof ForwardEvent) {
            target = ((ForwardEvent) event).getOrigin().getTarget();
        }
        Checkbox checkbox = (Checkbox) target;
        if(checkbox.isChecked()){
        	perm.addPermission(GrantedAgentPermission.BROWSE);
        }else{
        	perm.removePermission(GrantedAgentPermission.BROWSE);
        	if(perm.hasPermissionBitMask(GrantedAgentPermission.RESTORE)){
        		perm.removePermission(GrantedAgentPermission.RESTORE);
        	}
        }
        usersModel.set(usersModel.indexOf(perm), perm);
    }
    
    public void onCheck$userCanEditUsers(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.USERS, usersModel);
    }
    public void onCheck$userCanViewTaskHistory(org.zkoss.zk.ui.event.Event evt){
        setPermission(evt, GrantedAgentPermission.TASK_HISTORY, usersModel);
    }


    @Override
    public void validate()
    {
        // Each check runs in its own try so that every failing field is collected and shown at
        // once, rather than stopping at the first error.
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        try {
            // The hostname error is cleared first because the duplicate-agent error below is
            // attached to this field, and an old one would otherwise stay visible after the clash
            // is gone.
            hostname.clearErrorMessage();
            // getValue runs the textbox constraint and throws WrongValueException when it fails;
            // the value itself is not needed here.
            hostname.getValue();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateCdp();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            description.getValue();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            portNumber.getValue();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateOwner();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        // The duplicate-agent lookup runs only when every field passed, because it reads the
        // trimmed description, hostname and port values directly. Any AgentException is reported
        // against the hostname field. On edit, a value the agent itself already holds is not
        // looked up, so only a clash with another agent is refused.
        if ( exs.isEmpty() ) {
            try {
                CDP cdp = CDPFacade.getCDPById(this.cdpId);
                // When the agent is moved to a different CDP, self is null, so the description and
                // the host are both looked up in the new CDP.
                Agent self = (this.obj == null || !cdp.equals(this.obj.getObject().getCdp())) ? null : this.obj.getObject();
                String desc = description.getValue().trim();
                String host = hostname.getValue().trim();
                // The result is ignored; only the AgentException thrown on a clash matters. The
                // host is skipped only when both host and port are unchanged, so keeping the host
                // but changing port 22 to 23 still looks it up.
                AgentFacade.getAgentByNameHostnamePort(cdp,
                        self != null && desc.equalsIgnoreCase(self.getDescription()) ? null : desc,
                        self != null && host.equalsIgnoreCase(self.getHostname()) && portNumber.getValue().equals(self.getPortNumber()) ? null : host,
                        portNumber.getValue());
            } catch (AgentException ex) {
                exs.add( new WrongValueException(hostname,
                        ELFunctions.getMessageWithParams(ex.getMsgKey(),
                                (Object[])ex.getVarArgs())) );
            }
        }
        // Every user row whose bitmask is zero or negative gives its own error, naming that user,
        // against the users grid.
        for (UserAgentPermission permission : getUsersModel().getInnerList()) {
            if ( permission.getPermissionsBitmask() <= 0 ) {
                exs.add( new WrongValueException(usersGrid,
                        ELFunctions.getMessageWithParams("Messages.UI.user-permission-must-be-set",
                                permission.getUser().getUsername())) );
            }
        }
        // Same check for group rows, naming the group, against the groups grid.
        for (GroupAgentPermission permission : getGroupsModel().getInnerList()) {
            if ( permission.getPermissionsBitmask() <= 0 ) {
                exs.add( new WrongValueException(groupsGrid,
                        ELFunctions.getMessageWithParams("Messages.UI.group-permission-must-be-set",
                                permission.getGroup().getName())) );
            }
        }
        if (!exs.isEmpty()) {
            // All collected errors go out together in one WrongValuesException, so the window can
            // mark every bad field.
            throw new WrongValuesException(exs.toArray(
                    new WrongValueException[exs.size()]));
        }
    }

    protected void validateCdp() {
        // No CDP chosen is reported on the select button, since there is no field to mark.
        if( cdpId == null ){
            throw new WrongValueException(this.selectCdpButton,
                    ELFunctions.getMessage("Labels.UI.manager-not-set"));
        }
    }
    
    protected void validateOwner() {
       User callingUser = SessionUtil.getCurrentUser();
       // These owner checks apply only when the caller is a super user, and only when an owner has
       // been chosen.
       if( callingUser.isSuperUser() ){
            if (this.ownerUser != null) {
                if (ownerPerm.getPermissionsBitmask() == 0) {
                    throw new WrongValueException(ownerGrid,
                            ELFunctions.getMessage("Messages.UI.a-permission-must-be-selected"));
                }

                // An owner who also appears as a permission row is refused, reported on the owner
                // textbox.
                for (UserAgentPermission uap : this.usersModel.getInnerList()) {
                    if (uap.getUser().equals(this.ownerUser)) {
                        throw new WrongValueException(this.ownerTextBox, ELFunctions.getMessage("Messages.UI.you-cannot-specify-a-power-user-as-the-agents-owner-if-they-already-have-user-level-permissions-on-it"));
                    }

                }
            }
        }
        

    }

    /******************
     * Actions
     ****************/

    public void onChanging$hostname(final org.zkoss.zk.ui.event.Event event) {
        // onChanging fires while typing, before the component's value updates, so the typed text
        // is taken from the forwarded InputEvent; events that are not forwarded are ignored.
        if (event instanceof ForwardEvent) {
            InputEvent iEvent = (InputEvent) ((ForwardEvent) event).getOrigin();
            setTestAgentConnectionButtonState(!iEvent.getValue().isEmpty(), null);
        }
    }

    public void onChanging$portNumber(final org.zkoss.zk.ui.event.Event event) {
        if (event instanceof ForwardEvent) {
            InputEvent iEvent = (InputEvent) ((ForwardEvent) event).getOrigin();
            setTestAgentConnectionButtonState(null, !iEvent.getValue().isEmpty());
        }
    }

    /**
     * A null argument means that field's current raw text is checked instead of the typed value,
     * so each onChanging handler can supply only its own field.
     */
    private void setTestAgentConnectionButtonState(final Boolean hostInput,
            final Boolean portInput) {
        boolean hasCdp = this.cdpId != null;
        boolean hasHost = hostInput != null ? hostInput : !hostname.getRawText().isEmpty();
        boolean hasPort = portInput != null ? portInput : !portNumber.getRawText().isEmpty();
        // The test button is enabled only when a CDP, a non-empty host and a non-empty port are
        // all present.
        testAgentConnection.setDisabled(!hasHost || !hasPort || !hasCdp);
    }
    
    public void onClick$testAgentConnection() {
        CDP cdp = CDPFacade.getCDPById(this.cdpId);
        // A transient agent with no id carries just the host and port into the query dialog;
        // nothing is saved here.
        Agent agent = new Agent();
        agent.setId(null);
        // getValue runs the field constraints, so an invalid host or port throws here instead of
        // opening the dialog.
        agent.setHostname(hostname.getValue().trim());
        agent.setPortNumber(portNumber.getValue());
        AgentQueryWindow window = (AgentQueryWindow) Executions.createComponents(
                "/Agent/agent_query.zul", this, null);
        window.setCdp(cdp);
        window.setAgent(agent);
        window.doHighlighted();
    }

    public void onClick$selectCdpButton(Event event) {
        CDPSingleSelectListWindow window = (CDPSingleSelectListWindow) Executions.createComponents(
                (new com.dalralin.control.web.cdp.Controller()).getSingleSelectListURL(), this, null);
        // The selection window posts onSelectCdp back to this window, which passes the chosen CDP
        // on to setCdp.
        window.setOnSubmitEvent("onSelectCdp");
        window.doHighlighted();
    }

    public void onSelectCdp(final org.zkoss.zk.ui.event.Event event) {
        setCdp(((SelectableCDP) event.getData()).getObject());
    }

    @Override
    public String getSubmitEvent(){
       // The event name posted when the window is submitted, telling the receiver to create an
       // item.
       return "onCreateItem";
    }
 


}
