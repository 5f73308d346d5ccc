/*
 * Read-only detail view of the SQL Server instances in a policy. setObject hands the policy to the
 * base window first, then rebuilds the instance model from the policy's converted database
 * instances, keeping only SQLSERVER entries. It hides the grid when nothing remains and reloads
 * the bindings.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;

import java.util.ArrayList;

import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

public class SQLServerDatabaseDetailWindow extends BasePolicyDetailWindow {
	private static final long serialVersionUID = 1L;

	protected ListModelList<DatabaseInstanceSpec> instancesListModel =
		new BindingListModelList(new ArrayList<DatabaseInstanceSpec>(), false);
	
	protected Grid instancesGrid;

	@Override
	public void setObject(SelectablePolicy policy) {
		super.setObject(policy);		
		// Cleared first, so showing another policy never keeps instances from the previous one.
		instancesListModel.clear();
		
		for (DatabaseInstanceSpec tmp : DispatcherPolicyConverter.convertDatabaseToSelectPolicies(policy.getDatabaseInstances())) {
			if (DatabaseInstanceSpec.SupportedDatabaseType.SQLSERVER.equals(tmp.getType())) {
				instancesListModel.add(tmp);
			}
		}
		
		// An empty result hides the grid rather than showing an empty table.
		instancesGrid.setVisible(!instancesListModel.isEmpty());
		
		binder.loadAll();
	}
	
	public ListModelList<DatabaseInstanceSpec> getInstancesModel() {
		return instancesListModel;
	}
	
	public Boolean getBackupAllDatabases() {
		// Reads from obj, the policy stored by the base window in setObject.
		return obj.getBackupAllSQLServerInstances();
	}
}
