/*
 * Holds the agent ids that the caller sets; the setter copies them into a new LinkedList, so later
 * changes to the caller's list have no effect here. The getter returns the internal list itself,
 * and convention wiring routes cancel clicks to onClick$cancelButton, which detaches the window.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;

import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedAgentsWindow extends Window implements AfterCompose {

   static final long serialVersionUID = 1L;
   protected LinkedList<UUID> objectIDs;

   public void afterCompose() {
      ConventionWires.wireVariables(this, this);
      ConventionWires.addForwards(this, this);
   }

   public LinkedList<UUID> getObjectIDs() {
      return objectIDs;
   }

   public void setObjectIDs(List<UUID> objectIDs) {
      this.objectIDs = new LinkedList<UUID>(objectIDs);
   }

   public void onClick$cancelButton(Event event) {
      this.detach();
   }
}
