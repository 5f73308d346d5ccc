/*
 * Edit dialog for an existing agent, reusing the create form it extends. setObject copies the
 * agent into the form fields and rebuilds the user and group permission lists, filtered by the
 * current user's role. The owner is kept out of the user list and bound separately as "ownerPerm".
 * getUsers supplies the candidates for new user permissions, and only power users get a list. The
 * public-key reset runs in two steps: the click shows a busy message and posts an event carrying
 * the current agent, and the handler for that event calls the dispatcher.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import java.util.Collections;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

public class EditWindow extends CreateWindow {
	private static final long serialVersionUID = 1L;
	@Override
	public void setObject(SelectableAgent selectableAgent) {
		super.setObject(selectableAgent);
		binder.bindBean("selectableObject", selectableAgent);
		Agent agent = selectableAgent.getObject();
		setCdp(agent.getCdp());
        setHostname(agent.getHostname());
        setDescription(agent.getDescription());
        setPortNumber(agent.getPortNumber());
        groupsModel.clear();
        usersModel.clear();

        User currentUser = SessionUtil.getCurrentUser();
        // Super and sub users see every user permission except the owner's, plus all groups. Power
        // users see only permissions for their own sub users and groups. Any other user is left
        // with the emptied lists.
        if(currentUser.isSuperUser() == true || currentUser.isSubUser() == true){
        	for(UserAgentPermission uap : agent.getUsers()){
        		if(agent.getOwner() != null){
        			if(uap.getUser().equals(agent.getOwner()) == false){
        				usersModel.add(uap);
        			}
        		}else{
        			usersModel.add(uap);
        		}
        	}
        	groupsModel.addAll(agent.getGroups());
        }else if(currentUser.isPowerUser()){
        	for(UserAgentPermission uap : agent.getUsers()) {
        		if(currentUser.getSubUsers().contains(uap.getUser())) {
        			usersModel.add(uap);
                }
        	}
        	
        	for(GroupAgentPermission gap : agent.getGroups()) {
                if(currentUser.getGroups().contains(gap.getGroup())) {
                    groupsModel.add(gap);
                }
            }
        }

        // The owner's rights come from the agent's owner bitmask, not from a UserAgentPermission
        // entry.
        if(agent.getOwner() != null){
        	ownerUser = agent.getOwner();
        	ownerPerm.setAgent(agent);
        	ownerPerm.setUser(agent.getOwner());
        	ownerPerm.setPermissionsBitmask(agent.getOwnerPermissions());
        	ownerTextBox.setText(ownerUser.getUsername());
        	binder.bindBean("ownerPerm", ownerPerm);
        }
        groupsModel.sort(WebUtil.GAP_GROUP_COMPARATOR, true);
        // Reloads the bindings after the models and the owner bean have changed, so the form shows
        // the new agent.
        binder.loadAll();
	}
	@Override
	public String getSubmitEvent() {
		return("onEditItem");
	}
    public void setHostname(String hostname) {
        this.hostname.setValue(hostname == null ? "" : hostname);
    }
    public void setDescription(String description){
    	this.description.setValue(description == null ? "" : description);
    }
    public void setPortNumber(Integer portNumber) {
        // A missing port is shown as 1167 instead of being left blank.
        this.portNumber.setValue(portNumber == null ? 1167 : portNumber);
    }
    public void onClick$resetPublicKey(Event e) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.resetting-public-key"));
        Events.postEvent(new Event("onDoResetPublicKey", this, this.obj));
    }
    public void onDoResetPublicKey(Event event) {
    	// The busy message is cleared before the dispatcher call, so it is gone whether the call
    	// succeeds or fails.
    	Clients.clearBusy();
    	SelectableAgent selectableAgent = (SelectableAgent) event.getData();
    	try {
    		Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
    		dispatcher.resetAgentPublicKey(selectableAgent.getId());
            WebUtil.showSuccessBox("Messages.UI.successfully-reset-agents-public-key");
        } catch(DispatcherException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-reset-agents-public-key");
        }
    }
    public void onClick$testAgentConnection(Event event) {
        AgentQueryWindow window = (AgentQueryWindow) Executions.createComponents("/Agent/agent_query.zul", this, null);
        window.setAgent(this.obj.getObject());
        window.doHighlighted();
    }
    @Override
    public List<User> getUsers() {
    	if(getCdp() == null) {
    		return(null);
    	}
    	// no product features cached for this CDP
    	if (CDPCache.getCDPProductFeatures(getCdp().getId()) == null) {
    		return(null);
    	}
    	List<User> permissibleUsers = null;
    	// Only power users get candidates; all other roles get null.
    	if(SessionUtil.getCurrentUser().isPowerUser()){
    		permissibleUsers = UserFacade.getInstance().getPermissibleUsers(SessionUtil.getCurrentUser());
    		if(ownerUser != null){
    			// Removes the first user whose id matches the owner. The break stops the loop at
    			// once, because iterating on after a remove would fail.
    			for(User aUser : permissibleUsers){
    				if(ownerUser.getId().equals(aUser.getId())){
    					permissibleUsers.remove(aUser);
    					break;
    				}
    			}
    		}
            if(CDPCache.getCDPProductFeatures(getCdp().getId()).isFeatureEnabled(CDPProductFeatures.CDPProductFeature.SUB_USERS) == false){
                // The index steps back after each remove so the element that shifts into slot i is
                // checked too. For example, with [subA, subB], removing index 0 sets i to -1, and
                // the next pass checks subB at index 0.
                for(int i=0; i < permissibleUsers.size(); i++){
                    User aUser = permissibleUsers.get(i);
                    if(aUser.isSubUser()){
                        permissibleUsers.remove(i);
                        i--;
                    }
                }
            }
            // Users who already hold a permission on this agent are dropped, so they cannot be
            // added a second time. This relies on User equality.
            for(UserAgentPermission existing : obj.getObject().getUsers()){
        		if(permissibleUsers.contains(existing.getUser()) == true){
        			permissibleUsers.remove(existing.getUser());
        		}
            }
            Collections.sort(permissibleUsers, WebUtil.USER_DROPDOWN_COMPARATOR);
    	}else{
    		permissibleUsers = null;
    	}
    	return(permissibleUsers);
    }
}
