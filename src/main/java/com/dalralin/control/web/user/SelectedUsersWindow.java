/*
 * Window that steps through the record ids marked in an ObjectIDTree and returns the matching
 * users one at a time. The currentRecID cursor is shared by getNextSelectedUser and
 * hasMoreObjects, and the tree must be set before either is called. Its submit button posts the
 * configured event name.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ObjectIDTree;
import com.dalralin.control.web.component.GenericAbstractWindow;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class SelectedUsersWindow extends GenericAbstractWindow  implements AfterCompose {
	static final long serialVersionUID = 1L;

	protected ObjectIDTree selectedTree = null;
	protected String submitEvent = "";
	protected long currentRecID = 0;
	protected String postEvent = "";
	
	   public void afterCompose() {
		    ConventionWires.wireVariables(this,this);
		    ConventionWires.addForwards(this, this);
	   }
	   
	   public void setSelectedExtentTree(ObjectIDTree aTree)
	   {
		   selectedTree = aTree;
	   }
	   
	   public void setPostEvent(String aEvent)
	   {
		   postEvent = aEvent;
	   }

	public String getSubmitEvent() {
		return submitEvent;
	}

	public void setSubmitEvent(String submitEvent) {
		this.submitEvent = submitEvent;
	}
	   
	   public void onClick$cancelButton(Event event) {
			detach();
	   }

	   public void onClick$submitButton(Event event) {
		   // The event goes to the parent when the window is attached, and to the window itself
		   // otherwise.
		   Events.postEvent(submitEvent, getParent() != null? getParent(): this, null);
   		}
	   
	   public User getNextSelectedUser()
	   {
      	  boolean found = false;
      	  User aSelectedUser = null;
      	  
      	  while (!found)
      	  {
      		  if (currentRecID < selectedTree.largest())
      		  {
      			  if (selectedTree.isSet(currentRecID))
      			  {
      				 User aUser = UserFacade.getInstance().getUserForRecID(currentRecID);
      				 if (aUser != null)
      				 {
      					aSelectedUser = aUser;
       					found = true;
      				 }
      				 else
      				 {
      					 // no user with that recid in the database, so drop it from the selection
      					 selectedTree.unset(currentRecID, 1);
      				 }
      			  }
          		  currentRecID++;
      		  }
      		  else
      		  {
      			  found = true;
      		  }
      	  }
      	  
      	  return aSelectedUser;
	   }
	   
	   public boolean hasMoreObjects()
	   {
		   // True only means the cursor is below largest(); the next call can still return null if
		   // no set id remains.
		   return currentRecID < selectedTree.largest();
	   }
	   
}
