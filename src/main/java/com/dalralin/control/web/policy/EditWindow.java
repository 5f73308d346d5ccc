/*
 * Edits an existing backup policy in a tabbed editor built on CreateWindow. setObject copies the
 * policy's values into fields and into any tab windows already open, then posts onDoDisableTabs.
 * Each tab-select handler first checks that a disk safe (and, for some tabs, an agent) is chosen;
 * if not, it shows an error and returns to the policy settings tab. Otherwise it creates the tab's
 * window from its ZUL page the first time and pushes data into it. Getters prefer the tab window's
 * current values and fall back to stored fields or the policy. validate gathers errors from every
 * created tab window and throws them together.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;

/**
 * <p>
 * Used to manage all tabbed entries when editing a policy
 * </p>
 * 
 */
public class EditWindow
		extends
			CreateWindow
{
	// Auto-wired:

	/**
	 * For Serialization
	 */
	private static final long				serialVersionUID		= 1L;
	/**
	 * The selected tab is reset to the policy settings tab when a precondition fails, and to the
	 * first failing tab in validate.
	 */
	protected Tabbox						editPolicyTabbox;
	/**
	 * Holds the policy's selection model until the excludes window exists; after that,
	 * getExcludesSelectionModel reads the window instead.
	 */
	protected FileBrowserSelectionModel		excludesSelectionModel;
	/**
	 * Holds the policy's advanced exclusions until the advanced excludes window exists; after
	 * that, getAdvancedExcludes reads the window.
	 */
	protected List<FileExclusion>			advancedExcludes;

	/**
	 * Starts empty and is replaced only by a non-empty list, so a policy without control panels
	 * leaves it empty.
	 */
	protected List<ControlPanelInstance>	controlPanelInstanceList	= new ArrayList<ControlPanelInstance>();

	// ============================================================================================================
	// Methods
	// ============================================================================================================

	/**
	 * <p>
	 * Method invoked after all ZUL components are instantiated and wired
	 * </p>
	 */
	public void afterCompose()
	{
		super.afterCompose();
	}

	public void onCreate(Event event)
	{
		// The superclass runs first; the policy is forwarded only if one has already been set.
		super.onCreate(event);

		// Pass the policy on to the policy settings window:
		if (obj != null)
		{
			policySettingsWindow.setSelectablePolicy(obj);
		}
	}

	public void setObject(SelectablePolicy obj)
	{
		// Fields are filled even when tab windows are not created yet, so the getters can fall
		// back on them until a tab is opened.
		super.setObject(obj);

		// The settings window may not exist yet if this runs before onCreate, so it is only
		// updated when present.
		if (policySettingsWindow != null) {
			policySettingsWindow.setSelectablePolicy(obj);
		}
		// The converted instances are sorted by type into the MySQL and SQL Server lists by
		// setDatabaseInstances.
		setDatabaseInstances(new ArrayList<DatabaseInstanceSpec>(
				DispatcherPolicyConverter.convertDatabaseToSelectPolicies(obj.getDatabaseInstances())));
		setBackupAllSQLServerDatabaseInstances(obj.getBackupAllSQLServerInstances());
		setExcludesSelectionModel(obj.getFileBrowserSelectionModel());
		setAdvancedExcludes(obj.getAdvancedExclusions());
		// Written straight to the field because setArchiveSchedules dereferences retentionWindow
		// without a null check and the retention tab may not be open yet.
		this.archiveSchedules = obj.getArchiveSchedules();
		setControlPanelInstances(new ArrayList<ControlPanelInstance>(
				DispatcherPolicyConverter.convertToSelectPolicies(obj.getControlPanelInstances())));

		// Disable unavailable tabs:
		Events.postEvent("onDoDisableTabs", this, obj.getDiskSafe());
	}

	public void setRecoveryPointLimit(Integer limit)
	{
		// Requires the retention tab to have been opened, since retentionWindow is dereferenced
		// without a check.
		retentionWindow.setRecoveryPointLimit(limit);
	}

	public Integer getRecoveryPointLimit()
	{
		// Returns 10 when the retention tab has never been opened.
		return retentionWindow != null ? retentionWindow.getRecoveryPointLimit() : 10;
	}

	public void setArchiveSchedules(List<ArchiveScheduleInfo> schedules)
	{
		retentionWindow.setArchiveSchedules(schedules);
	}

	/**
	 * Uses the advanced settings window's value once that tab has been opened, so user edits win;
	 * otherwise the policy's stored value is returned.
	 */
	public Boolean getForceMD5()
	{
		return advancedPolicySettingsWindow != null
				? advancedPolicySettingsWindow.getForceMD5()
				: obj.getForceMD5();
	}

	public Boolean getVerifyChecksums()
	{
		return advancedPolicySettingsWindow != null
				? advancedPolicySettingsWindow.getVerifyChecksums()
				: obj.getVerifyChecksums();
	}

	public Boolean getMultiVolumeSnapshot()
	{
		return advancedPolicySettingsWindow != null
				? advancedPolicySettingsWindow.getMultiVolumeSnapshot()
				: obj.getMultiVolumeSnapshot();
	}

	public Boolean getBackupAllSQLServerDatabaseInstances()
	{
		// Same pattern: the SQL Server window's checkbox value once created, else the policy's
		// flag.
		return sqlServerDatabasesWindow != null
				? sqlServerDatabasesWindow.getBackupAllDatabases()
				: obj.getBackupAllSQLServerInstances();
	}

	public void onSelect$retentionTab(Event evt)
	{
		// A disk safe is required before retention values can be edited; on failure the user is
		// sent back to the settings tab.
		if (policySettingsWindow.getDiskSafe() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-data-retention-values");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		// Created once under retentionTabPanel and reused on later selections.
		if (retentionWindow == null)
		{
			retentionWindow = (RetentionWindow) Executions.createComponents(
				"/Policy/retention.zul", retentionTabPanel, null);
		}

		// Pushed on every selection so the retention window follows changes to the disk safe or
		// policy made on the settings tab.
		retentionWindow.setDiskSafePointer(policySettingsWindow.getDiskSafe());
		retentionWindow.setSelectablePolicy(policySettingsWindow.getSelectablePolicy());
	}

	public void setControlPanelInstances(List<ControlPanelInstance> controlPanelSet) {
		// A null or empty argument is ignored, so the current list is kept.
		if (controlPanelSet != null && !controlPanelSet.isEmpty()) {
			controlPanelInstanceList = controlPanelSet;
		}
	}

	public List<ControlPanelInstance> getControlPanelInstances() {
		// Once the control panels tab is open, its window holds the user's edits and is the source
		// of truth.
		if (controlPanelsWindow != null)
			return controlPanelsWindow.getControlPanelInstances();
		return controlPanelInstanceList;
	}

	public void onSelect$controlPanelsTab(Event event) {
		if (policySettingsWindow.getDiskSafe() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// Captured before creation so the policy's list is loaded only on the first selection.
		boolean created = controlPanelsWindow == null;
		if (created)
		{
			controlPanelsWindow = (ControlPanelsWindow) Executions.createComponents(
				"/Policy/control-panels.zul", controlPanelsTabPanel, null);
		}

		// The disk safe is refreshed on every selection, unlike the control panel list.
		controlPanelsWindow.setDiskSafePointer(policySettingsWindow.getDiskSafe());
		// The control panel list is loaded from the policy only when the window is first created.
		// Later selections keep whatever the window shows.
		if (created && policySettingsWindow.getSelectablePolicy() != null) {
			controlPanelsWindow.setControlPanelInstances(new ArrayList<ControlPanelInstance>(
					DispatcherPolicyConverter.convertToSelectPolicies(
							policySettingsWindow.getSelectablePolicy().getControlPanelInstances())));
		}
	}

	public void onSelect$databasesTab(Event evt) {
		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		// The disk safe and MySQL instances are passed only when the window is first created;
		// later selections leave the window as is.
		if (databasesWindow == null) {
			databasesWindow = (DatabasesWindow) Executions.createComponents("/Policy/databases.zul",
					databasesTabPanel, null);
			databasesWindow.setDiskSafe(policySettingsWindow.getDiskSafe());
			if (databaseInstances != null)
				databasesWindow.setDatabaseInstances(databaseInstances);
		}
	}

	public void onSelect$sqlServerDatabasesTab(Event evt) {
		// Checks run in order: agent chosen, agent runs Windows, add-on flag enabled, disk safe
		// chosen; the first failure shows its message and stops.
		if (policySettingsWindow.getAgent() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (!OSType.WINDOWS.equals(policySettingsWindow.getAgent().getAgentOSType()))
		{
			WebUtil.showErrorBox("Messages.the-sql-server-add-on-is-only-available-for-windows-agents");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled())
		{
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-selected-agent");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// The disk safe, SQL Server instances and backup-all flag are passed only on first
		// creation.
		if (sqlServerDatabasesWindow == null)
		{
			sqlServerDatabasesWindow = (SQLServerDatabasesWindow) Executions.createComponents(
				"/Policy/sql-server-databases.zul",
				sqlServerDatabasesTabPanel,
				null);
			sqlServerDatabasesWindow.setDiskSafe(policySettingsWindow.getDiskSafe());
			if (sqlServerDatabaseInstances != null)
				sqlServerDatabasesWindow.setDatabaseInstances(sqlServerDatabaseInstances);
			// Set only at creation, like the disk safe and instances.
			sqlServerDatabasesWindow.setBackupAllDatabases(backUpAllSQLServerInstances);
		}
	}

	public void onSelect$msExchangeTab(Event event)
	{
		// Check agent, add-on and disk safe first:
		if (!databaseCheck())
		{
			return;
		}

		if (policySettingsWindow.getAgent() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// Exchange requires a Windows agent; this is the check databaseCheck does not make.
		if (!OSType.WINDOWS.equals(policySettingsWindow.getAgent().getAgentOSType()))
		{
			WebUtil.showErrorBox("Messages.exchange-is-only-available-for-windows-agents");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled())
		{
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-selected-agent");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (policySettingsWindow.getDiskSafe() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (msExchangeWindow == null)
		{
			// The policy is passed only when the window is first created, while the disk safe
			// below is refreshed on every selection.
			msExchangeWindow = (MSExchangeWindow) Executions.createComponents(
				"/Policy/ms-exchange.zul", msExchangeTabPanel, null);
			msExchangeWindow.setPolicy(policySettingsWindow.getSelectablePolicy());
		}

		msExchangeWindow.setDiskSafe(policySettingsWindow.getDiskSafe());
	}

	public void onClick$saveButton(Event event)
	{
		// echoEvent sends onEdit to the parent through a client round trip, so the parent handles
		// it in a later request.
		Events.echoEvent("onEdit", getParent(), null);
	}

	public void onSelect$advancedPolicySettingsTab(Event evt) {
		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-excludes");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// The edited policy is passed only at creation; the agent OS type is refreshed on every
		// selection so OS-dependent settings follow the settings tab.
		if (advancedPolicySettingsWindow == null) {
			advancedPolicySettingsWindow = (AdvancedPolicySettingsWindow) Executions
					.createComponents("/Policy/advanced-policy-settings.zul",
							advancedPolicySettingsTabPanel, null);
			advancedPolicySettingsWindow.setDPPInfo(obj);
		}

		advancedPolicySettingsWindow.setAgentOSType(policySettingsWindow.getAgentOSType());
	}

	public List<DatabaseInstanceSpec> getDatabaseInstances() {
		// MySQL instances come first, then SQL Server instances, in one new list.
		List<DatabaseInstanceSpec> combinedList = new ArrayList<DatabaseInstanceSpec>();

		combinedList.addAll(getMySQLDatabaseInstances());
		combinedList.addAll(getSQLServerDatabaseInstances());

		return combinedList;
	}

	/**
	 * The argument must not be null. Entries with a null type, or a type other than MYSQL or
	 * SQLSERVER, are dropped; the rest are added to the existing lists, which are not cleared
	 * first. Any open database window is then given its updated list.
	 */
	public void setDatabaseInstances(List<DatabaseInstanceSpec> instancesList) {
		for (DatabaseInstanceSpec list : instancesList) {
			if (list.getType() != null) {
				switch (list.getType()) {
					case MYSQL:
						databaseInstances.add(list);
						break;
					case SQLSERVER:
						sqlServerDatabaseInstances.add(list);
						break;
				}
			}
		}

		if (databasesWindow != null)
			databasesWindow.setDatabaseInstances(databaseInstances);

		if (sqlServerDatabasesWindow != null)
			sqlServerDatabasesWindow.setDatabaseInstances(sqlServerDatabaseInstances);

	}

	public FileBrowserSelectionModel getExcludesSelectionModel()
	{
		// Reads the excludes window once it exists; otherwise returns the stored model or a new
		// empty one, so the fallbacks never return null.
		if (excludesWindow != null)
		{
			return excludesWindow.getFileBrowserSelectionModel();
		}

		return excludesSelectionModel != null
				? excludesSelectionModel
				: new FileBrowserSelectionModel();
	}

	public void setExcludesSelectionModel(FileBrowserSelectionModel selectionModel)
	{
		// Stored even when the window exists, so the field and the window stay in step.
		this.excludesSelectionModel = selectionModel;
		if (excludesWindow != null)
		{
			excludesWindow.setFileBrowserSelectionModel(selectionModel);
		}
	}

	public void onSelect$fileAndFolderExcludesTab(Event evt)
	{
		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-excludes");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// A stored null model is not passed, leaving the window's own default in place.
		if (excludesWindow == null) {
			excludesWindow = (FileAndFolderExcludesWindow) Executions.createComponents(
					"/Policy/file-and-folder-excludes.zul", fileAndFolderExcludesTabPanel, null);
			if (excludesSelectionModel != null)
			{
				excludesWindow.setFileBrowserSelectionModel(excludesSelectionModel);
			}
		}

		// Refreshed on every selection so the browser shows the disk safe currently chosen on the
		// settings tab.
		excludesWindow.setSelectedDiskSafe(policySettingsWindow.getDiskSafe());
	}

	public void setAdvancedExcludes(List<FileExclusion> excludes)
	{
		this.advancedExcludes = excludes;
		// Pushed to the window only if the advanced excludes tab has been opened.
		if (advancedExcludesWindow != null)
		{
			advancedExcludesWindow.setExcludes(advancedExcludes);
		}
	}

	public List<FileExclusion> getAdvancedExcludes()
	{
		return advancedExcludesWindow != null
				? advancedExcludesWindow.getExcludes()
				: advancedExcludes;
	}

	public void onSelect$advancedExcludesTab(Event evt)
	{
		if (policySettingsWindow.getDiskSafe() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-excludes");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (advancedExcludesWindow == null)
		{
			advancedExcludesWindow = (AdvancedExcludesWindow) Executions.createComponents(
				"/Policy/advanced-excludes.zul",
				advancedExcludesTabPanel,
				null);
			if (advancedExcludes != null)
			{
				advancedExcludesWindow.setExcludes(advancedExcludes);
			}
		}
	}

	public void validate()
	{
		// Each tab window's errors are gathered rather than thrown at once, so the user sees all
		// problems together.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		Tab errorTab = null;

		try
		{
			// The policy settings window is always validated; the other windows only if their tab
			// has been opened.
			policySettingsWindow.validate();
		}
		catch (WrongValuesException ex)
		{
			for (WrongValueException e : ex.getWrongValueExceptions())
			{
				exs.add(e);
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		// errorTab is set by the first block that finds errors and is not overwritten later. For
		// example, if settings pass and retention fails, errorTab becomes retentionTab even if
		// advanced settings also fail.
		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = policySettingsTab;
		}

		try
		{
			if (excludesWindow != null)
			{
				excludesWindow.validate();
			}
		}
		catch (WrongValuesException ex)
		{
			for (WrongValueException e : ex.getWrongValueExceptions())
			{
				exs.add(e);
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = fileAndFolderExcludesTab;
		}

		try
		{
			if (retentionWindow != null)
			{
				retentionWindow.validate();
			}
		}
		catch (WrongValuesException ex)
		{
			for (WrongValueException e : ex.getWrongValueExceptions())
			{
				exs.add(e);
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = retentionTab;
		}

		try
		{
			if (advancedPolicySettingsWindow != null)
			{
				advancedPolicySettingsWindow.validate();
			}
		}
		catch (WrongValuesException ex)
		{
			for (WrongValueException e : ex.getWrongValueExceptions())
			{
				exs.add(e);
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = advancedPolicySettingsTab;
		}

		try
		{
			if (sqlServerDatabasesWindow != null)
			{
				sqlServerDatabasesWindow.validate();
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = sqlServerDatabasesTab;
		}

		try
		{
			if (msExchangeWindow != null)
			{
				msExchangeWindow.validate();
			}
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty() && errorTab == null)
		{
			errorTab = msExchangeTab;
		}

		// The failing tab is selected before throwing so the user lands where the first error is.
		if (errorTab != null)
		{
			editPolicyTabbox.setSelectedTab(errorTab);
		}

		if (!exs.isEmpty())
		{
			// All gathered errors are rethrown together as one WrongValuesException.
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * Returns false after showing an error and switching to the settings tab if no agent is
	 * chosen, its add-on flag is off, or no disk safe is chosen; true only when all three pass.
	 */
	public boolean databaseCheck()
	{
		if (policySettingsWindow.getAgent() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}

		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled())
		{
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-the-agent");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}

		if (policySettingsWindow.getDiskSafe() == null)
		{
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-databases");
			editPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}

		return true;
	}

	public String getSubmitEvent()
	{
		return "onEditItem";
	}
}
