/*
 * Holds one SelectableAgent that the caller sets. afterCompose wires child components and forwards
 * events by naming convention, so a click on cancelButton reaches onClick$cancelButton, which
 * detaches the window.
 */
package com.dalralin.control.web.agent;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedAgentWindow extends Window implements AfterCompose {

   static final long serialVersionUID = 1L;
   protected SelectableAgent agent;

   public void afterCompose() {
      ConventionWires.wireVariables(this, this);
      ConventionWires.addForwards(this, this);
   }

   public SelectableAgent getAgent() {
      return agent;
   }

   public void setAgent(SelectableAgent agent) {
      this.agent = agent;
   }

   public void onClick$cancelButton(Event event) {
      this.detach();
   }
}
