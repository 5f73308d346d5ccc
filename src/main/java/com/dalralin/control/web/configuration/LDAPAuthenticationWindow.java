/*
 * Backs the LDAP settings form. After composition it wires the widget fields and forwarded event
 * methods, loads the stored LDAPProperties through ServerFacade and binds that bean to the
 * widgets. Saving and testing both validate first. Saving writes the bean to the LDAP config file
 * and logs an activity. Testing opens a child window that is given the same bean reference.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.LoggingFacade;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.logging.ActivityType;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;

public class LDAPAuthenticationWindow extends GenericAbstractWindow implements AfterCompose {

	static final long serialVersionUID = 1L;
	static final Logger logger = LoggerFactory.getLogger(LDAPAuthenticationWindow.class.getName());
	public static final String TEST_CONNECTION_URL = "/Configuration/ldap-test-connection.zul";
	/**
	 * Created in afterCompose; setLDAPProperties uses it, so it must not be called before
	 * composition.
	 */
	protected AnnotateDataBinder binder;
	/**
	 * The single bean shared by the binder, the save action and any test window opened from here.
	 */
	protected LDAPProperties ldapProperties;
	protected Textbox serverHostnameTextbox;
	protected Intbox portNumberIntbox;
	protected Textbox baseDNTextbox;
	protected Textbox bindAttributeTextbox;
	protected Combobox authenticationTypeCombobox;
	protected Checkbox useSSLCheckbox;

	@Override
	public void afterCompose() {
		// Wiring has to come first, because it fills the widget fields and connects the onClick$
		// handlers that later code relies on.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		this.binder = new AnnotateDataBinder(this);
		try {
			ldapProperties = ServerFacade.getLDAPProperties();
		} catch (IOException ex) {
			// A load failure is only logged; the form then falls back to a blank LDAPProperties.
			logger.error(ex, "Messages.failed-to-load-ldap-settings");
		}
		// Guarantees a non-null bean for the binder and for save, whether the load failed or
		// returned null.
		if (ldapProperties == null) {
			ldapProperties = new LDAPProperties();
		}
		// Rebinding followed by loadAll pushes the bean's values into the bound widgets.
		binder.bindBean("ldapProperties", ldapProperties);
		binder.loadAll();
	}

	public LDAPProperties getLDAPProperties() {
		return ldapProperties;
	}

	public void setLDAPProperties(LDAPProperties ldapProperties) {
		// Null is ignored, so the current bean and the widget contents stay unchanged.
		if (ldapProperties != null) {
			this.ldapProperties = ldapProperties;
			binder.bindBean("ldapProperties", ldapProperties);
			binder.loadAll();
		}
	}

	public void onClick$saveButton(Event e) {
		// A failed constraint throws WrongValuesException here, so nothing is written or logged.
		validate();
		try {
			ldapProperties.save(ServerFacade.getLDAPConfigFilePath());
			LoggingFacade.getInstance().log(
					SessionUtil.buildActivitySource(),
					ActivityType.UPDATED,
					ControlServerFacade.class,
					I18NUtil.getLocalizedMessage("Messages.successfully-saved-ldap-settings"));
			WebUtil.showSuccessBox("Messages.successfully-saved-ldap-settings");
		} catch (IOException ex) {
			WebUtil.showErrorBox(ex, "Messages.failed-to-save-ldap-settings");
		}
	}

	public void onClick$testSettingsButton(Event e) {
		validate();
		LDAPTestConnectionWindow testConnectionWindow = (LDAPTestConnectionWindow) Executions
				.createComponents(TEST_CONNECTION_URL, this, null);
		testConnectionWindow.setLDAPProperties(ldapProperties);
		testConnectionWindow.doHighlighted();
	}

	protected void validate() {
		// Every field is checked and the failures are collected, so all invalid fields are
		// reported at once rather than only the first one; the combobox and checkbox are not
		// checked.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		try {
			// The returned value is discarded; getValue is called only because it throws
			// WrongValueException when the field's constraint fails.
			serverHostnameTextbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			portNumberIntbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			baseDNTextbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			bindAttributeTextbox.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		if (!exs.isEmpty())
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
	}
}
