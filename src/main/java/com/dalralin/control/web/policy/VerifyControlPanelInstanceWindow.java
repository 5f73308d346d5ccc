/*
 * Variant of the control panel instance dialog whose submit checks the instance on the agent
 * through the DCC dispatcher instead of posting an event to the parent. Submit shows a busy
 * overlay and echoes onVerify. Success shows a confirmation and closes, while a
 * DispatcherException shows its cause and leaves the dialog open to try again.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;
import com.dalralin.web.dispatcher.pojo.Policy;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

public class VerifyControlPanelInstanceWindow extends SelectedControlPanelInstanceWindow {
	static final long serialVersionUID = 1L;
	protected Agent agent;
	
	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	@Override
	public void onClick$submitButton(Event ev) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.verifying-control-panel-instance"));
		Events.echoEvent(new Event("onVerify", this, null));
	}
	
	public void onVerify(Event ev) {
		Clients.clearBusy();
		try {
			// The type is mapped by ordinal, so the instance's type enum and
			// Policy.ControlPanelInstanceType must list their constants in the same order.
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC).verifyControlPanelInstance(agent.getId(), controlPanelInstance.getId(), 
					Policy.ControlPanelInstanceType.values()[controlPanelInstance.getType().ordinal()], controlPanelInstance.getVirtuozzoContainerID());
			WebUtil.showSuccessBox("Messages.UI.successfully-verified-control-panel-instance");
			detach();
		} catch (DispatcherException e) {
			WebUtil.showErrorBox(e.getCause(), "Errors.Main.failed-to-verify-control-panel-instance");
		}
	}
}
