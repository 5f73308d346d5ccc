/*
 * Window that holds one SelectableUser set by its caller. After composition it wires child
 * components and event forwards by naming convention, and its cancel button detaches it.
 */
package com.dalralin.control.web.user;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedUserWindow extends Window  implements AfterCompose {
	static final long serialVersionUID = 1L;

	protected SelectableUser user;
	
	   public void afterCompose() {
		    ConventionWires.wireVariables(this,this);
		    ConventionWires.addForwards(this, this);
	   }
	   
	   public void setUser(SelectableUser aUser)
	   {
		   user = aUser;
	   }
	   
	   public SelectableUser getUser()
	   {
		   return user;
	   }
	   

	   
	   public void onClick$cancelButton(Event event) {
			detach();
		}

}
