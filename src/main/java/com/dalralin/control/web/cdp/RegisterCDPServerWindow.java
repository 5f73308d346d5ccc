/*
 * A ZK window that collects a CDP server's host, port, SSL choice, credentials, name and
 * description, checks them, and registers the server through CDPFacade. A submit comes from the
 * register button or from Enter in any of the four connection fields. It runs validate(true),
 * builds the URL, shows a busy message, then echoes onDoRegisterCDP so the blocking registration
 * runs in a later request. Change events rerun single-field checks, and the focus flags decide
 * when an empty connection field counts as an error. If the server belongs to another console,
 * changeRegistrationRow is revealed, and its visibility becomes the update flag on the next
 * submit.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPException;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class RegisterCDPServerWindow extends GenericAbstractWindow implements
		AfterCompose {

	static final long serialVersionUID = 1L;
	protected static final String CDP_URL_FORMAT = "%s://%s:%s";

	protected Textbox hostnameTextbox;
	protected Intbox apiPortIntbox;
	protected Checkbox useSSLCheckbox;
	protected Textbox usernameTextbox;
	protected Textbox passwordTextbox;
	protected Textbox cdpNameTextbox;
	protected Textbox cdpDescTextbox;
	protected Button registerButton;

	/**
	 * Set by the focus handlers and never cleared here; until set, change events do not report
	 * that field as empty.
	 */
	protected boolean hostnameFocused = false;
	protected boolean apiPortFocused = false;

	/**
	 * Hidden until a registration fails because the server is registered elsewhere.
	 */
	protected Row changeRegistrationRow;

	public RegisterCDPServerWindow() {
		super();
	}

	public void afterCompose() {
		// Wires the zul components to the fields above by id and forwards their events to the
		// onX$id handlers; without it those fields stay null.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void onRegisterCDP(Event event) {
		// Throws WrongValuesException on any failed check, so the busy message and registration
		// are skipped and ZK marks the bad fields.
		validate(true);

		String hostname = hostnameTextbox.getValue().trim();
		Integer apiPort = apiPortIntbox.getValue();
		// The port read here has already been confirmed by validate to be present and between 1
		// and 65535.
		String cdpURL = String.format(CDP_URL_FORMAT, (useSSLCheckbox
				.isChecked() ? "https" : "http"), hostname, apiPort);

		Clients.showBusy(ELFunctions.getMessageWithParams(
				"Messages.UI.registering-cdp-server-at", cdpURL));
		// Echoing defers the registration to a follow-up request, so the browser can show the busy
		// overlay first; the URL travels as the event data.
		Events.echoEvent("onDoRegisterCDP", this, cdpURL);
	}

	public void onDoRegisterCDP(Event event) {
		// Cleared before anything else, so the success box or any error box is not hidden behind
		// the overlay.
		Clients.clearBusy();

		String cdpURL = event.getData().toString();
		String username = usernameTextbox.getValue().trim();
		String password = passwordTextbox.getValue().trim();
		String cdpName = cdpNameTextbox.getValue().trim();
		String cdpDesc = cdpDescTextbox.getValue().trim();

		try {
			// False on a first attempt; true only after an earlier attempt revealed the row, which
			// tells the facade to change the existing registration.
			boolean updateFlag = changeRegistrationRow.isVisible();
			CDPFacade.registerCDPServer(cdpURL, username, password, cdpName,
					cdpDesc, updateFlag);
			// Display success message, then close the window
			WebUtil.showSuccessBox(
					"Messages.UI.successfully-registered-cdp-server-at", cdpURL);
			// The window closes only on success; on failure it stays open so the user can correct
			// the fields and resubmit.
			detach();
		} catch (CDPException ex) {
			// The branch is chosen by looking for message keys inside the cause's localized text.
			String exceptionCause = ex.getCause().getLocalizedMessage();
			if (exceptionCause
					.contains("Messages.API.cdp-server-is-already-registered-to-different-data-center-console")) {
				// Display the change registration row,
				changeRegistrationRow.setVisible(true);
				// Set the register button to say change registration
				registerButton.setLabel(ELFunctions
						.getLabel("Labels.UI.change-registration"));
			} else if (exceptionCause
					.contains("Messages.UI.cdp-server-not-enterprise-edition")) {
				// This error reports the entered CDP name rather than the URL.
				WebUtil.showErrorBox(
						"Messages.UI.cdp-server-not-enterprise-edition",
						new Object[] { cdpName });

			} else {
				WebUtil.showErrorBox(ex,
						"Messages.UI.could-not-register-cdp-server-at", new Object[] { cdpURL });
			}
		}
	}

	/**
	 * Replaces whatever port the user typed with 9443 when SSL is checked and 9080 when it is not.
	 */
	public void onCheck$useSSLCheckbox(Event event) {
		if (useSSLCheckbox.isChecked()) {
			apiPortIntbox.setValue(9443);
		} else {
			apiPortIntbox.setValue(9080);
		}
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	public void onClick$registerButton(Event event) {
		onRegisterCDP(event);
	}

	public void onFocus$hostnameTextbox(Event event) {
		hostnameFocused = true;
	}

	public void onChange$hostnameTextbox(Event event) {
		validateHostnameAndPort(false);
	}

	public void onOK$hostnameTextbox(Event event) {
		onRegisterCDP(event);
	}

	public void onFocus$apiPortIntbox(Event event) {
		apiPortFocused = true;
	}

	public void onChange$apiPortIntbox(Event event) {
		validateHostnameAndPort(false);
	}

	public void onOK$apiPortIntbox(Event event) {
		onRegisterCDP(event);
	}

	public void onOK$usernameTextbox(Event event) {
		onRegisterCDP(event);
	}

	public void onChange$usernameTextbox(Event event) {
		validateUsername();
	}

	public void onOK$passwordTextbox(Event event) {
		onRegisterCDP(event);
	}

	public void onChange$passwordTextbox(Event event) {
		validatePassword();
	}

	/**
	 * Runs all three checks even after one fails and gathers every WrongValueException, so all
	 * errors show at once; hostname and port errors arrive bundled and are unpacked.
	 */
	public void validate(boolean submitting) {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try {
			validateHostnameAndPort(submitting);
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {

				exs.add(e);
			}

		}
		try {
			validateUsername();
		} catch (WrongValueException e) {

			exs.add(e);
		}
		try {
			validatePassword();
		} catch (WrongValueException e) {

			exs.add(e);
		}
		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray( new WrongValueException[ exs.size()]));
		}

	}

	protected void validateHostnameAndPort(boolean submitting) {
		// Clears earlier marks first, so a corrected field stops showing its old message.
		WebUtil.clearWrongValue(hostnameTextbox);
		WebUtil.clearWrongValue(apiPortIntbox);

		String hostname = hostnameTextbox.getRawText();
		String apiPortText = apiPortIntbox.getRawText();
		
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		// If submitting or the hostname has been focused and it's empty then
		// display an error
		if ((submitting || hostnameFocused) && (hostname == null
				|| "".equals(hostname.trim()))) {
			exs.add(new WrongValueException(hostnameTextbox, ELFunctions.getMessage("Messages.UI.hostname-cannot-be-empty")));
		}

		if ((submitting || apiPortFocused) && (apiPortText == null || "".equals(apiPortText.trim()))) {
			exs.add(new WrongValueException(apiPortIntbox, ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer")));
		}

		// && binds tighter than ||, so this means submitting or both fields focused, and only when
		// neither was empty, because parseInt needs a non-empty string.
		if ((submitting || hostnameFocused && apiPortFocused) && exs.isEmpty()) {
			Integer apiPort = Integer.parseInt(apiPortText);
			// Ensure the port is between 1 and 65535
			if (apiPort < 1 || apiPort > 65535) {
				exs.add(new WrongValueException(apiPortIntbox, ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer")));
			}

			// Check to see if the host and port are already registered.
			CDP existing = CDPFacade.getCDPByHostnameAndAPIPort(hostname,
					apiPort);
			// the port may be an api port or an api SSL port
			if (existing == null) {
				existing = CDPFacade.getCDPByHostnameAndAPISSLPort(hostname,
						apiPort);
			}

			// A duplicate marks both fields with the same message.
			if (existing != null) {
				exs.add(new WrongValueException(hostnameTextbox,ELFunctions.getMessage("Messages.UI.hostname-and-port-combination-is-already-registered")));
				exs.add(new WrongValueException(apiPortIntbox, ELFunctions.getMessage("Messages.UI.hostname-and-port-combination-is-already-registered")));
			}
		}
		
		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray( new WrongValueException[ exs.size()]));
		}
	}

	/**
	 * Rejects only empty or whitespace-only input; both the change handler and validate call it.
	 */
	protected void validateUsername() {
		String username = usernameTextbox.getRawText();
		if(username == null || "".equals(username.trim())) {
			throw new WrongValueException(usernameTextbox, ELFunctions.getMessage("Messages.UI.username-cannot-be-empty"));
		}
	}
	
	protected void validatePassword() {
		String password = passwordTextbox.getRawText();
		if(password == null || "".equals(password.trim())) {
			throw new WrongValueException(passwordTextbox, ELFunctions.getMessage("Messages.UI.password-cannot-be-empty"));
		}
	}
}
