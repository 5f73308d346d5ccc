/*
 * Shows the non-SQL Server database instances of a selected policy in a grid, using a bound list
 * model that is refilled each time a policy is set.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

public class DatabasesDetailWindow extends BasePolicyDetailWindow {
	private static final long serialVersionUID = 1L;
	protected ListModelList<DatabaseInstanceSpec> instancesListModel = new BindingListModelList<DatabaseInstanceSpec>(new ArrayList<DatabaseInstanceSpec>(),false);
	protected Grid instancesGrid;
	
	public DatabasesDetailWindow() {
		super();	
	}
	
	@Override
	public void setObject(SelectablePolicy obj) {
		super.setObject(obj);
		instancesListModel.clear();
		// Converts the policy's instances, then keeps only those with a known type that is not SQL
		// Server. Instances with a null type are dropped as well.
		List<DatabaseInstanceSpec> tmpList = new ArrayList<DatabaseInstanceSpec>(DispatcherPolicyConverter.convertDatabaseToSelectPolicies(obj.getDatabaseInstances()));
		for(DatabaseInstanceSpec tmp : tmpList){
			if( tmp.getType() != null && !tmp.getType().equals(DatabaseInstanceSpec.SupportedDatabaseType.SQLSERVER)){
				instancesListModel.add(tmp);
			}
		}
		// Reloads the grid so it shows the refilled model.
		binder.loadComponent(instancesGrid);
	}
	
	public ListModelList<DatabaseInstanceSpec> getInstancesModel(){
		return instancesListModel;
	}

	

}
