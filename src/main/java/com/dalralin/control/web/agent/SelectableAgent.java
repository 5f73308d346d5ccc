/*
 * Wraps an Agent as a list row and passes each property straight through to the wrapped obj. On
 * construction the given agent is swapped for the stored copy whenever AgentFacade finds one by
 * id. User permissions are filtered by the session's current user: super users see all of them,
 * and others see only those for their sub-users. The setter replaces only that visible subset,
 * while group permissions are neither filtered nor protected.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.common.agent.AgentType;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Collection;

public class SelectableAgent extends SelectablePOJO<Agent, UUID> {
   private static final long serialVersionUID = 1L;

   public SelectableAgent(Agent agent) {
      super((POJO) agent);

      // Example: an agent with an id already in storage is replaced by the stored copy; one not
      // found, such as a new unsaved agent, stays as passed.
      Agent existing = AgentFacade.getAgentById(agent.getId());
      if (existing != null) {
         this.setObject((POJO) existing);
      }
   }

   public SelectableAgent(Agent agent, Boolean selected) {
      this(agent);
      // The selection flag is applied after the stored copy has been looked up.
      this.selected = selected;
   }

   public String getDescription() {
      return obj.getDescription();
   }

   public void setDescription(String description) {
      obj.setDescription(description);
   }

   public String getHostname() {
      return obj.getHostname();
   }

   public void setHostname(String hostname) {
      obj.setHostname(hostname);
   }

   public Integer getPortNumber() {
      return obj.getPortNumber();
   }

   public void setPortNumber(Integer portNumber) {
      obj.setPortNumber(portNumber);
   }

   public OSType getAgentOSType() {
      return obj.getAgentOSType();
   }

   public void setAgentOSType(OSType agentOSType) {
      obj.setAgentOSType(agentOSType);
   }

   public CDP getCdp() {
      return obj.getCdp();
   }

   public void setCdp(CDP cdp) {
      obj.setCdp(cdp);
   }

   public String getCDPServerName() {
      // Requires a CDP to be set on the agent.
      return this.getCdp().getName();
   }

   public AgentType getAgentType() {
      return obj.getAgentType();
   }

   public void setAgentType(AgentType agentType) {
      obj.setAgentType(agentType);
   }

   public Collection<UserAgentPermission> getUserAgentPermissions() {
      // Returns a new list on each call, so adding to or removing from it leaves the agent
      // unchanged. Example: a non-super user with sub-user U1 and permissions for U1 and U2 gets
      // only U1's.
      User currentUser = SessionUtil.getCurrentUser();

      Collection<UserAgentPermission> userAgentPerms = new ArrayList<UserAgentPermission>();

      for (UserAgentPermission uap : obj.getUsers()) {
         if (currentUser.isSuperUser() || (currentUser.getSubUsers().contains(uap.getUser()))) {
            userAgentPerms.add(uap);
         }
      }

      return userAgentPerms;
   }

   /**
    * Removes in place the user permissions the getter returns, keeping those it hides from non-super
    * users, then adds the given ones.
    */
   public void setUserAgentPermissions(Collection<UserAgentPermission> userAgentPermissions) {
      // The visible set is computed before addAll. Example: permissions U1 and U2, with U1
      // visible; setting {U3} leaves U2 and U3.
      obj.getUsers().removeAll(getUserAgentPermissions());
      obj.getUsers().addAll(userAgentPermissions);
   }

   public Collection<GroupAgentPermission> getGroupAgentPermissions() {
      return obj.getGroups();
   }

   public void setGroupAgentPermissions(Collection<GroupAgentPermission> groupAgentPermissions) {
      // Copies first because the argument may be the live collection returned by
      // getGroupAgentPermissions; without the copy, clear would empty it before addAll.
      Collection<GroupAgentPermission> newGroups = new ArrayList<GroupAgentPermission>(groupAgentPermissions);
      obj.getGroups().clear();
      obj.getGroups().addAll(newGroups);
   }

   public User getOwner() {
      return obj.getOwner();
   }

   public void setOwner(User owner) {
      obj.setOwner(owner);
   }

   public Integer getOwnerPermissions() {
      return obj.getOwnerPermissions();
   }

   public void setOwnerPermissions(Integer ownerPermissions) {
      obj.setOwnerPermissions(ownerPermissions);
   }

   public Boolean getMySQLAddOnEnabled() {
      return obj.getMySQLAddOnEnabled();
   }

   public String getLastKnownAgentVersion() {
      return obj.getLastKnownAgentVersion();
   }

   public void setLastKnownAgentVersion(String lastKnownAgentVersion) {
      obj.setLastKnownAgentVersion(lastKnownAgentVersion);
   }

   public String getLastKnownOsVersion() {
      return obj.getLastKnownOSVersion();
   }

   public void setLastKnownOSVersion(String lastKnownOSVersion) {
      obj.setLastKnownOSVersion(lastKnownOSVersion);
   }

   public String getLastKnownDriverVersion() {
      return obj.getLastKnownDriverVersion();
   }

   public void setLastKnownDriverVersion(String lastKnownDriverVersion) {
      obj.setLastKnownDriverVersion(lastKnownDriverVersion);
   }
}
