/*
 * Wraps a User for UI lists that track a selected flag, and forwards most getters and setters to
 * the wrapped object. On construction it swaps in the copy loaded by id from UserFacade when one
 * exists. Collection getters return freshly sorted copies, so the wrapped collections keep their
 * own order. Agent permissions are fetched from the facade once, then cached and edited in place.
 * Wrappers order by id alone.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.SelectablePOJO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * A Selectable User Class. This is a wrapper for the User Class, allowing it to have an underlying true/false
 * corresponding to whether a row is selected in the UI.
 * 
 */
public class SelectableUser extends SelectablePOJO<User, UUID> implements Comparable<SelectableUser>  {
	private static final long	serialVersionUID	= 1L;
	
	protected static final String garbagePassword = "n5iq2!e)ap92Go#n";
	
	protected List<UserAgentPermission> userAgentPermissions = null;
	
	/**
     * Constructor
     * 
     * @param pojo An object of the type of POJO we are wrapping
     */
    public SelectableUser(User pojo) {
        // The superclass first wraps the given object. Then the persisted user with the same id
        // replaces it, and the given one is kept only when the lookup returns null.
        super(pojo);
        User obj = UserFacade.getInstance().findById(pojo.getId());
        if(obj != null){
        	setObject(obj);
        }
    }

    public SelectableUser(User pojo, Boolean selected) {
    	// Chains to the reloading constructor first, so the selected flag is set on the wrapper
    	// after the wrapped object is final.
    	this(pojo);
        this.selected = selected;
    }
    
    
    
    public int getAdministratorCount() {
    	return obj.getAdministratorCount();
    }
    public Collection<User> getAdministrators(){
	   	// A new ArrayList is sorted by User's natural ordering, so callers can reorder or edit the
	   	// result without touching the wrapped collection.
	   	List<User> tmp = new ArrayList<User>(obj.getAdministrators());
	   	Collections.sort(tmp);
	   	return tmp;
    }
    
    public void setAdministrators(Collection<User> administrators) {
    	obj.setAdministrators(administrators);
    }
    
    
    public int getSubUserCount() {
    	return obj.getSubUserCount();
    }
    public Collection<User> getSubUsers(){
	   	List<User> tmp = new ArrayList<User>(obj.getSubUsers());
	   	Collections.sort(tmp);
	   	return tmp;
    }
    
    public void setSubUsers(Collection<User> administrators) {
    	obj.setSubUsers(administrators);
    }
    
    
    
    
    public Collection<Group> getGroups(){
    	List<Group> tmp = new ArrayList<Group>(obj.getGroups());
    	// Groups are ordered by the group controller's name comparator rather than by their
    	// natural ordering.
    	Collections.sort(tmp, com.dalralin.control.web.group.Controller.NAME_ASC_COMPARATOR);
    	return tmp;
    }
    
    public void setGroups(Collection<Group> groups){
    	obj.setGroups(groups);
    }
    
	public String getUserName(){
		return obj.getUsername();
	}
    public void setUserName(String username){
    	obj.setUsername(username);
    }
    
    public String getAuthenticationType(){
    	return UserFacade.getAuthenticationType(obj);
    }
    public String getName(){
   		return obj.getName();
    }
    public void setName(String name){
    	obj.setName(name);
    }

    public String getPassword(){
    	return obj.getPassword();
    }
    public void setPassword(String pass){
    	obj.setPassword(pass);
    }
    public String getEmailAddress(){
    	return obj.getEmailAddress();
    }
    public void setEmailAddress(String emailAddress){
    	obj.setEmailAddress(emailAddress);
    }
    
    
    public UserType getUserType(){
    	return obj.getUserType();
    }
    public void setUserType(UserType userType){
    	obj.setUserType(userType);
    }
    
    public Boolean isSuperUser(){
		return obj.isSuperUser();
    }
	 public Boolean isPowerUser(){
		return obj.isPowerUser();
	}
	 public Boolean isSubUser(){
		return obj.isSubUser();
	}
	 
	 
    /**
     * These return the same values as the is-prefixed methods above, exposed under get-prefixed
     * names.
     */
    public Boolean getIsSuperUser(){
		return obj.isSuperUser();
    }
	 public Boolean getIsPowerUser(){
		return obj.isPowerUser();
	}
	 public Boolean getIsSubUser(){
		return obj.isSubUser();
	}
	 
	 
	 public Boolean getEnabled(){
		 return obj.isEnabled();
	 }
	 
	 public void setEnabled(boolean aEnabled)
	 {
		 obj.setEnabled(aEnabled);
	 }
	
	 public Boolean getIsPowerOrSubUser(){
		 // True when the user is either a power user or a sub user, and false for any other type.
		 return obj.isPowerUser() || obj.isSubUser();
	 }
	
	 public Collection<UserAgentPermission> getAgents(){
		// The first call loads from the facade, and later calls return the same cached list, so
		// facade changes after that first load are not seen by this wrapper.
		if(userAgentPermissions == null) {
			userAgentPermissions = UserFacade.getInstance().getUserAgentPermissions(obj);
		}
		return userAgentPermissions;
	}
	 
	 public int getAgentCount() {
		 return obj.getAgentCount();
	 }
	
	 public void setAgents(Collection<UserAgentPermission> userAgentPermissions) {
		 // Replaces the contents of the cached list in place, loading it first if needed. The list
		 // from the facade must therefore accept clear and addAll. The given ones are copied first,
		 // as they may be that same list.
		 List<UserAgentPermission> newAgents = new ArrayList<UserAgentPermission>(userAgentPermissions);
		 getAgents().clear();
		 getAgents().addAll(newAgents);
	 }
	
	public Long getRecId() {
		return obj.getRecId();
	}
	
	public int getVolumeCount() {
    	return obj.getVolumeCount();
    }
	
    @Override
	public int compareTo(SelectableUser selectableUser) {
      // Only ids are compared, so two wrappers with equal ids sort as equal whatever their other
      // fields hold.
      return new CompareToBuilder().
      append(getId(), selectableUser.getId()).
      toComparison();
    }
}
