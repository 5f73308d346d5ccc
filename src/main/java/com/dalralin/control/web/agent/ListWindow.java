/*
 * Backs the agent list screen by plugging agent-specific settings into MinimalAbstractListWindow:
 * event queue and event names, default sort, pager key, column headers and the permission query
 * for the current user. Row handlers open a CDP's dashboard or agents page in a new browser tab,
 * or open an agent query dialog. Create, edit and delete build or pass an Agent to
 * ControlMessagingFacade, reading input from the windows held by the shared controller. Single
 * actions report through success and error boxes, while bulk actions log each failure and add it
 * to bulkResultsWindow. getDeleteItemArgMap works out the association flags for the delete dialog.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.exception.SecureSenderException;
import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.MinimalAbstractListWindow;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.session.SessionUtil;

import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

/**
 * Rows are SelectableAgent wrappers around Agent entities keyed by UUID.
 */
public class ListWindow extends MinimalAbstractListWindow<SelectableAgent, Agent, UUID> {
   private static final long serialVersionUID = 1L;
   /**
    * Seven sortable column headers, returned in a fixed order by getSortedMenulistheaders.
    */
   protected Menulistheader selectNameColumn;
   protected Menulistheader selectCDPColumn;
   protected Menulistheader selectHostnameColumn;
   protected Menulistheader selectPortColumn;
   protected Menulistheader selectAgentVersionColumn;
   protected Menulistheader selectOSTypeColumn;
   protected Menulistheader selectAgentTypeColumn;
   
   /**
    * One controller per window; getController returns it, and the create, edit and delete actions
    * take their dialog windows from it.
    */
   protected Controller controller = new Controller();

   @Override
   public SelectableAgent getNewSelectableObject(SelectableAgent selectableObject) {
      try {
         // Refreshes the row's agent from its CDP before the base class builds the new row object;
         // if any of the three messaging exceptions occurs, the row keeps its old agent and super
         // is still called.
         Agent agent = ControlMessagingFacade.requestAgentFromCDP(selectableObject.getCdp(), selectableObject.getId());
         selectableObject.setObject((POJO) agent);
      } catch (RemoteUnrecognizedException ex) {
         
      } catch (RemoteException e) {
    	  
      } catch (ControlMessagingException e) {
    	  
      }
      
      return super.getNewSelectableObject(selectableObject);
   }

   /**
    * getDashboardURL returns either null or a real URL, or one of three marker strings; each
    * marker maps to its own error box naming the CDP, and only a remaining value is opened in a
    * new tab. Rows without a CDP do nothing.
    */
   public void onClick$cdpServerAnchor(Event event) {
      SelectableAgent agent = (SelectableAgent) WebUtil.getRowBindingData(event);

      if (agent.getCdp() != null) {
         String url = WebUtil.getDashboardURL(agent.getCdp());
         if (url == null) {
            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{
               agent.getCdp().getName()
            });
         } else if (url.equals("nouser")) {
            WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{
               agent.getCdp().getName()
            });
         } else if (url.equals("notregistered")) {
            WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{
               agent.getCdp().getName()
            });
         } else if (url.equals("powersubusernotsupported")) {
            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{
               agent.getCdp().getName()
            });
         } else {
            Executions.getCurrent().sendRedirect(url, "_blank");
         }

      }
   }

   public void onClick$agentButton(Event event) {
    SelectableAgent selectableAgent = (SelectableAgent) WebUtil.getRowBindingData(event);
    // The busy overlay is shown first and the lookup is deferred through echoEvent, so the client
    // renders the overlay before onViewCDP does the possibly slow URL lookup.
    Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
    Events.echoEvent(new Event("onViewCDP",this,selectableAgent));
   }
   
   public void onViewCDP(Event event){
	   // Clears the overlay before branching, so it ends on every outcome, error box or redirect
	   // alike.
	   Clients.clearBusy();          
	   SelectableAgent selectableAgent = (SelectableAgent) event.getData();
	   // Same marker handling as the dashboard link, but with the CDP's agents URL.
	   String cdpURL = WebUtil.getAgentsURL(selectableAgent.getCdp());
	   if (cdpURL == null) {
          WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{
             selectableAgent.getCdp().getName()
          });
       } else if (cdpURL.equals("nouser")) {
          WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{
             selectableAgent.getCdp().getName()
          });
       } else if (cdpURL.equals("notregistered")) {
          WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{
             selectableAgent.getCdp().getName()
          });
       } else if (cdpURL.equals("powersubusernotsupported")) {
          WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{
             selectableAgent.getCdp().getName()
          });
       } else {
          Executions.getCurrent().sendRedirect(cdpURL, "_blank");
       }           
   }
   
   public void onClick$testAgentConnection(Event event){
	  SelectableAgent selectableAgent = (SelectableAgent) WebUtil.getRowBindingData(event);
	  // The query dialog is created as a child of this list window, given the row's Agent and
	  // shown highlighted.
	  AgentQueryWindow window = (AgentQueryWindow) Executions.createComponents("/Agent/agent_query.zul", ListWindow.this, null);
	  window.setAgent(selectableAgent.getObject());
      window.doHighlighted();
   }

   @Override
   protected MinimalController<SelectableAgent, Agent, UUID> getController() {
      return controller;
   }

   @Override
   protected String getEventQueueName() {
      // The queue name and the four event names below identify agent create, delete, update and
      // filter-change events for this list.
      return "agentEventQueue";
   }

   @Override
   protected String getCreateEventName() {
      return "onAgentCreated";
   }

   @Override
   protected String getDeleteEventName() {
      return "onAgentDeleted";
   }

   @Override
   protected String getUpdateEventName() {
      return "onAgentUpdated";
   }

   @Override
   protected String getFilterEventName() {
      return "onAgentFilterChanged";
   }

   @Override
   protected String getDefaultSortProperty() {
      // Lists open sorted by description, ascending.
      return "description";
   }

   @Override
   protected QueryOrderByType getDefaultSortOrder() {
      return QueryOrderByType.ASCENDING;
   }

   @Override
   protected String getFilterKey() {
      // The filter key is the controller's list filter parameter key, so filter and controller
      // agree on one name.
      return getController().getListFilterParamKey();
   }

   @Override
   protected String getPagerKey() {
      // Key under which the rows-per-page setting is kept.
      return "agentsPerPage";
   }

   @Override
   protected List<Menulistheader> getSortedMenulistheaders() {
      // LinkedList keeps insertion order: name, CDP, hostname, port, agent version, OS type, agent
      // type.
      List<Menulistheader> menulistHeaders = new LinkedList<Menulistheader>();
      menulistHeaders.add(selectNameColumn);
      menulistHeaders.add(selectCDPColumn);
      menulistHeaders.add(selectHostnameColumn);
      menulistHeaders.add(selectPortColumn);
      menulistHeaders.add(selectAgentVersionColumn);
      menulistHeaders.add(selectOSTypeColumn);
      menulistHeaders.add(selectAgentTypeColumn);
     
      return menulistHeaders;
   }

   @Override
   protected void setBulkDeleteValues(BulkResultsWindow bulkResultsWindow) {
      // Bulk delete and bulk edit share the image and name label and differ only in the action
      // message key.
      bulkResultsWindow.setResultsImage("agent");
      bulkResultsWindow.setResultsAction("Messages.UI.deleting-agents");
      bulkResultsWindow.setResultsName("Labels.UI.server");
   }

   @Override
   protected void setBulkEditValues(BulkResultsWindow bulkResultsWindow) {
      bulkResultsWindow.setResultsImage("agent");
      bulkResultsWindow.setResultsAction("Labels.UI.edit-agent");
      bulkResultsWindow.setResultsName("Labels.UI.server");
   }

   @Override
   protected boolean performCreateAction() {
      Clients.clearBusy();
      CreateWindow createWindow = (CreateWindow) controller.getCreateWindow();
      Agent agent = new Agent();
      agent.setCdp(createWindow.getCdp());
      agent.setHostname(createWindow.hostname.getValue().trim());
      agent.setDescription(createWindow.description.getValue().trim());
      agent.setPortNumber(createWindow.portNumber.getValue());
      
	  // Super users pick the owner and owner permission bitmask in the dialog; any other user
	  // becomes the owner with the FULL bitmask.
	  if (SessionUtil.getCurrentUser().isSuperUser()){
	      agent.setOwner(createWindow.getOwnerUser());
	      agent.setOwnerPermissions(createWindow.getOwnerPerm().getPermissionsBitmask());
	  }else{
          agent.setOwner(SessionUtil.getCurrentUser());
          agent.setOwnerPermissions(GrantedAgentPermission.FULL.getBitmask());
      }
      
      // Group and user permissions come straight from the dialog's list models; the MySQL add-on
      // flag is always set true.
      agent.setGroups(createWindow.getGroupsModel().getInnerList());
      agent.setUsers(createWindow.getUsersModel().getInnerList());
      agent.setMySQLAddOnEnabled(true);
      try {
         ControlMessagingFacade.requestCreateAgent(agent);

         WebUtil.showSuccessBox("Messages.UI-successfully-sent-create-agent-reqeust-to-cdp-server", agent.getCdp().getIpHost());

         return true;
      } catch (Exception ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.error-creating-agnet-on-cdp-server", new Object[]{
            agent.getCdp().getIpHost()
         });
      }

      return false;
   }

   @Override
   protected void performDeleteAction(Agent pojo) {
      // The dialog's checkbox decides whether the agent's disk safes are removed along with it.
      DeleteWindow<SelectableAgent, Agent, UUID> deleteWindow = (DeleteWindow<SelectableAgent, Agent, UUID>) controller.getDeleteWindow();
      try {
         ControlMessagingFacade.requestRemoveAgent(pojo, deleteWindow.isDeletingDiskSafes());
      } catch (ControlMessagingException ex) {
         // Messaging errors supply their own message key and get the hostname as argument; the
         // remote and generic cases use a fixed key with the description instead.
         WebUtil.showErrorBox(ex, ex.getMsgKey(), new Object[]{
            pojo.getHostname()
         });
      } catch (SecureSenderException ex) {
         WebUtil.showErrorBox(ex, ex.getMsgKey(), new Object[0]);
      } catch (CertificateException ex) {
         WebUtil.showErrorBox(ex, "Messages.ControlMain.error-cdp-not-registered", new Object[0]);
      } catch (RemoteUnrecognizedException ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
      } catch (RemoteException ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-agent", new Object[]{
            pojo.getDescription()
         });
      } catch (Exception ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-agent", new Object[]{
            pojo.getDescription()
         });
      }
   }

   @Override
   protected void performBulkDeleteAction(Agent pojo) {
      // Nothing is thrown from here: each failure is logged, added as a row to bulkResultsWindow
      // and counted, so one failed agent does not stop the others.
      BulkDeleteWindow window = (BulkDeleteWindow) bulkDeleteWindow;

      try {
         ControlMessagingFacade.requestRemoveAgent(pojo, window.getDeleteDiskSafes());
      } catch (ControlMessagingException ex) {
    	  debug.error(ex);
         // Only this case resolves the message text here with the hostname parameter; the other
         // cases pass a raw key or the literal words RemoteException or Exception.
         bulkResultsWindow.addError(pojo.getDescription(), ELFunctions.getMessageWithParams(ex.getMsgKey(), pojo.getHostname()), "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (SecureSenderException ex) {
    	  debug.error(ex);
         bulkResultsWindow.addError(pojo.getDescription(), ex.getMsgKey(), "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (CertificateException ex) {
    	  debug.error(ex);
         bulkResultsWindow.addError(pojo.getDescription(), "Messages.ControlMain.error-cdp-not-registered", "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (RemoteUnrecognizedException ex) {
    	  debug.error(ex);
         bulkResultsWindow.addError(pojo.getDescription(), "Messages.UI.cdp-does-not-recognize-this-request", "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (RemoteException ex) {
    	  debug.error(ex);
         bulkResultsWindow.addError(pojo.getDescription(), "RemoteException", "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (Exception ex) {
    	  debug.error(ex);
    	  bulkResultsWindow.addError(pojo.getDescription(), "Exception", "disabled");
          bulkResultsWindow.addErrorCount();
      }
   }

   @Override
   protected boolean performEditAction(Agent pojo) {
      EditWindow editWindow = (EditWindow) controller.getEditWindow();

      Agent agent = new Agent();
      agent.setId(editWindow.getObject().getId());

      agent.setCdp(editWindow.getObject().getCdp());
      agent.setHostname(editWindow.hostname.getValue().trim());
      agent.setDescription(editWindow.description.getValue().trim());
      agent.setPortNumber(editWindow.portNumber.getValue());
      agent.setOwner(editWindow.getOwnerUser());
      agent.setOwnerPermissions(editWindow.getOwnerPerm().getPermissionsBitmask());
      agent.setMySQLAddOnEnabled(true);

      /*
       Power Users have the ability set user perms for their Sub-Server users, but Power Users should not be
       able to override the perms that were set other Super Users.
       */
      Set<GroupAgentPermission> newGroupPerms = new HashSet<GroupAgentPermission>();
      // Sets rather than lists, so a permission found both in the dialog and in the kept originals
      // is stored once, as far as the permission type's equality allows.
      Set<UserAgentPermission> newUserPerms = new HashSet<UserAgentPermission>();

      for (GroupAgentPermission permission : editWindow.getGroupsModel().getInnerList()) {
         // Each permission is pointed at the new Agent; this changes the objects held by the
         // dialog model itself.
         permission.setAgent(agent);
         newGroupPerms.add(permission);
      }

      for (UserAgentPermission permission : editWindow.getUsersModel().getInnerList()) {
         permission.setAgent(agent);

         newUserPerms.add(permission);
      }

      // Example: originally groups G1 and G2 have permissions and the power user belongs only to
      // G1. The dialog holds the edited G1 entry, and G2's original entry is added back here, so
      // both reach the request. Removing G1 in the dialog drops it, but G2 survives either way.
      if (SessionUtil.getCurrentUser().isPowerUser()) {
         for (GroupAgentPermission permission : editWindow.getObject().getObject().getGroups()) { // Using SelectableObject.obj should be the same as the unmodified db object here, held in memory
            if (!SessionUtil.getCurrentUser().getGroups().contains(permission.getGroup())) {
               permission.setAgent(agent);
               newGroupPerms.add(permission);
            }
         }

         // Same rule for users: original permissions for users outside the current user's
         // sub-users are always kept.
         for (UserAgentPermission permission : editWindow.getObject().getObject().getUsers()) {
            if (!SessionUtil.getCurrentUser().getSubUsers().contains(permission.getUser())) {
               permission.setAgent(agent);
               newUserPerms.add(permission);
            }
         }
      }

      agent.setGroups(newGroupPerms);
      agent.setUsers(newUserPerms);

      try {
         // Both catch branches show the same message key with the CDP's IP host.
         ControlMessagingFacade.requestEditAgent(agent);

         WebUtil.showSuccessBox("Messages.UI-successfully-sent-edit-agent-reqeust-to-cdp-server", agent.getCdp().getIpHost());

         return true;
      } catch (ControlMessagingException ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.error-editting-agnet-on-cdp-server", new Object[]{
            agent.getCdp().getIpHost()
         });
      } catch (Exception ex) {
         WebUtil.showErrorBox(ex, "Messages.UI.error-editting-agnet-on-cdp-server", new Object[]{
            agent.getCdp().getIpHost()
         });
      }

      return false;
   }

   @Override
   protected void performBulkEditAction(Agent pojo) {
      BulkEditWindow bulkEditWindow = (BulkEditWindow) this.bulkEditWindow;

      try {
         // Bulk edit changes only the port number and sends it by agent id.
         ControlMessagingFacade.bulkEditAgent(pojo.getId(), bulkEditWindow.getPortNumber());
      } catch (ControlMessagingException ex) {
    	  debug.error(ex);
         bulkResultsWindow.addError(pojo.getDescription(), ELFunctions.getMessageWithParams(ex.getMsgKey(), pojo.getHostname()), "disabled");
         bulkResultsWindow.addErrorCount();
      } catch (Exception ex) {
    	  debug.error(ex);
    	  bulkResultsWindow.addError(pojo.getDescription(), "Exception", "disabled");
          bulkResultsWindow.addErrorCount();
      }
   }

   @Override
   public Map<Object, Object> getDeleteItemArgMap(SelectableAgent selectableAgent) {
      // Reloads the agent by id instead of using the row's object, so the flags reflect stored
      // data.
      Agent agent = AgentFacade.getAgentById(selectableAgent.getId());
      List<DiskSafe> disksafes = DiskSafeFacade.getDiskSafesForAgent(agent);

      boolean associatedWithPolicies = false;

      // Stops at the first disk safe that has any policy. Example: two disk safes, the first with
      // 0 policies and the second with 3, give true on the second pass. With no disk safes the
      // flag stays false.
      for (int i = 0; i < disksafes.size(); i++) {
         DiskSafe ds = (disksafes.get(i));

         int policyCount = PolicyFacade.getPoliciesForDiskSafe(ds).size();

         if (policyCount > 0) {
            associatedWithPolicies = true;
            break;
         }
      }
      // Policies are found only through disk safes, so associatedWithPolicies implies
      // associatedWithDiskSafes.
      boolean associatedWithDiskSafes = !disksafes.isEmpty();

      boolean associatedWithOtherUsers = false;
      boolean associatedWithOtherGroups = false;

      Collection<UserAgentPermission> uaperms = agent.getUsers();
      // Copied to an array for indexed access. Users are compared by id, and any permission held
      // by a user other than the current one sets the flag.
      Object[] uapermArray = uaperms.toArray();
      for (int i = 0; i < uaperms.size(); i++) {
         UserAgentPermission uaPerm = (UserAgentPermission) uapermArray[i];
         if (!uaPerm.getUser().getId().equals(SessionUtil.getCurrentUser().getId())) {
            associatedWithOtherUsers = true;
            break;
         }
      }

      // Any group permission counts, whether or not the current user belongs to that group.
      if (agent.getGroups().size() > 0) {
         associatedWithOtherGroups = true;
      }

      Map<Object, Object> arg = new HashMap<Object, Object>();

      // hasAssociations is true when the agent has disk safes or policies; the other-users and
      // other-groups flags are not part of it.
      arg.put("hasAssociations", (associatedWithDiskSafes || associatedWithPolicies));
      arg.put("associatedWithDiskSafes", associatedWithDiskSafes);
      arg.put("associatedWithPolicies", associatedWithPolicies);
      arg.put("hasOtherUsers", associatedWithOtherUsers);
      arg.put("hasOtherGroups", associatedWithOtherGroups);

      return arg;
   }
   
   @Override
   protected QueryLogicalOperator getPermissionQueryLogicalOperator(){
	   // OR is the operator returned for joining the permission parameters below.
	   return QueryLogicalOperator.OR;
   }

   @Override
   protected List<QueryParameter<?>> getPermissionQueryList(){
	   // The parameters are built for the session's current user, so the result changes with
	   // whoever is logged in.
	   return UserFacade.getInstance().buildAgentQueryParametersForUser(SessionUtil.getCurrentUser());
   }
}
