/*
 * Shows a policy's details as tabs and builds each tab's content lazily. The first select of a tab
 * creates its window from a zul page inside that tab's panel, passes it the current obj, and keeps
 * it in a field, so later selects of that tab return at once. onCreate builds the policy tab
 * straight away, so it has content without a select event. setObject sets whether the control
 * panels and file excludes tabs are enabled from flags on the policy's disk safe, and it passes
 * the new policy only to the policy tab's window; windows built for other tabs keep the object
 * they got when they were built.
 */
package com.dalralin.control.web.policy;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Tabs;

public class DetailWindow extends BasePolicyDetailWindow {
	private static final long serialVersionUID = 1L;

	/* BEGIN VIEW URLS */
	protected static final String POLICY_DETAIL_URL = "/Policy/policy-detail.zul";
	protected static final String RETENTION_DETAIL_URL = "/Policy/retention-detail.zul";
	protected static final String EXCLUDES_LIST_URL = "/Policy/excludes-list.zul";
	protected static final String DATABASES_DETAIL_URL = "/Policy/databases-detail.zul";
	protected static final String SQL_SERVER_DATABASES_DETAIL_URL = "/Policy/sql-server-database-detail.zul";
	protected static final String CP_INSTANCE_LIST_URL = "/Policy/cp-instance-list.zul";
	protected static final String ADVANCED_POLICY_DETAIL_URL = "/Policy/advanced-policy-detail.zul";
	protected static final String MS_EXCHANGE_DETAIL_URL = "/Policy/ms-exchange-detail.zul";
	/* END VIEW URLS */

	/* BEGIN VIEWS */
	protected PolicyDetailWindow policyDetailWindow;
	protected RetentionDetailWindow retentionDetailWindow;
	protected ExcludesListWindow excludesListWindow;
	protected DatabasesDetailWindow databasesDetailWindow;
	protected SQLServerDatabaseDetailWindow sqlServerDatabaseDetailWindow;
	protected ControlPanelsListWindow controlPanelsListWindow;
	protected BasePolicyDetailWindow advancedPolicyDetailWindow;
	protected MSExchangeDetailWindow msExchangeDetailWindow;

	/* END VIEWS */

	@Override
	public void setObject(SelectablePolicy policy) {
		super.setObject(policy);
		// Tab states change only when both the policy and its disk safe are present. For example,
		// getControlPanels true leaves the control panels tab enabled and false disables it, and
		// getFileExcludes sets the excludes tab the same way.
		if (policy != null && policy.getDiskSafe() != null) {
			controlPanelsTab.setDisabled(!policy.getDiskSafe()
					.getControlPanels());
			fileAndFolderExcludesTab.setDisabled(!policy.getDiskSafe()
					.getFileExcludes());
		}
		// Stays null until onCreate or a policy tab select has built the window, so an earlier
		// call only updates the tabs.
		if (policyDetailWindow != null) {
			policyDetailWindow.setObject(policy);
		}
	}

	public void onCreate(Event event) {
		// Reuses the policy tab handler, whose null check keeps a later select of that tab from
		// building a second window.
		onSelect$policyTab(event);
	}

	public void onSelect$policyTab(Event event) {
		// The field marks the tab as built: once it is set, repeated selects leave the existing
		// window and its object alone.
		if (policyDetailWindow != null) {
			return;
		}
		policyDetailWindow = (PolicyDetailWindow) Executions
				.createComponents(POLICY_DETAIL_URL, policyTabPanel, null);
		policyDetailWindow.setObject(obj);
	}

	public void onSelect$retentionTab(Event event) {
		if (retentionDetailWindow != null) {
			return;
		}
		retentionDetailWindow = (RetentionDetailWindow) Executions
				.createComponents(RETENTION_DETAIL_URL, retentionTabPanel, null);
		retentionDetailWindow.setObject(obj);
	}

	public void onSelect$fileAndFolderExcludesTab(Event evt) {
		if (excludesListWindow != null) {
			return;
		}
		excludesListWindow = (ExcludesListWindow) Executions
				.createComponents(EXCLUDES_LIST_URL, excludesTabPanel, null);
		excludesListWindow.setObject(obj);
	}

	public void onSelect$mysqlDatabaseTab(Event event) {
		if (databasesDetailWindow != null) {
			return;
		}
		databasesDetailWindow = (DatabasesDetailWindow) Executions
				.createComponents(DATABASES_DETAIL_URL, databasesTabPanel, null);
		databasesDetailWindow.setObject(obj);
	}

	public void onSelect$sqlServerDatabasesTab(Event event) {
		if (sqlServerDatabaseDetailWindow != null) {
			return;
		}
		sqlServerDatabaseDetailWindow = (SQLServerDatabaseDetailWindow) Executions
				.createComponents(SQL_SERVER_DATABASES_DETAIL_URL,
						sqlServerDatabasesTabPanel, null);
		sqlServerDatabaseDetailWindow.setObject(obj);
	}

	public void onSelect$controlPanelsTab(Event event) {
		if (controlPanelsListWindow != null) {
			return;
		}
		controlPanelsListWindow = (ControlPanelsListWindow) Executions
				.createComponents(CP_INSTANCE_LIST_URL, controlPanelsTabPanel,
						null);
		controlPanelsListWindow.setObject(obj);
	}

	public void onSelect$advancedPolicyTab(Event event) {
		if (advancedPolicyDetailWindow != null) {
			return;
		}
		// The field is declared as BasePolicyDetailWindow, but the page must build an
		// AdvancedPolicyDetailWindow or this cast fails.
		advancedPolicyDetailWindow = (AdvancedPolicyDetailWindow) Executions
				.createComponents(ADVANCED_POLICY_DETAIL_URL,
						advancedPolicyTabPanel, null);
		advancedPolicyDetailWindow.setObject(obj);
	}

	public void onSelect$msExchangeTab(Event event) {
		if (msExchangeDetailWindow != null) {
			return;
		}
		msExchangeDetailWindow = (MSExchangeDetailWindow) Executions
				.createComponents(MS_EXCHANGE_DETAIL_URL, msExchangeTabPanel,
						null);
		msExchangeDetailWindow.setObject(obj);
	}

	/*
	 * --------------------------------------------------------------------------
	 * BEGIN UI COMPONENTS
	 * --------------------------------------------------------------------------
	 */
	protected Tabbox detailTabbox;
	protected Tabs detailTabs;
	/**
	 * setObject enables this from the disk safe's control panels flag, and
	 * fileAndFolderExcludesTab from its file excludes flag.
	 */
	protected Tab controlPanelsTab;
	protected Tab fileAndFolderExcludesTab;
	/**
	 * Each panel is the parent for the window its tab handler builds lazily from the matching zul
	 * page.
	 */
	protected Tabpanel policyTabPanel;
	protected Tabpanel retentionTabPanel;
	protected Tabpanel excludesTabPanel;
	protected Tabpanel databasesTabPanel;
	protected Tabpanel sqlServerDatabasesTabPanel;
	protected Tabpanel msExchangeTabPanel;
	protected Tabpanel controlPanelsTabPanel;
	protected Tabpanel advancedPolicyTabPanel;
	/*
	 * --------------------------------------------------------------------------
	 * END UI COMPONENTS
	 * --------------------------------------------------------------------------
	 */
}
