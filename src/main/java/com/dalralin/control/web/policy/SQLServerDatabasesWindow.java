/*
 * Lets the user choose which SQL Server instances a policy backs up. Instances move between a
 * discovered model, which feeds the combobox, and a selected model, which feeds instanceGrid.
 * afterCompose reuses a "binder" attribute or fellow when one exists, so this window refreshes
 * through a shared binder. The setters and handlers reload through the binder, so afterCompose
 * must run first. validate rejects selecting instances while "back up all" is set.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

public class SQLServerDatabasesWindow extends GenericAbstractWindow implements AfterCompose {

	private static final long serialVersionUID = 1L;
	
	protected Checkbox backupAllDatabasesCheckbox;
	protected Combobox databaseCombobox;
	protected Button discoveryInstanceButton;
	protected Button addInstanceButton;
	
	protected DiskSafe diskSafe;
	
	protected Grid instanceGrid;
	
	/**
	 * Instances not chosen yet. Removing an instance from the grid puts it back here.
	 */
	protected ListModelList<DatabaseInstanceSpec> discoveredDatabaseModel=new BindingListModelList(new ArrayList<DatabaseInstanceSpec>(), false);
	/**
	 * Instances chosen for the policy. getDatabaseInstances returns its inner list.
	 */
	protected ListModelList<DatabaseInstanceSpec> selectedDatabaseModel=new BindingListModelList(new ArrayList<DatabaseInstanceSpec>(), false);

	protected AnnotateDataBinder binder;
	
	protected Boolean backupAllDatabases=false;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this,this);
		ConventionWires.addForwards(this,this);
		// Looks the binder up before creating one, so an enclosing page's binder is shared rather
		// than duplicated.
		binder = (AnnotateDataBinder) getAttributeOrFellow("binder", false);
		if (binder == null) {
			binder = new AnnotateDataBinder(this);
		}
		binder.loadAll();
	}
	
	/*
	 * Getters / Setters
	 */
	
	public ListModelList<DatabaseInstanceSpec> getDiscoveredDatabaseModel() {
		return discoveredDatabaseModel;
	}

	public ListModelList<DatabaseInstanceSpec> getSelectedDatabaseModel() {
		return selectedDatabaseModel;
	}

	public DiskSafe getDiskSafe() {
		return diskSafe;
	}

	public void setDiskSafe(DiskSafe diskSafe) {
		this.diskSafe = diskSafe;
	}

	public Boolean getBackupAllDatabases() {
		return backupAllDatabases;
	}

	public void setBackupAllDatabases(Boolean backupAllDatabases) {
		this.backupAllDatabases = backupAllDatabases;
		// Reloads every binding so that components bound to this flag update at once.
		binder.loadAll();
	}
	
	public List<DatabaseInstanceSpec> getDatabaseInstances() {
		// Returns the model's inner list itself, so later adds and removes show up in the returned
		// list.
		return this.selectedDatabaseModel.getInnerList();
	}
	
	/**
	 * Set current database list
	 * 
	 * @param instances
	 */
	public void setDatabaseInstances(List<DatabaseInstanceSpec> instances) {
		// The list must not be null. Entries whose type is not SQLSERVER are dropped, and the
		// previous selection is cleared first.
		selectedDatabaseModel.clear();
		for (DatabaseInstanceSpec spec : instances) {
			if (DatabaseInstanceSpec.SupportedDatabaseType.SQLSERVER.equals(spec.getType())) {
				selectedDatabaseModel.add(spec);
			}
		}
		instanceGrid.setVisible(!this.selectedDatabaseModel.isEmpty());
		// Only the grid is reloaded; the combobox is not refreshed.
		binder.loadComponent(instanceGrid);
	}
	
	/**
	 * Render the combobox with instances
	 * @param e
	 */
	public void onInitRenderLater$databaseCombobox( Event e ) {
		// Runs once the combobox has rendered its items and preselects the first one, so Add works
		// without an explicit choice.
		if( !discoveredDatabaseModel.isEmpty() && databaseCombobox.getItemCount() > 0 ) {
			databaseCombobox.setSelectedItem(databaseCombobox.getItemAtIndex(0));
		}
	}

	/**
	 * Add a selected SQL server instance
	 * @param event
	 */
	public void onClick$addInstanceButton( Event event ) {
		Comboitem comboitem = databaseCombobox.getSelectedItem();
		// Nothing is added when no item is chosen or the item has no value.
		if( comboitem == null ) {
			return;
		}
		DatabaseInstanceSpec selectedItem = (DatabaseInstanceSpec)comboitem.getValue();
		if( selectedItem == null ) {
			return;
		}
		// The contains checks keep each instance in at most one entry per model, so clicking Add
		// twice does not duplicate it.
		if( !selectedDatabaseModel.contains(selectedItem) ) {
			selectedDatabaseModel.add(selectedItem);
		}
		if( discoveredDatabaseModel.contains(selectedItem) ) {
			discoveredDatabaseModel.remove(selectedItem);
		}
		instanceGrid.setVisible(true);
		binder.loadComponent(instanceGrid);
	}
	
	/**
	 * Remove a currently active database
	 * @param event
	 */
	public void onClick$removeDatabaseButton( Event event ) {
		// The row's bound instance moves back to the discovered list so it can be chosen again.
		DatabaseInstanceSpec deleteInstance = (DatabaseInstanceSpec)WebUtil.getRowBindingData(event);
		selectedDatabaseModel.remove(deleteInstance);
		instanceGrid.setVisible(!selectedDatabaseModel.isEmpty());
		if( !discoveredDatabaseModel.contains(deleteInstance) ) {
			discoveredDatabaseModel.add(deleteInstance);
		}
		if( selectedDatabaseModel == null || selectedDatabaseModel.isEmpty() ) {
			instanceGrid.setVisible(false);
		}
		binder.loadComponent(instanceGrid);
	}
	
	public void validate() {
		// "Back up all" and an explicit instance list are mutually exclusive; an empty selection
		// passes.
		if (backupAllDatabases && !selectedDatabaseModel.getInnerList().isEmpty()) {
			throw new WrongValueException(backupAllDatabasesCheckbox,
				ELFunctions.getMessageWithParams("Labels.UI.backup-all-databases-cannot-be-used-with-selected-instances"));
		}
	}
	
}
