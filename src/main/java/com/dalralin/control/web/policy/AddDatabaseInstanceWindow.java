/*
 * Drives a multi-step wizard that collects the settings of a MySQL database instance and hands
 * them to a DatabasesWindow. Side-list links and panels are switched in pairs through activate,
 * and getNextStep/getPrevStep fix the step order, checking the current panel's field group before
 * moving forward. Each group check gathers its WrongValueExceptions into one WrongValuesException,
 * so every bad field in the group is marked at once. getDatabaseInstanceSpec reads all widgets
 * into a fresh spec; submit posts that spec to the parent and closes, while the test and poll
 * actions build their own spec with a localhost default.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.AbstractWizardWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Detail;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class AddDatabaseInstanceWindow extends AbstractWizardWindow {

	static final long serialVersionUID = 1L;
	/**
	 * Session user-data key holding "true" or "false" for whether the intro step is shown;
	 * onCheck$showIntroCheckbox writes it and afterCompose reads it.
	 */
	protected final static String SHOW_INTRO_KEY = "showAddEditDatabaseInstanceIntro";
	protected final static String BAD_DATA_DIR_WARNING_URL = "/Policy/bad-data-dir-warning.zul";
	/**
	 * Chooses the starting step and whether the intro panel counts as a step that can be returned
	 * to (see canGoBack).
	 */
	protected Boolean displayIntro = true;

	/**
	 * Side-list links, each passed to activate together with the panel of the same prefix.
	 */
	protected A nameListItem;
	protected A hostListItem;
	protected A authenticationListItem;
	protected A dataDirListItem;
	protected A baseDirListItem;
	protected A optionsListItem;
	protected A databasesListItem;

	protected Panel namePanel;
	protected Panel hostPanel;
	protected Panel authenticationPanel;
	protected Panel dataDirPanel;
	protected Panel baseDirPanel;
	protected Panel optionsPanel;

	protected Checkbox enabledCheckbox;

	protected Textbox nameTextbox;

	protected Checkbox useAlternateHostnameCheckbox;
	protected Textbox hostnameTextbox;

	protected Intbox portNumberIntbox;

	protected Checkbox useVirtuozzoContainerIDCheckbox;
	/**
	 * This is a Textbox; validateOptions calls its getValue only so that a bad entry raises
	 * WrongValueException.
	 */
	protected Textbox virtuozzoContainerIDIntbox;

	protected Textbox usernameTextbox;

	protected Textbox passwordTextbox;
	/**
	 * When true, validatePassword reports an empty password box; when false, an empty box is left
	 * unmarked during live checks.
	 */
	protected boolean passHasBeenSet = false;

	protected Textbox confirmPasswordTextbox;
	/**
	 * Same gate as passHasBeenSet, for the confirmation box.
	 */
	protected boolean confirmHasBeenSet = false;

	protected Checkbox useAlternateDataDirCheckbox;
	protected Textbox alternateDataDirTextbox;

	protected Checkbox useAlternateBaseDirCheckbox;
	protected Textbox alternateBaseDirTextbox;
	protected Checkbox doTableStats;

	/**
	 * Holds the last test window opened; each click of the test button replaces it.
	 */
	protected TestDBConnectionWindow testDBConnectionWindow;
	protected Agent agent;

	/**
	 * Created in afterCompose and used there to load the bound values.
	 */
	protected AnnotateDataBinder binder;

	protected DatabasesWindow parentWindow;
	
	public void setAgent(Agent agent){
		this.agent=agent;
	}
	
	@Override
	public void afterCompose() {
		super.afterCompose();

		binder = new AnnotateDataBinder(this);
		// Boolean.valueOf(String) gives true only for "true" in any case, so an unset key yields
		// false and the wizard starts at the name step.
		displayIntro = Boolean.valueOf(SessionUtil
				.getUserData(SHOW_INTRO_KEY));
		if (displayIntro == null) {
			displayIntro = true;
		}

		binder.loadAll();

		activate(displayIntro ? new StepComponents(introductionListItem,
				introductionPanel) : new StepComponents(nameListItem,
				namePanel));
	}

	public Boolean getDisplayIntro() {
		return displayIntro;
	}

	public void setDisplayIntro(Boolean displayIntro) {
		this.displayIntro = displayIntro;
	}

	public DatabasesWindow getParentWindow() {
		return parentWindow;
	}

	public void setParentWindow(DatabasesWindow parentWindow) {
		this.parentWindow = parentWindow;
	}

	/**
	 * The spec is built before detach, while the widgets still hold their values, and travels as
	 * the event data of onAddDatabaseInstance to the parent window. Nothing is posted if
	 * validateDataDirWillBeBackedUp returns false.
	 */
	public void submit() {

		if (validateDataDirWillBeBackedUp()) {
			Events.postEvent("onAddDatabaseInstance", parentWindow,
					getDatabaseInstanceSpec());
			detach();
		}
	}

	public void onClick$nameListItem(Event ev) {
		activate(nameListItem, namePanel);
	}

	public void onClick$hostListItem(Event ev) {
		activate(hostListItem, hostPanel);
	}

	public void onClick$authenticationListItem(Event ev) {
		activate(authenticationListItem, authenticationPanel);
	}

	public void onClick$dataDirListItem(Event ev) {
		activate(dataDirListItem, dataDirPanel);
	}

	public void onClick$baseDirListItem(Event ev) {
		activate(baseDirListItem, baseDirPanel);
	}

	public void onClick$optionsListItem(Event ev) {
		activate(optionsListItem, optionsPanel);
	}

	public void onClick$cancelButton(Event ev) {
		detach();
	}

	/**
	 * Hostname, port, username and password are revalidated on both blur and change, so an error
	 * mark appears or clears as the user edits.
	 */
	public void onBlur$hostnameTextbox(Event ev) {
		validateHostname();
	}

	public void onChange$hostnameTextbox(Event ev) {
		validateHostname();
	}

	public void onBlur$portNumberIntbox(Event ev) {
		validatePortNumber();
	}

	public void onChange$portNumberIntbox(Event ev) {
		validatePortNumber();
	}

	public void onBlur$usernameTextbox(Event ev) {
		validateUsername();
	}

	public void onChange$usernameTextbox(Event ev) {
		validateUsername();
	}

	public void onBlur$passwordTextbox(Event ev) {
		validatePassword();
	}

	public void onChange$passwordTextbox(Event ev) {
		validatePassword();
	}

	/**
	 * Both password boxes share validatePassword because a mismatch marks both of them.
	 */
	public void onBlur$confirmPasswordTextbox(Event ev) {
		validatePassword();
	}

	public void onChange$confirmPasswordTextbox(Event ev) {
		validatePassword();
	}

	public void onClick$refreshDatabasesButton(Event ev) {
		loadInstanceDetails();
	}

	/**
	 * The event may arrive wrapped in a ForwardEvent, so its origin is unwrapped before the type
	 * check. The checked state is stored as "true"/"false" for afterCompose to read next time; a
	 * storage failure is only printed.
	 */
	public void onCheck$showIntroCheckbox(Event ev) {

		if (ev instanceof ForwardEvent) {
			ev = ((ForwardEvent) ev).getOrigin();
		}

		if (ev instanceof CheckEvent) {
			CheckEvent cEvent = (CheckEvent) ev;
			try {
				SessionUtil.setUserData(SHOW_INTRO_KEY,
						String.valueOf(cEvent.isChecked()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			throw new IllegalArgumentException(
					"onCheck event handler called with an event other than CheckEvent");
		}

	}

	/**
	 * On a failed check the offending step is shown and the exception rethrown so its fields are
	 * marked. Otherwise a busy message is shown and echoEvent defers the work to
	 * onLoadInstanceDetails in a following request, so the browser can render the message first.
	 */
	public void loadInstanceDetails() {
		try {
			validateHost();
		} catch (WrongValuesException ex) {
			activate(hostListItem, hostPanel);
			throw ex;
		}

		try {
			validateAuthentication();
		} catch (WrongValuesException ex) {
			activate(authenticationListItem, authenticationPanel);
			throw ex;
		}

		Clients.showBusy(ELFunctions
				.getMessage("Messages.UI.polling-instance-for-databases"));
		Events.echoEvent("onLoadInstanceDetails", this, null);

	}

	/**
	 * Second half of the echoEvent pair. The busy message is cleared first, so it goes away even
	 * when building the spec fails; any failure is shown in an error box rather than thrown.
	 */
	public void onLoadInstanceDetails(Event ev) {
		Clients.clearBusy();

		try {
			// gather the db spec
			DatabaseInstanceSpec spec = getDatabaseInstanceSpec();
			
			if (!spec.getUseAlternateHostname()) {
				// default to localhost unless an alternate hostname is given
				spec.setHostname("localhost");
			}

		} catch (Exception ex) {
			WebUtil.showErrorBox(ex,
					"Messages.UI.failed-to-poll-instance-for-databases");
		}

	}

	/**
	 * Runs when a database row's detail is expanded. The row's value is the discovery entry, and
	 * details are requested only while that entry is not yet loaded, with the detail's UUID passed
	 * as event data to onDoLoadDatabaseDetails.
	 */
	public void onOpen$databaseDetail(Event ev) {
		if (ev instanceof ForwardEvent) {
			ev = ((ForwardEvent) ev).getOrigin();
		}

		Detail detail = (Detail) ev.getTarget();
		Row row = WebUtil.getParentByClass(detail, Row.class);

		DatabasesWindow.SelectableDatabaseDiscovery selDiscovery = (DatabasesWindow.SelectableDatabaseDiscovery) row.getValue();
		if (!selDiscovery.getLoaded()) {
			Clients.showBusy(ELFunctions
					.getMessage("Messages.UI.polling-instance-for-database-details"));
			Events.echoEvent("onDoLoadDatabaseDetails", this,
					detail.getUuid());
		}
	}

	/**
	 * Ends the busy state started by onOpen$databaseDetail.
	 */
	public void onDoLoadDatabaseDetails(Event e) {
		Clients.clearBusy();
	}

	/**
	 * Builds the spec as submit would and substitutes localhost when no alternate host is chosen.
	 * It then opens the test window as a child of this window, with the wrapped spec and the agent
	 * given by setAgent.
	 */
	public void onClick$testConnectionButton(Event ev) {
		DatabaseInstanceSpec spec = getDatabaseInstanceSpec();
		if (!spec.getUseAlternateHostname()) {
			// default to localhost unless an alternate hostname is given
			spec.setHostname("localhost");
		}

		DatabasesWindow.SelectableDatabaseInstanceSpec instance = new DatabasesWindow.SelectableDatabaseInstanceSpec(
				spec);
	
		testDBConnectionWindow = (TestDBConnectionWindow) Executions
				.createComponents("/Policy/test-db-connection.zul",
						this, null);
		testDBConnectionWindow.setInstance(instance);
		testDBConnectionWindow.setAgent(agent);
		testDBConnectionWindow.doHighlighted();

	}

	public void onDoTestConnection(Event e) {
		DatabaseInstanceSpec spec = getDatabaseInstanceSpec();
		if (!spec.getUseAlternateHostname()) {
			// default to localhost unless an alternate hostname is given
			spec.setHostname("localhost");
		}

		try {
			// Clears any busy state before the success box; a UiException raised by the box itself
			// is only printed.
			Clients.clearBusy();

			try {
				Messagebox.show(ELFunctions
						.getMessageWithParams("Messages.UI.successfully-connected-to-database"), ELFunctions
						.getLabel("Labels.UI.success"), Messagebox.OK,
						Messagebox.NONE);
			} catch (UiException ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Messages.UI.failed-to-connect-to-database");
		}

	}

	/**
	 * Always builds a MYSQL spec. The hostname, data dir, install dir and container ID are null
	 * whenever their checkbox is off, so stale text in a disabled field never reaches the spec.
	 * The use-flags are set separately, so callers can tell "off" from a value.
	 */
	protected DatabaseInstanceSpec getDatabaseInstanceSpec() {
		DatabaseInstanceSpec spec = new DatabaseInstanceSpec(
				DatabaseInstanceSpec.SupportedDatabaseType.MYSQL,
				useAlternateHostnameCheckbox.isChecked() ? hostnameTextbox
						.getValue().trim() : null, portNumberIntbox.getValue());

		spec.setName(nameTextbox.getValue().trim());
		spec.setUsername(usernameTextbox.getValue().trim());
		spec.setPassword(passwordTextbox.getValue().trim());
		spec.setUseAlternateHostname(useAlternateHostnameCheckbox.isChecked());
		spec.setUseAlternateDataDir(useAlternateDataDirCheckbox.isChecked());
		spec.setDataDir(useAlternateDataDirCheckbox.isChecked() ? alternateDataDirTextbox
				.getValue() : null);
		spec.setUseAlternateInstallDir(useAlternateBaseDirCheckbox.isChecked());
		spec.setInstallDir(useAlternateBaseDirCheckbox.isChecked() ? alternateBaseDirTextbox
				.getValue().trim() : null);
		spec.setVirtuozzoContainerID(useVirtuozzoContainerIDCheckbox.isChecked() ? virtuozzoContainerIDIntbox
				.getValue() : null);
		spec.setDoTableStatsOption(doTableStats.isChecked());
		
		return spec;
	}

	/**
	 * Checks the groups in step order and stops at the first failing one, showing its panel before
	 * rethrowing. Later groups are not checked, so the errors of only one panel are marked at a
	 * time.
	 */
	protected void validate() throws WrongValuesException {
		try {
			validateName();
		} catch (WrongValueException ex) {
			activate(nameListItem, namePanel);
			throw ex;
		}

		try {
			validateHost();
		} catch (WrongValuesException ex) {
			activate(hostListItem, hostPanel);
			throw ex;
		}

		try {
			validateAuthentication();
		} catch (WrongValuesException ex) {
			activate(authenticationListItem, authenticationPanel);
			throw ex;
		}

		try {
			validateDataDir();
		} catch (WrongValuesException ex) {
			activate(dataDirListItem, dataDirPanel);
			throw ex;
		}

		try {
			validateBaseDir();
		} catch (WrongValuesException ex) {
			activate(baseDirListItem, baseDirPanel);
			throw ex;
		}

		try {
			validateOptions();
		} catch (WrongValuesException ex) {
			activate(optionsListItem, optionsPanel);
			throw ex;
		}
	}

	/**
	 * The name must be non-blank after trimming; for example, "   " is rejected.
	 */
	protected void validateName() throws WrongValueException {
		String username = nameTextbox.getValue().trim();
		if (username.equals("")) {
			throw new WrongValueException(nameTextbox,
					ELFunctions.getMessage("Messages.UI.database-instance-name-cannot-be-empty"));
		}
	}

	/**
	 * Both checks run even when the first fails, so hostname and port errors are reported together
	 * in one WrongValuesException.
	 */
	protected void validateHost() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		try {
			validateHostname();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			validatePortNumber();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * A hostname is required only when the alternate-hostname checkbox is on; otherwise the spec
	 * builders fall back to localhost.
	 */
	protected void validateHostname() throws WrongValueException {
		if (useAlternateHostnameCheckbox.isChecked()) {
			String hostname = hostnameTextbox.getValue().trim();
			if (hostname.trim().equals("")) {
				throw new WrongValueException(hostnameTextbox, ELFunctions
						.getMessage("Messages.UI.hostname-cannot-be-empty"));
			}
		}

	}

	protected void validatePortNumber() throws WrongValueException {
		// The raw text is checked first because getValue returns null for an empty Intbox, and the
		// range test would then fail on unboxing. A non-numeric entry makes getValue itself throw
		// WrongValueException.
		String portNumberString = portNumberIntbox.getRawText();
		if (portNumberString == null || portNumberString.trim().equals("")) {
			throw new WrongValueException(portNumberIntbox, ELFunctions
					.getMessage("Messages.UI.port-number-must-be-an-integer"));
		}

		Integer portNumber = portNumberIntbox.getValue();
		// Accepts 1 to 65535: 3306 passes, while 0 and 70000 fail with the same message.
		if (portNumber < 1 || portNumber > 65535) {
			throw new WrongValueException(portNumberIntbox, ELFunctions
					.getMessage("Messages.UI.port-number-must-be-an-integer"));

		}
	}

	/**
	 * Unlike validatePassword, this always treats an empty password or confirmation as an error,
	 * as a step change or submit requires. Stale marks are cleared first, so a corrected box loses
	 * its error.
	 */
	protected void validateAuthentication() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		try {
			validateUsername();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		WebUtil.clearWrongValue(passwordTextbox);
		WebUtil.clearWrongValue(confirmPasswordTextbox);

		String pass = passwordTextbox.getRawText().trim();
		String confirm = confirmPasswordTextbox.getRawText().trim();

		// Emptiness is reported instead of a mismatch: with pass "abc" and confirm "", only the
		// confirmation box is marked.
		if (pass.equals("") || confirm.equals("")) {
			if (pass.equals("")) {
				exs.add(new WrongValueException(passwordTextbox, ELFunctions
						.getMessage("Messages.UI.password-cannot-be-empty")));
			}
			if (confirm.equals("")) {
				exs.add(new WrongValueException(confirmPasswordTextbox,
						ELFunctions
								.getMessage("Messages.UI.password-cannot-be-empty")));
			}
		} else {
			// Trimmed values are compared, so "abc " and "abc" match.
			if (!pass.equals(confirm)) {
				exs.add(new WrongValueException(passwordTextbox, ELFunctions
						.getMessage("Messages.UI.passwords-dont-match")));
				exs.add(new WrongValueException(confirmPasswordTextbox,
						ELFunctions
								.getMessage("Messages.UI.passwords-dont-match")));
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	protected void validateUsername() throws WrongValueException {
		String username = usernameTextbox.getValue().trim();
		if (username.equals("")) {
			throw new WrongValueException(usernameTextbox,
					ELFunctions.getMessage("Messages.UI.username-cannot-be-empty"));
		}
	}

	/**
	 * Live check for the blur/change handlers. A mismatch is reported only when both boxes hold
	 * text, and emptiness only for a box whose has-been-set flag is true.
	 */
	protected void validatePassword() throws WrongValuesException {

		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		WebUtil.clearWrongValue(passwordTextbox);
		WebUtil.clearWrongValue(confirmPasswordTextbox);
		String pass = passwordTextbox.getRawText().trim();
		String confirm = confirmPasswordTextbox.getRawText().trim();
		if (!pass.equals("") && !confirm.equals("")) {
			if (!pass.equals(confirm)) {
				exs.add(new WrongValueException(passwordTextbox, ELFunctions
						.getMessage("Messages.UI.passwords-dont-match")));
				exs.add(new WrongValueException(confirmPasswordTextbox,
						ELFunctions
								.getMessage("Messages.UI.passwords-dont-match")));
			}
		}

		if (passHasBeenSet) {
			if (pass.equals("")) {
				exs.add(new WrongValueException(passwordTextbox, ELFunctions
						.getMessage("Messages.UI.password-cannot-be-empty")));
			}
		}
		if (confirmHasBeenSet) {
			if (confirm.equals("")) {
				exs.add(new WrongValueException(confirmPasswordTextbox,
						ELFunctions
								.getMessage("Messages.UI.password-cannot-be-empty")));
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * A non-blank path is required only when the alternate data dir is selected.
	 */
	protected void validateDataDir() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if (useAlternateDataDirCheckbox.isChecked()) {
			String alternateDataDir = alternateDataDirTextbox.getValue().trim();
			if (alternateDataDir.equals("")) {
				exs.add(new WrongValueException(alternateDataDirTextbox,
						ELFunctions.getMessage("Errors.UI.path-cannot-be-empty")));
			}
		}
		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * Same rule as validateDataDir, for the install (base) directory.
	 */
	protected void validateBaseDir() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if (useAlternateBaseDirCheckbox.isChecked()) {
			String alternateDataDir = alternateBaseDirTextbox.getValue().trim();
			if (alternateDataDir.equals("")) {
				exs.add(new WrongValueException(alternateBaseDirTextbox,
						ELFunctions.getMessage("Errors.UI.path-cannot-be-empty")));
			}
		}
		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * getValue is called only for its side effect: a value that breaks the box's constraint throws
	 * WrongValueException, which is collected here.
	 */
	protected void validateOptions() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		if (useVirtuozzoContainerIDCheckbox.isChecked()) {
			try {
				virtuozzoContainerIDIntbox.getValue();
			} catch (WrongValueException ex) {
				exs.add(ex);
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}


	/**
	 * With the intro shown, every step except the intro can go back. Without it, the name panel is
	 * the first step and cannot go back either; for example, displayIntro false with namePanel
	 * active gives false.
	 */
	protected boolean canGoBack(Panel panel) {
		return displayIntro ? !introductionPanel.equals(panel) : !introductionPanel
				.equals(panel) && !namePanel.equals(panel);
	}

	/**
	 * Forward order is intro, name, host, authentication, data dir, base dir, options, summary.
	 * Leaving host through options first runs that group's check, so a failure propagates as
	 * WrongValuesException and no step is returned. Leaving intro or name is unchecked, and any
	 * other panel, such as the summary, gives null.
	 */
	protected StepComponents getNextStep() {
		Panel active = getActivePanel();
		if (introductionPanel.equals(active)) {
			return new StepComponents(nameListItem, namePanel);
		} else if (namePanel.equals(active)) {
			return new StepComponents(hostListItem, hostPanel);
		} else if (hostPanel.equals(active)) {
			validateHost();
			return new StepComponents(authenticationListItem,
					authenticationPanel);
		} else if (authenticationPanel.equals(active)) {
			validateAuthentication();
			return new StepComponents(dataDirListItem, dataDirPanel);
		} else if (dataDirPanel.equals(active)) {
			validateDataDir();
			return new StepComponents(baseDirListItem, baseDirPanel);
		} else if (baseDirPanel.equals(active)) {
			validateBaseDir();
			return new StepComponents(optionsListItem, optionsPanel);
		} else if (optionsPanel.equals(active)) {
			validateOptions();
			return new StepComponents(summaryListItem, summaryPanel);
		}

		return null;
	}

	/**
	 * Mirror of getNextStep without validation; it returns null on the intro or on any panel it
	 * does not know.
	 */
	protected StepComponents getPrevStep() {

		Panel active = getActivePanel();
		if (namePanel.equals(active)) {
			return new StepComponents(introductionListItem, introductionPanel);
		} else if (hostPanel.equals(active)) {
			return new StepComponents(nameListItem, namePanel);
		} else if (authenticationPanel.equals(active)) {
			return new StepComponents(hostListItem, hostPanel);
		} else if (dataDirPanel.equals(active)) {
			return new StepComponents(authenticationListItem,
					authenticationPanel);
		} else if (baseDirPanel.equals(active)) {
			return new StepComponents(dataDirListItem, dataDirPanel);
		} else if (optionsPanel.equals(active)) {
			return new StepComponents(baseDirListItem, baseDirPanel);
		} else if (summaryPanel.equals(active)) {
			return new StepComponents(optionsListItem, optionsPanel);
		}

		return null;
	}

	protected void activate(A listItem, Panel panel) {
		super.activate(listItem, panel);
	}

	/**
	 * Gate for submit; it returns true here, so submit always goes on to post the spec.
	 */
	protected boolean validateDataDirWillBeBackedUp() {
		return true;
	}

}
