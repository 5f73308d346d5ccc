/*
 * A dialog that tests communication with an agent and shows one status line per stage: resolution,
 * connection, authentication and an optional query. Setting an agent runs the whole test at once
 * through the dispatcher, while the on…Setup/Pass/Fail handlers let stage events drive the same
 * lines step by step. Each status change goes through startProcessing, passProcessing or
 * failProcessing, which set the image, label and style and reload that label through the binder,
 * so afterCompose must have created the binder first.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Row;

@SuppressWarnings({ "unchecked" })
public class AgentQueryWindow extends GenericAbstractWindow implements
		AfterCompose {

	private static final long serialVersionUID = 1L;

	public static final String AGENT_QUERY_URL = "/Agent/agent_query.zul";

	// Styles and image URLs for the three states; the XL images go on the overall processing
	// label, the small ones on each stage label.
	protected static final String PROCESSING = "r1-bold-black";
	protected static final String PROCESSING_IMAGE = ELFunctions
			.getImageURL("refresh", "small");

	protected static final String PASS = "r1-bold-green";
	protected static final String PASS_IMAGE = ELFunctions.getImageURL("check",
			"small");
	protected static final String PASS_IMAGE_XL = ELFunctions.getImageURL(
			"check", "large");
	// An instance field rather than a static one, so the message is looked up again for every
	// window created.
	protected final String PASS_MESSAGE = ELFunctions
			.getMessage("Messages.UI.successfully-communicated-with-agent");

	protected static final String FAIL = "r1-bold-red";
	protected static final String FAIL_IMAGE = ELFunctions.getImageURL("error",
			"small");
	protected static final String FAIL_IMAGE_XL = ELFunctions.getImageURL(
			"error", "large");
	protected final String FAIL_MESSAGE = ELFunctions
			.getMessage("Messages.UI.failed-to-properly-communicate-with-agent");

	protected final String CANCELLED_MESSAGE = ELFunctions
			.getMessage("Messages.UI.request-cancelled");

	protected ImageLabel processingImageLabel;
	protected ImageLabel resolveImageLabel;
	protected ImageLabel connectImageLabel;
	protected ImageLabel authImageLabel;

	protected ImageLabel queryImageLabel;
	protected Row queryRow;

	protected Button cancelButton;
	protected AnnotateDataBinder binder;
	// Set by every stage failure handler; onQueryComplete reads it to pick the overall result.
	protected boolean hasError = false;
	// Together with a non-null callbackEvent, this selects the callback path in onQueryComplete.
	protected boolean hasQuery = false;

	// Payload, target component and event name that onRequestCompletedWithCallback forwards after
	// the window detaches.
	protected Object payload;
	protected Component callbackComponent;
	protected String callbackEvent;

	private Agent agent;
	private CDP cdp;

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		binder = new AnnotateDataBinder(this);
		binder.loadAll();
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
	}

	public CDP getCdp() {
		return this.cdp;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;

		// A null agent only clears the field and skips the test, leaving the labels and the button
		// as they were.
		if (getAgent() == null)
			return;

		try {
			Dispatcher dispatcher = DispatcherFactory
					.dispatcher(Dispatcher.Application.DCC);
			// A saved agent is tested by id; an unsaved one is tested by hostname and port and
			// also reads cdp.getId(), so setCdp must be called before setAgent.
			if (agent.getId() != null) {
				dispatcher.testAgent(agent.getId());
			} else {
				dispatcher.testAgent(agent.getHostname(),
						agent.getPortNumber(), cdp.getId());
			}

			// Reaching this point means testAgent returned without throwing, so all three stages
			// are marked passed at once.
			passProcessing(resolveImageLabel, ELFunctions.getMessageWithParams(
					"Messages.UI.resolved-hostname-to", agent.getHostname()));
			passProcessing(connectImageLabel, ELFunctions
					.getMessageWithParams(
							"Messages.UI.successfully-connected-to-agent",
							agent.getHostname()));
			passProcessing(authImageLabel, ELFunctions.getMessageWithParams(
					"Messages.UI.authenticated-with-agent", agent.getHostname()));
			processingImageLabel.setImage(PASS_IMAGE_XL);
			processingImageLabel.setLabel(PASS_MESSAGE);
			processingImageLabel.setSclass(PASS);
		} catch (DispatcherException e) {
			// The message key shows how far the test got: an authentication failure, for example,
			// marks resolve and connect passed and only auth failed, while later stages keep their
			// earlier state.
			if (e.getMsgKey().equals("Messages.UI.failed-to-resolve")) {
				failProcessing(resolveImageLabel, ELFunctions
						.getMessageWithParams("Messages.UI.failed-to-resolve",
								agent.getHostname()));
			} else if (e
					.getMsgKey()
					.equals("Messages.UI.failed-to-properly-communicate-with-agent")) {
				passProcessing(resolveImageLabel, ELFunctions
						.getMessageWithParams(
								"Messages.UI.resolved-hostname-to",
								agent.getHostname()));
				failProcessing(
						connectImageLabel,
						ELFunctions
								.getMessageWithParams(
										"Messages.UI.failed-to-properly-communicate-with-agent",
										agent.getHostname()));
			} else if (e.getMsgKey().equals(
					"Alerts.Main.authenticate-agent-failed")) {
				passProcessing(resolveImageLabel, ELFunctions
						.getMessageWithParams(
								"Messages.UI.resolved-hostname-to",
								agent.getHostname()));
				passProcessing(connectImageLabel, ELFunctions
						.getMessageWithParams(
								"Messages.UI.successfully-connected-to-agent",
								agent.getHostname()));
				failProcessing(
						authImageLabel,
						ELFunctions
								.getMessageWithParams(
										"Alerts.Main.authenticate-agent-failed",
										agent.getHostname()));
			} else {
				// An unrecognised key is only logged; no stage line changes, but the overall label
				// still shows failure.
				this.debug.error(e);
			}
			processingImageLabel.setImage(FAIL_IMAGE_XL);
			processingImageLabel.setLabel(FAIL_MESSAGE);
			processingImageLabel.setSclass(FAIL);
		} finally {
			// Runs on both success and failure, so the overall label is refreshed and the button
			// becomes an enabled OK that lets the user close the dialog.
			binder.loadComponent(processingImageLabel);
			cancelButton.setImage(ELFunctions.getImageURL("check", "small"));
			cancelButton
					.setLabel(ELFunctions
							.getLabel("Labels.UI.ok"));
			cancelButton.setDisabled(false);
		}

	}

	private void finishCommunication() {
		onQueryComplete(null);
	}

	protected void startProcessing(ImageLabel imageLabel) {
		imageLabel.setImage(PROCESSING_IMAGE);
		imageLabel.setLabel(ELFunctions
				.getLabel("Messages.UI.processing"));
		imageLabel.setSclass(PROCESSING);

		binder.loadComponent(imageLabel);
	}

	protected void passProcessing(ImageLabel imageLabel, String message) {
		imageLabel.setImage(PASS_IMAGE);
		imageLabel.setLabel(message);
		imageLabel.setSclass(PASS);

		binder.loadComponent(imageLabel);
	}

	protected void failProcessing(ImageLabel imageLabel, String message) {
		imageLabel.setImage(FAIL_IMAGE);
		imageLabel.setLabel(message);
		imageLabel.setSclass(FAIL);

		binder.loadComponent(imageLabel);
	}

	public void onResolveSetup(Event event) {
		startProcessing(resolveImageLabel);
	}

	public void onResolvePass(Event event) {
		passProcessing(resolveImageLabel, ELFunctions.getMessageWithParams(
				"Messages.UI.resolved-hostname-to", (String) event.getData()));
	}

	public void onResolveFail(Event event) {
		// The event data is taken as the hostname inserted into the message.
		failProcessing(resolveImageLabel, ELFunctions.getMessageWithParams(
				"Messages.UI.failed-to-resolve", (String) event.getData()));
		hasError = true;
		// A failure at any stage ends the run immediately through onQueryComplete with a null
		// event.
		finishCommunication();
	}

	public void onConnectSetup(Event event) {
		startProcessing(connectImageLabel);
	}

	public void onConnectPass(Event event) {
		passProcessing(connectImageLabel,
				ELFunctions
						.getMessage("Messages.UI.successfully-connected-to-agent"));
	}

	public void onConnectFail(Event event) {
		String message = (String) event.getData();
		// Event data must be a non-null string; a value starting with Messages. is translated as a
		// key, and anything else is shown as given.
		failProcessing(connectImageLabel, message.startsWith("Messages.") ? ELFunctions.getMessage(message) : message);
		hasError = true;
		finishCommunication();
	}

	public void onAuthenticateSetup(Event event) {
		startProcessing(authImageLabel);
	}

	public void onAuthenticatePass(Event event) {
		passProcessing(authImageLabel,
				ELFunctions
						.getMessage("Messages.UI.authenticated-with-agent"));
	}

	public void onAuthenticateFail(Event event) {
		String message = (String) event.getData();
		failProcessing(authImageLabel,
				message.startsWith("Messages.") ? ELFunctions
						.getMessage(message) : message);
		hasError = true;
		finishCommunication();
	}

	public void onQuerySetup(Event event) {
		startProcessing(queryImageLabel);
	}

	public void onQueryPass(Event event) {
		// Unlike the failure handlers, this always treats the data as a message key.
		passProcessing(queryImageLabel,
				ELFunctions.getMessage((String) event.getData()));
	}

	public void onQueryFail(Event event) {
		String message = (String) event.getData();
		failProcessing(queryImageLabel,
				message.startsWith("Messages.") ? ELFunctions
						.getMessage(message) : message);
		hasError = true;
		finishCommunication();
	}

	public void onQueryComplete(Event event) {
		if (hasError) {
			processingImageLabel.setImage(FAIL_IMAGE_XL);
			processingImageLabel.setLabel(FAIL_MESSAGE);
			processingImageLabel.setSclass(FAIL);

			binder.loadComponent(processingImageLabel);
		} else {
			// After a successful query with a callback configured, control passes to
			// onRequestCompletedWithCallback through an echoed event and the button is left
			// untouched, since that handler detaches the window.
			if (hasQuery && callbackEvent != null) {
				Events.echoEvent(new Event(
						"onRequestCompletedWithCallback", this, null));
				return;
			}

			processingImageLabel.setImage(PASS_IMAGE_XL);
			processingImageLabel.setLabel(PASS_MESSAGE);
			processingImageLabel.setSclass(PASS);

			binder.loadComponent(processingImageLabel);
		}
		cancelButton.setImage(ELFunctions.getImageURL("check", "small"));
		cancelButton
				.setLabel(ELFunctions
						.getLabel("Labels.UI.ok"));
		cancelButton.setDisabled(false);
	}

	public void onRequestCompleted(Event event) {
		detach();
	}

	public void onRequestCompletedWithCallback(Event event) {
		detach();
		// Echoed after detaching, so the callback reaches its component once the dialog is gone,
		// carrying callbackComponent and payload as they were set.
		Events.echoEvent(new Event(callbackEvent,
				callbackComponent, payload));

	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

}
