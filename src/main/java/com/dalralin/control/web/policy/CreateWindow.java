/*
 * Builds the tabbed "create policy" window, where each tab hosts a sub-window loaded from its own
 * .zul page into that tab's panel. Only the general settings sub-window is built up front, in
 * onCreate. Each other sub-window is built the first time its tab is selected, and later
 * selections reuse it. Most tabs first require a disk safe, and the database tabs also an agent,
 * chosen on the settings tab. The getters read the sub-windows that exist and fall back to
 * defaults for tabs never opened. validate gathers the errors of the built sub-windows into one
 * exception and brings the first failing tab forward.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;

public class CreateWindow extends MinimalAbstractWindow<SelectablePolicy, Policy, UUID> implements AfterCompose {
	private static final long serialVersionUID = 1L;
	public final static String POLICY_SETTINGS_URL = "/Policy/policy-settings.zul";

	/**
	 * Read only in onCreate, to seed the settings sub-window's OS type; getAgent reads the agent
	 * from the settings sub-window instead.
	 */
	protected Agent agent;


	protected PolicySettingsWindow policySettingsWindow;
	protected Tab policySettingsTab;
	protected Tabpanel policySettingsTabPanel;
	private Tabbox createPolicyTabbox;


	protected RetentionWindow retentionWindow;
	protected Tab retentionTab;
	protected Tabpanel retentionTabPanel;

	protected AdvancedPolicySettingsWindow advancedPolicySettingsWindow;
	protected Tab advancedPolicySettingsTab;
	protected Tabpanel advancedPolicySettingsTabPanel;

	protected ControlPanelsWindow controlPanelsWindow;
	protected Tab controlPanelsTab;
	protected Tabpanel  controlPanelsTabPanel;

	protected DatabasesWindow databasesWindow;
	protected Tab databasesTab;
	protected Tabpanel databasesTabPanel;

	protected SQLServerDatabasesWindow sqlServerDatabasesWindow;
	protected Tab sqlServerDatabasesTab;
	protected Tabpanel sqlServerDatabasesTabPanel;

	protected FileAndFolderExcludesWindow excludesWindow;
	protected Tab fileAndFolderExcludesTab;
	protected Tabpanel fileAndFolderExcludesTabPanel;

	protected AdvancedExcludesWindow advancedExcludesWindow;
	protected Tab advancedExcludesTab;
	protected Tabpanel advancedExcludesTabPanel;

	protected MSExchangeWindow msExchangeWindow;
	protected Tab msExchangeTab;
	protected Tabpanel  msExchangeTabPanel;

	
	/**
	 * Fallback values for getMySQLDatabaseInstances, getSQLServerDatabaseInstances and
	 * getBackupAllSQLServerDatabaseInstances while the matching tab has never been opened.
	 */
	protected List<DatabaseInstanceSpec> databaseInstances = new ArrayList<DatabaseInstanceSpec>();
	protected List<DatabaseInstanceSpec> sqlServerDatabaseInstances = new ArrayList<DatabaseInstanceSpec>();
	protected Boolean backUpAllSQLServerInstances = false;

	/**
	 * Returned by getArchiveSchedules until the retention tab creates its sub-window.
	 */
	protected List<ArchiveScheduleInfo> archiveSchedules = new ArrayList<ArchiveScheduleInfo>();
	


	/**
	 * Must run before any getter or tab handler below, since they call policySettingsWindow
	 * without a null check.
	 */
	public void onCreate(Event event) {		
		if (policySettingsWindow == null) {
			policySettingsWindow = (PolicySettingsWindow) Executions.createComponents(POLICY_SETTINGS_URL, policySettingsTabPanel, null);
		}
		if (agent != null) {
			// Maps one enum to the other by position, so Agent.AgentOSType must declare its
			// constants in the same order as the agent's OS type enum. If it has fewer constants,
			// the lookup throws ArrayIndexOutOfBoundsException.
			policySettingsWindow.setAgentOSType(
					Agent.AgentOSType.values()[agent.getAgentOSType().ordinal()]);
		}

	}

	public CDP getCdp() {
		return policySettingsWindow.getCDP();
	}

	public boolean getEnabled() {
		return policySettingsWindow.getEnabled();

	}

	public String getName() {
		return policySettingsWindow.getName();
	}

	public String getDescription() {
		return policySettingsWindow.getDescription();
	}
	
	public Agent getAgent() {
		return policySettingsWindow.getAgent();
	}
	
	public DiskSafe getDiskSafe() {
		return policySettingsWindow.getDiskSafe();
	}
	
	public FrequencyType getDPPScheduleFrequencyType() {
		return policySettingsWindow.getDPPScheduleFrequencyType();
	}

	public CrontabEntry getDPPScheduleCrontabEntry() {
		return policySettingsWindow.getDPPScheduleCrontabEntry();
	}

	public FrequencyType getMergeScheduleFrequencyType() {
		return policySettingsWindow.getMergeScheduleFrequencyType();
	}

	public CrontabEntry getMergeScheduleCrontabEntry() {
		return policySettingsWindow.getMergeScheduleCrontabEntry();
	}

	/**
	 * Validates only the sub-windows that exist, so tabs never opened add no errors.
	 */
	@Override
	public void validate() {
		// Collects the errors of every checked tab, so the user sees them all at once instead of
		// one tab at a time.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		Tab errorTab = null;


		// Validate Policy Settings
		try {
			policySettingsWindow.validate();
		} catch (WrongValueException ex) {
			exs.add(ex);

		} catch (WrongValuesException ex) {
			// Unpacks a multi-field failure so each field error is rethrown in the combined
			// exception.
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
		}
		// exs only grows, and errorTab is set only while null. It therefore ends up naming the
		// first tab whose check added an error. Example: settings pass but excludes fail, so
		// errorTab becomes fileAndFolderExcludesTab, and a later retention failure leaves it
		// unchanged.
		if(!exs.isEmpty() && errorTab == null) {
			errorTab = policySettingsTab;
		}


		try {
			if(excludesWindow != null) excludesWindow.validate();
		} catch (WrongValueException ex) {
			exs.add(ex);
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
		}
		if(!exs.isEmpty() && errorTab == null) {
			errorTab = fileAndFolderExcludesTab;
		}


		// Validate Retention Settings
		try {
			if(retentionWindow != null) retentionWindow.validate();
		} catch (WrongValueException ex) {
			exs.add(ex);
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
		}
		if(!exs.isEmpty() && errorTab == null) {
			errorTab = retentionTab;
		}		

		try {
			if(sqlServerDatabasesWindow != null) sqlServerDatabasesWindow.validate();
		} catch (WrongValueException ex) {
			exs.add(ex);
		} 
		if(!exs.isEmpty() && errorTab == null) {
			errorTab = sqlServerDatabasesTab;
		}		


		try {
			if(msExchangeWindow != null) msExchangeWindow.validate();
		} catch (WrongValueException ex) {
			exs.add(ex);
		} 
		if(!exs.isEmpty() && errorTab == null) {
			errorTab = msExchangeTab;
		}

		// Switches tabs before throwing, so the failing fields are visible when ZK shows the
		// errors.
		if(errorTab != null) {
			createPolicyTabbox.setSelectedTab(errorTab);
		}
		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public Integer getRecoveryPointLimit() {
		// Until the retention tab is opened, a policy gets a limit of 10 recovery points.
		return (retentionWindow != null) ? retentionWindow.getRecoveryPointLimit() : 10;
	}

	public List<ArchiveScheduleInfo> getArchiveSchedules() {
		return (retentionWindow != null )? retentionWindow.getArchiveSchedules() : archiveSchedules;
	}

	public Boolean getForceMD5() {
		return (advancedPolicySettingsWindow != null) ? advancedPolicySettingsWindow.getForceMD5() : false;
	}

	public Boolean getVerifyChecksums() {
		return (advancedPolicySettingsWindow != null) ? advancedPolicySettingsWindow.getVerifyChecksums() : false;
	}

	public Boolean getMultiVolumeSnapshot() {
		return (advancedPolicySettingsWindow != null) ? advancedPolicySettingsWindow.getMultiVolumeSnapshot() : false;

	}
	         
	public Boolean getBackupAllSQLServerDatabaseInstances() {
		// Uses the SQL Server tab's checkbox once that tab exists, and otherwise the value stored
		// by the setter below.
		return (sqlServerDatabasesWindow != null) ? sqlServerDatabasesWindow.getBackupAllDatabases() : backUpAllSQLServerInstances;
	}
	
	public void setBackupAllSQLServerDatabaseInstances(Boolean backUpAllSQLServerInstances){
		// Null becomes false, so the getter never returns null before the tab is opened.
		this.backUpAllSQLServerInstances = backUpAllSQLServerInstances == null ? false : backUpAllSQLServerInstances;
	}

	public Agent.AgentOSType getAgentOSType() {
		return policySettingsWindow.getAgentOSType();
	}
	public Boolean getSkipAllVSSWriters() {
		return(advancedPolicySettingsWindow != null) ? advancedPolicySettingsWindow.getSkipAllVSSWriters() : false;
	}
	public List<ControlPanelInstance> getControlPanelInstances() {
		// Returns a new empty list when the control panels tab was never opened, so callers never
		// get null.
		return (controlPanelsWindow != null) ? controlPanelsWindow.getControlPanelInstances() : new ArrayList<ControlPanelInstance>();
	}
	public List<DatabaseInstanceSpec> getMySQLDatabaseInstances() {
		return (databasesWindow != null) ? databasesWindow.getDatabaseInstances() : databaseInstances;
	}
	public List<DatabaseInstanceSpec> getSQLServerDatabaseInstances() {
		return sqlServerDatabasesWindow != null ? sqlServerDatabasesWindow.getDatabaseInstances() : sqlServerDatabaseInstances;
	}

	public MSExchangeWindow getMsExchangeWindow() {
		return msExchangeWindow;
	}
	
	public Boolean getBackUpAllExchangeInstances(){
		return msExchangeWindow != null ? msExchangeWindow.getBackupAllExchangeInstance() : false;
	}


	public ExchangeVerifyFrequency getExchangeVerifyfrequency() {
		return (msExchangeWindow != null) ? msExchangeWindow.getSelectedExchangeVerifyfrequency(): ExchangeVerifyFrequency.NEVER_VERIFY;
	}
	
	/**
	 * Builds a new list on each call, with MySQL instances first and SQL Server instances after
	 * them. Adding to the result does not change either source list.
	 */
	public List<DatabaseInstanceSpec> getDatabaseInstances(){
		List<DatabaseInstanceSpec> tmp = new ArrayList<DatabaseInstanceSpec>();
		tmp.addAll(getMySQLDatabaseInstances());
		tmp.addAll(getSQLServerDatabaseInstances());
		return tmp;
	}
	/*****************************
	 *  TAB LISTENERS
     *****************************/
	/**
	 * RETENTION
	 * @param evt
	 */
	public void onSelect$retentionTab(Event evt){
		if (policySettingsWindow.getDiskSafe()== null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-data-retention-values");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (retentionWindow == null) {
			retentionWindow = (RetentionWindow) Executions.createComponents("/Policy/retention.zul", retentionTabPanel, null);
		}
		// Runs on every selection, so a disk safe changed on the settings tab since the last visit
		// reaches the retention sub-window.
		retentionWindow.setDiskSafePointer(getDiskSafe());
	}

	/**
	 * ADVANCED POLICY SETTINGS
	 * @param evt
	 */
	public void onSelect$advancedPolicySettingsTab(Event evt){
		if(advancedPolicySettingsWindow == null) {
			advancedPolicySettingsWindow = (AdvancedPolicySettingsWindow) Executions.createComponents("/Policy/advanced-policy-settings.zul", advancedPolicySettingsTabPanel, null);
		}
		// Copies the settings tab's current OS type on each selection, which may differ from the
		// value set in onCreate.
		advancedPolicySettingsWindow.setAgentOSType(policySettingsWindow.getAgentOSType());
	}


	public void onSelect$controlPanelsTab(Event event) {
		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (controlPanelsWindow == null) {
			controlPanelsWindow =(ControlPanelsWindow) Executions.createComponents("/Policy/control-panels.zul", controlPanelsTabPanel, null);
		}
		// Refreshes the disk safe on every visit, the same way as the retention tab.
		controlPanelsWindow.setDiskSafePointer(policySettingsWindow.getDiskSafe());

		// When the settings window holds a policy, its control panel instances are converted and
		// given to the sub-window as a new list on each selection.
		if (policySettingsWindow.getSelectablePolicy() != null){
			controlPanelsWindow.setControlPanelInstances(new ArrayList<ControlPanelInstance>(DispatcherPolicyConverter.convertToSelectPolicies( 
					policySettingsWindow.getSelectablePolicy().getControlPanelInstances()) ));
		}
	}

	/**
	 * Runs three checks in order: an agent is chosen, the agent has its MySQL add-on flag set, and
	 * a disk safe is chosen. The first failure shows its message, brings back the settings tab and
	 * returns false. Each database-related tab handler calls this first.
	 */
	public boolean databaseCheck(){
		if (policySettingsWindow.getAgent() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}
		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled()) {
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-the-agent");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}
		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-databases");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return false;
		}
		return true;
	}

	public void onSelect$databasesTab(Event event) {		
		if(!databaseCheck()) return;

		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (databasesWindow == null) {
			databasesWindow = (DatabasesWindow) Executions.createComponents("/Policy/databases.zul", databasesTabPanel, null);
		}

		databasesWindow.setDiskSafe(policySettingsWindow.getDiskSafe());

		if (policySettingsWindow.getSelectablePolicy() != null){
			// Gives the sub-window the policy's database instances unfiltered, as converted by
			// DispatcherPolicyConverter; the detail window filters by type itself.
			databasesWindow.setDatabaseInstances(new ArrayList<DatabaseInstanceSpec>(DispatcherPolicyConverter.convertDatabaseToSelectPolicies(
					policySettingsWindow.getSelectablePolicy().getDatabaseInstances()) ));     
		}
	}

	public void onSelect$sqlServerDatabasesTab(Event event) {		
		if(!databaseCheck()) return;
		if (policySettingsWindow.getAgent() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		// After databaseCheck passes, SQL Server additionally requires the agent's OS type to
		// equal OSType.WINDOWS.
		if(OSType.WINDOWS.equals(policySettingsWindow.getAgent().getAgentOSType()) == false) {
			WebUtil.showErrorBox("Messages.the-sql-server-add-on-is-only-available-for-windows-agents");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled()) {
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-selected-agent");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}


		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (sqlServerDatabasesWindow == null) {
			sqlServerDatabasesWindow = (SQLServerDatabasesWindow) Executions.createComponents("/Policy/sql-server-databases.zul", sqlServerDatabasesTabPanel, null);
		}

		sqlServerDatabasesWindow.setDiskSafe(policySettingsWindow.getDiskSafe());

		if (policySettingsWindow.getSelectablePolicy() != null){
			// Loads the same full instance list as the MySQL tab does.
			sqlServerDatabasesWindow.setDatabaseInstances(new ArrayList<DatabaseInstanceSpec>(DispatcherPolicyConverter.convertDatabaseToSelectPolicies(
					policySettingsWindow.getSelectablePolicy().getDatabaseInstances()) ));     
		}
	}

	public void onSelect$msExchangeTab(Event event){
		if(!databaseCheck()) return;
		if (policySettingsWindow.getAgent() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-an-agent-before-trying-to-edit-databases");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		// The Exchange tab has the same Windows-only rule as the SQL Server tab.
		if(OSType.WINDOWS.equals(policySettingsWindow.getAgent().getAgentOSType()) == false) {
			WebUtil.showErrorBox("Messages.exchange-is-only-available-for-windows-agents");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		if (!policySettingsWindow.getAgent().getMySQLAddOnEnabled()) {
			WebUtil.showErrorBox("Messages.UI.database-addon-is-not-enabled-for-selected-agent");

			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (policySettingsWindow.getDiskSafe() == null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-control-panels");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if(msExchangeWindow == null){
			msExchangeWindow = (MSExchangeWindow)Executions.createComponents("/Policy/ms-exchange.zul", msExchangeTabPanel, null);
		}
		// Unlike the database tabs, this gives the Exchange sub-window only the disk safe, and no
		// instances from the selected policy.
		msExchangeWindow.setDiskSafe(policySettingsWindow.getDiskSafe());
	}

	public FileBrowserSelectionModel getExcludesSelectionModel(){
		// Returns an empty model when the excludes tab was never opened.
		return (excludesWindow != null) ? excludesWindow.getFileBrowserSelectionModel() : new FileBrowserSelectionModel();


	}

	public void resetExcludesPaging(){
		// Calls excludesWindow without a null check, so it needs the file and folder excludes tab
		// to have been opened first.
		excludesWindow.resetPaging();
	}

	public void onSelect$fileAndFolderExcludesTab(Event evt){
		if (policySettingsWindow.getDiskSafe()== null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-excludes");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}

		if (excludesWindow == null) {
			excludesWindow = (FileAndFolderExcludesWindow) Executions.createComponents("/Policy/file-and-folder-excludes.zul", fileAndFolderExcludesTabPanel, null);			
		} 

		// Refreshes the disk safe on every visit, so browsing for excludes uses the currently
		// chosen disk safe.
		excludesWindow.setSelectedDiskSafe(policySettingsWindow.getDiskSafe());
		
	}

	public List<FileExclusion> getAdvancedExcludes(){
		// An empty list means no advanced excludes when that tab was never opened.
		return (advancedExcludesWindow != null) ? advancedExcludesWindow.getExcludes() : new ArrayList<FileExclusion>();
	}


	public void onSelect$advancedExcludesTab(Event evt){
		if (policySettingsWindow.getDiskSafe()== null) {
			WebUtil.showErrorBox("Messages.UI.please-select-a-disk-safe-before-trying-to-edit-excludes");
			createPolicyTabbox.setSelectedTab(policySettingsTab);
			return;
		}
		// Unlike the other tabs, the advanced excludes sub-window gets no disk safe from here.
		if (advancedExcludesWindow == null) {
			advancedExcludesWindow = (AdvancedExcludesWindow) Executions.createComponents("/Policy/advanced-excludes.zul", advancedExcludesTabPanel, null);
		}

	}

	/**
	 * Takes the chosen DiskSafe from the event data and enables or disables tabs to match its
	 * feature flags; null data leaves all tabs as they are.
	 */
	public void onDoDisableTabs(Event event) {
		DiskSafe dppInfo = (DiskSafe) event.getData();
		if (dppInfo == null) {
			return;
		}

		// The single file-excludes flag controls both the file and folder excludes tab and the
		// advanced excludes tab.
		boolean isFileExcludesEnabled = dppInfo.getFileExcludes();

		if (!isFileExcludesEnabled) {
			fileAndFolderExcludesTab.setDisabled(true);
			advancedExcludesTab.setDisabled(true);
		} else {
			fileAndFolderExcludesTab.setDisabled(false);
			advancedExcludesTab.setDisabled(false);
		}

		boolean isControlPanelsEnabled = dppInfo.getControlPanels();
		if (!isControlPanelsEnabled) {
			controlPanelsTab.setDisabled(true);
		} else {
			controlPanelsTab.setDisabled(false);
		}

		// The one database-backups flag controls the MySQL, SQL Server and Exchange tabs together.
		boolean isDatabaseBackupsEnabled = dppInfo.getDatabaseBackupsEnabled();
		databasesTab.setDisabled(!isDatabaseBackupsEnabled);
		sqlServerDatabasesTab.setDisabled(!isDatabaseBackupsEnabled);
		msExchangeTab.setDisabled(!isDatabaseBackupsEnabled);
	}

	public String getBackingFileLocation() {
		// Null means no backing file location was set, because the advanced tab was never opened.
		return (advancedPolicySettingsWindow != null) ? advancedPolicySettingsWindow.getBackingFileLocation(): null;
	}


	@Override
	public String getSubmitEvent() {
		// Name of the submit event this window reports through getSubmitEvent of
		// MinimalAbstractWindow.
		return "onCreateItem";
	}

}
