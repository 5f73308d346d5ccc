/*
 * Edits the list of control panel instances attached to a disk safe. The grid is bound to
 * controlPanelInstanceListModel. Row buttons open ZUL dialogs created as children of this window,
 * and the dialogs' results come back through the onControlPanelInstance handlers, which add,
 * replace or remove entries in that model. afterCompose must run before setControlPanelInstances
 * or any handler that calls setAddNewInstanceButton, because it wires the components and creates
 * the binder. UIControlPanelInstance copies an instance for the UI, and the static comparators
 * give ascending and descending orders by enabled state, name, description, type and id.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;

public class ControlPanelsWindow extends GenericAbstractWindow implements AfterCompose{
	
	/**
	 * Copies a ControlPanelInstance field by field. The two script fields are copied only when the
	 * type is CUSTOM; for any other type they keep whatever the no-argument super constructor
	 * leaves.
	 */
	public static class UIControlPanelInstance extends ControlPanelInstance {

		static final long serialVersionUID = 1L;

		private UIControlPanelInstance(){
			super();
		}
		
		public UIControlPanelInstance(ControlPanelInstance cpInstance) {
			this();
			// putAll merges the source's options into this instance's own map, so the copy does
			// not share the source map object.
			advancedOptions.putAll(cpInstance.getAdvancedOptions());
			enabled = cpInstance.getEnabled();
			id = cpInstance.getId();
			name = cpInstance.getName();
			description = cpInstance.getDescription();
			type = cpInstance.getType();
			virtuozzoContainerID = cpInstance.getVirtuozzoContainerID();
			if(ControlPanelInstanceType.CUSTOM.equals(cpInstance.getType())){
				authScript = cpInstance.getAuthScript();
				listUsersScript = cpInstance.getListUsersScript();
			}
			
		}	
	}
	
	static final long serialVersionUID = 1L;
	protected static final String ADD_CP_INSTANCE_WINDOW_URL = "/Policy/add-cp-instance.zul";
	protected static final String EDIT_CP_INSTANCE_WINDOW_URL = "/Policy/edit-cp-instance.zul";
	protected static final String DISABLE_CP_INSTANCE_WINDOW_URL = "/Policy/disable-cp-instance.zul";
	protected static final String DELETE_CP_INSTANCE_WINDOW_URL = "/Policy/delete-cp-instance.zul";
	protected static final String VERIFY_CP_INSTANCE_WINDOW_URL = "/Policy/verify-cp-instance.zul";
	protected static final String INSTANCE_ASSOCIATION_URL = "/Policy/instance-association.zul";
	
	public static final Comparator<ControlPanelInstance> ENABLED_ASC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			// Null elements are rejected explicitly with NullPointerException; every comparator in
			// this class does the same.
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			// Sorts by the enabled flag. Boolean order puts false before true, and
			// CompareToBuilder places a null flag before any value.
			return new CompareToBuilder().append(o1.getEnabled(), o2.getEnabled()).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> ENABLED_DSC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			// The same key with the operands swapped gives the reverse order; each _DSC comparator
			// mirrors its _ASC partner this way.
			return new CompareToBuilder().append(o2.getEnabled(), o1.getEnabled()).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> NAME_ASC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			// Names are lowercased before comparing, so the order ignores case: "alpha" sorts
			// before "Beta". A null name stays null and sorts first.
			return new CompareToBuilder().append(StringUtils.lowerCase((o1.getName())), StringUtils.lowerCase(o2.getName())).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> NAME_DSC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			return new CompareToBuilder().append(StringUtils.lowerCase(o2.getName()), StringUtils.lowerCase(o1.getName())).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> DESC_ASC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			return new CompareToBuilder().append(StringUtils.lowerCase(o1.getDescription()), StringUtils.lowerCase(o2.getDescription())).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> DESC_DSC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			return new CompareToBuilder().append(StringUtils.lowerCase(o2.getDescription()), StringUtils.lowerCase((o1.getDescription()))).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> TYPE_ASC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			// Enum values compare by their declaration order in ControlPanelInstanceType.
			return new CompareToBuilder().append(o1.getType(), o2.getType()).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> TYPE_DSC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			return new CompareToBuilder().append(o2.getType(), o1.getType()).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> ID_ASC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			// Ids are compared as strings, so the order is lexical: an id of 10 sorts before an id
			// of 9.
			return new CompareToBuilder().append(o1.getId().toString(), o2.getId().toString()).toComparison();
		}		
	};
	
	public static final Comparator<ControlPanelInstance> ID_DSC_COMPARATOR = new Comparator<ControlPanelInstance>(){
		@Override
		public int compare(ControlPanelInstance o1, ControlPanelInstance o2) {
			if(o1 == null || o2 == null)
				throw new NullPointerException();
			return new CompareToBuilder().append(o2.getId().toString(),o1.getId().toString()).toComparison();
		}		
	};

	
	/**
	 * Stored here and handed on to the add and edit dialogs; this window does not otherwise read
	 * it.
	 */
	protected DiskSafe diskSafePointer;
	
	protected Grid instancesGrid;
	protected Button addNewInstanceButton;
	
	/**
	 * This is the grid's model. getControlPanelInstances returns its backing inner list, and
	 * changes made directly to that list raise no model change events.
	 */
	protected ListModelList<ControlPanelInstance> controlPanelInstanceListModel = new BindingListModelList<ControlPanelInstance>(new ArrayList<ControlPanelInstance>(),false);
	
	protected AnnotateDataBinder binder;
		
	public ControlPanelsWindow(){
		super();
	}
	
	public void afterCompose() {
		// Binds fields such as addNewInstanceButton and the onClick$ handlers by naming
		// convention. The binder is created afterwards and loads all annotated bindings.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
        binder = new AnnotateDataBinder(this);
        binder.loadAll();
	}
	
	public DiskSafe getDiskSafePointer() {
		return diskSafePointer;
	}

	public void setDiskSafePointer(DiskSafe diskSafePointer) {
		this.diskSafePointer = diskSafePointer;
	}

	public ListModelList<ControlPanelInstance> getControlPanelInstanceListModel() {
		return controlPanelInstanceListModel;
	}

	public List<ControlPanelInstance> getControlPanelInstances(){
		return controlPanelInstanceListModel.getInnerList();
	}
	
	/**
	 * Replaces the whole list, then re-evaluates the add button. This needs afterCompose to have
	 * run, because the button and binder are set up there.
	 */
	public void setControlPanelInstances(List<ControlPanelInstance> controlPanelInstances){
		controlPanelInstanceListModel.clear();
		controlPanelInstanceListModel.addAll(controlPanelInstances);
		setAddNewInstanceButton();
	}
	
	// Adding is disabled once there are as many instances as control panel types.
	public void setAddNewInstanceButton(){
		// Example: when every type already has an instance, size equals values().length and the
		// button is disabled; after one delete the size drops below it and the button is enabled
		// again. loadComponent refreshes the button's bindings.
		addNewInstanceButton.setDisabled(controlPanelInstanceListModel.size() >= ControlPanelInstanceType.values().length);
		binder.loadComponent(addNewInstanceButton);
	}
	
	public void onClick$addNewInstanceButton(Event event){
		// Collects the type of every listed instance and passes them to removeExistingTypes, so
		// the add dialog is told which types are already taken.
		List<ControlPanelInstanceType> cpits = new ArrayList<ControlPanelInstanceType>();
		if(controlPanelInstanceListModel != null){
			for(ControlPanelInstance cpi : controlPanelInstanceListModel){
				cpits.add(cpi.getType());
			}
		}
		AddControlPanelInstanceWindow addWindow = (AddControlPanelInstanceWindow)Executions.createComponents(ADD_CP_INSTANCE_WINDOW_URL, this, null);
		addWindow.removeExistingTypes(cpits);
		addWindow.setDiskSafePointer(diskSafePointer);
		addWindow.doHighlighted();
	}
	
	public void onClick$editInstanceButton(Event event){
		// The clicked row's bound data identifies which instance to edit.
		ControlPanelInstance controlPanelInstance = (ControlPanelInstance)WebUtil.getRowBindingData(event);
		List<ControlPanelInstanceType> cpits = new ArrayList<ControlPanelInstanceType>();
		if(controlPanelInstanceListModel != null){
			for(ControlPanelInstance cpi : controlPanelInstanceListModel){
				// Leaves out the edited instance's own type, so the edit dialog can keep it, while
				// the types held by other rows are passed for removal.
				if(!cpi.getType().equals(controlPanelInstance.getType()))
					cpits.add(cpi.getType());
			}
		}
		EditControlPanelInstanceWindow editWindow = (EditControlPanelInstanceWindow)Executions.createComponents(EDIT_CP_INSTANCE_WINDOW_URL, this, null);
		editWindow.removeExistingTypes(cpits);	
		editWindow.setDiskSafePointer(diskSafePointer);
		editWindow.setControlPanelInstance(controlPanelInstance);
		editWindow.doHighlighted();
	}
	
	
	public void onClick$deleteInstanceButton(Event event){	
		ControlPanelInstance controlPanelInstance = (ControlPanelInstance)WebUtil.getRowBindingData(event);
		SelectedControlPanelInstanceWindow window = (SelectedControlPanelInstanceWindow)Executions.createComponents(DELETE_CP_INSTANCE_WINDOW_URL, this, null);
		window.setControlPanelInstance(controlPanelInstance);
		// This event name matches onControlPanelInstanceDeleted below. The disable button does the
		// same with onControlPanelInstanceDisabled.
		window.setSubmitEvent("onControlPanelInstanceDeleted");
		window.doHighlighted();
	}
	
	public void onClick$verifyInstanceButton(Event event){
		ControlPanelInstance controlPanelInstance = (ControlPanelInstance)WebUtil.getRowBindingData(event);
		VerifyControlPanelInstanceWindow window = (VerifyControlPanelInstanceWindow)Executions.createComponents(VERIFY_CP_INSTANCE_WINDOW_URL, this, null);
		// The agent comes from the enclosing CreateWindow's disk safe, so this window must be
		// placed inside one.
		CreateWindow parentWindow = (CreateWindow) WebUtil.getParentByClass(this, CreateWindow.class);
		window.setAgent(parentWindow.getDiskSafe().getAgent());
		window.setControlPanelInstance(controlPanelInstance);
		window.doHighlighted();
	
	}
	
	public void onClick$enableInstanceButton(Event event){
		ControlPanelInstance controlPanelInstance = (ControlPanelInstance)WebUtil.getRowBindingData(event);
		controlPanelInstance.setEnabled(true);
		// Setting the element at its own index makes the list model report a change, so the grid
		// row re-renders with the new state.
		controlPanelInstanceListModel.set(controlPanelInstanceListModel.indexOf(controlPanelInstance),controlPanelInstance);
	}
	
	public void onClick$disableInstanceButton(Event event){	
		ControlPanelInstance controlPanelInstance = (ControlPanelInstance)WebUtil.getRowBindingData(event);
		SelectedControlPanelInstanceWindow window = (SelectedControlPanelInstanceWindow)Executions.createComponents(DISABLE_CP_INSTANCE_WINDOW_URL, this, null);
		window.setControlPanelInstance(controlPanelInstance);
		window.setSubmitEvent("onControlPanelInstanceDisabled");
		window.doHighlighted();
	}
		
	public void onControlPanelInstanceAdded(Event event){
		// event.getData() carries the new instance. The add button is re-checked because the count
		// has grown.
		controlPanelInstanceListModel.add((ControlPanelInstance)event.getData());
		setAddNewInstanceButton();
	}
	
	public void onControlPanelInstanceEdited(Event event){
		ControlPanelInstance instance = (ControlPanelInstance)event.getData();
		// indexOf finds the entry through equals, so the edited object must compare equal to the
		// one already listed for set to replace it.
		int index = controlPanelInstanceListModel.indexOf(instance);
		controlPanelInstanceListModel.set(index, instance);
	}

	public void onControlPanelInstanceDeleted(Event event){
		// Removal also matches through equals. The add button is then re-evaluated because the
		// count has dropped.
		controlPanelInstanceListModel.remove(event.getData());
		setAddNewInstanceButton();
	}
	
	public void onControlPanelInstanceDisabled(Event event){
		ControlPanelInstance instance = (ControlPanelInstance)event.getData();
		// The flag is cleared only once the dialog reports back, not when the disable button is
		// clicked; replacing the element at the same index refreshes the row.
		instance.setEnabled(false);
		int index = controlPanelInstanceListModel.indexOf(instance);
		controlPanelInstanceListModel.set(index, instance);
		
	}
	
	
	
	public void validate(){
    	List<WrongValueException> exs = new ArrayList<WrongValueException>();
    	
    	if(!exs.isEmpty()){
    		throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
    	}
	}
}
