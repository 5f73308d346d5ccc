/*
 * Dialog that tests whether an agent can reach a database instance. A click on
 * testConnectionButton shows a busy overlay and echoes onDoTestConnection, which converts the
 * instance spec and asks the DCC dispatcher to test it for the agent's CDP and agent id. Success
 * shows a message box whose OK closes the window, and any failure shows an error box that closes
 * this window when dismissed. agent and instance must both be set first.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherFactory;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Messagebox;

public class TestDBConnectionWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected Agent agent;
	protected DatabasesWindow.SelectableDatabaseInstanceSpec instance;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public DatabasesWindow.SelectableDatabaseInstanceSpec getInstance() {
		return instance;
	}

	public void setInstance(DatabasesWindow.SelectableDatabaseInstanceSpec instance) {
		this.instance = instance;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public void onClick$testConnectionButton(Event ev) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.testing-database-connection"));
		// Echoing defers the slow dispatcher call to a follow-up request, so the browser can draw
		// the busy overlay first.
		Events.echoEvent("onDoTestConnection", this, null);
	}
	
	public void onDoTestConnection(Event ev) {
		DatabaseInstanceSpec spec = instance.getDatabaseInstanceSpec();
		try {
			Dispatcher agent = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			// Both the CDP id and the agent id come from the agent, so it must have a CDP.
			agent.testDatabaseConnection(getAgent().getCdp().getId(), getAgent().getId(), DispatcherPolicyConverter.convertDatabaseFromSelectablePolicy(spec));
			Clients.clearBusy();
			try {
				Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-connected-to-database"), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
					public void onEvent(Event event) throws Exception {
						if ("onOK".equals(event.getName())) {
							detachWindow(null);
						}
					}
				});
		} catch (UiException e) {
			e.printStackTrace();
		}
			
		} catch (Exception e) {
			// Busy is cleared here too, since the success path's clearBusy was skipped when the
			// call threw.
			Clients.clearBusy();
			ErrorMessageWindow msg = (ErrorMessageWindow) WebUtil.showErrorBox(e, "Messages.UI.failed-to-connect-to-database");
			msg.setCallbackEvent(this, "detachWindow");
		} 
	}
	
	/**
	 * Takes an Event so it can serve as the named callback of the error box above.
	 */
	public void detachWindow(Event event) {
		detach();
	}
	
	public void onClick$cancelButton(Event ev) {
		detachWindow(null);
	}
}
