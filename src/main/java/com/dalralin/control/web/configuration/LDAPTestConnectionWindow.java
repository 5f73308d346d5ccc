/*
 * A pop-up that tests the given LDAP settings by authenticating the entered username and password
 * through ServerFacade. Pressing Enter in either field or clicking the test button runs the same
 * test, which validates both fields first. It closes itself on success or cancel and stays open
 * after a credentials failure.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.authentication.BadCredentialsException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Textbox;

public class LDAPTestConnectionWindow extends GenericAbstractWindow implements AfterCompose {

	static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty bean, so a test run before setLDAPProperties uses blank settings.
	 */
	protected LDAPProperties ldapProperties = new LDAPProperties();
	protected Textbox usernameTextbox;
	protected Textbox passwordTextbox;

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

	}

	/**
	 * Stores the caller's reference, so changes made to the bean elsewhere show up in later tests.
	 */
	public void setLDAPProperties(LDAPProperties ldapProperties) {
		this.ldapProperties = ldapProperties;
	}

	public void onOK$usernameTextbox(Event event) {
		testConnection();
	}

	public void onOK$passwordTextbox(Event event) {
		testConnection();
	}

	public void onClick$testButton(Event event) {
		testConnection();
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	protected void testConnection() {
		// Invalid input throws before any connection attempt.
		validate();
		try {
			ServerFacade.doLDAPAuthentication(usernameTextbox.getValue(), passwordTextbox.getValue(),
					ldapProperties.getServerHostname(), ldapProperties.getServerPortNumber(),
					ldapProperties.getAuthenticationType(), ldapProperties.getBaseDN(), ldapProperties.getBindAttribute(),
					ldapProperties.isUsingSSL());
			WebUtil.showSuccessBox("Messages.successfully-authenticated-user-against-ldap-server");
			// The window closes only after a successful authentication.
			detach();
		} catch (BadCredentialsException ex) {
			WebUtil.showErrorBox(ex, "Messages.authenticating-user-against-ldap-server-failed");
			return;
		}
	}

	protected void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		try {
			usernameTextbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			passwordTextbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		if (!exs.isEmpty())
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
	}
}
