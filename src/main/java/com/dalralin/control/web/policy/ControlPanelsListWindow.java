/*
 * Shows a policy's control panel instances in a bound list, narrowed by two state checkboxes
 * (enabled, disabled) and one checkbox per instance type. Every checkbox handler, afterCompose and
 * setObject lead to updateListModel, which refills the same model object from
 * getFilteredInstanceList. That method returns an empty list unless a policy is set and at least
 * one state box and at least one type box are ticked. Otherwise it converts the policy's
 * instances, adds login and plugin links to each, and passes them through the filter that
 * getListFilter builds from the current checkbox states.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModelList;

public class ControlPanelsListWindow extends BasePolicyDetailWindow  {
	private static final long serialVersionUID = 1L;
	protected Checkbox enabledCheckbox;
	protected Checkbox disabledCheckbox;
	protected Checkbox cPanelCheckbox;
	protected Checkbox pleskCheckbox;
	protected Checkbox virtuozzoCheckbox;
	protected Checkbox parallelsProCheckbox;
	protected Checkbox interworxCheckbox;
	protected Checkbox directadminCheckbox;
	protected Checkbox parallelsHSphereCheckbox;
	protected Checkbox linuxHomeDirectoriesCheckbox;
	protected Checkbox customCheckbox;
	/**
	 * Created once for the window's life. updateListModel refills this object instead of replacing
	 * it, so bindings made through getControlPanelsListModel stay attached to the same model.
	 */
	protected ListModelList<ControlPanelInstance> controlPanelsListModel = new BindingListModelList<ControlPanelInstance>(new ArrayList<ControlPanelInstance>(),false);
	
	@Override
	public void afterCompose() {
		// Super runs first so the checkboxes are wired before updateListModel reads their state.
		super.afterCompose();
		updateListModel();
	}
	
	@Override
	public void setObject(SelectablePolicy obj) {
		// obj must be assigned by super before updateListModel runs, because
		// getFilteredInstanceList returns an empty list while obj is null.
		super.setObject(obj);	
		updateListModel();
	}
	
	public ListModelList<ControlPanelInstance> getControlPanelsListModel() {
		return controlPanelsListModel;
	}
	

	/**
	 * Each check handler below only re-filters; updateListModel reads every checkbox's state
	 * afresh, so one handler per box is enough.
	 */
	public void onCheck$enabledCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$disabledCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$cPanelCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$pleskCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$virtuozzoCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$parallelsProCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$interworxCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$directadminCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$parallelsHSphereCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$linuxHomeDirectoriesCheckbox(Event event){
		updateListModel();
	}
	
	public void onCheck$customCheckbox(Event event){
		updateListModel();
	}
	
	protected void updateListModel() {
		controlPanelsListModel.clear();
		controlPanelsListModel.addAll(getFilteredInstanceList());
	}
	

	protected ControlPanelInstanceListFilter getListFilter(){
		ControlPanelInstanceListFilter listFilter = new ControlPanelInstanceListFilter();
		
		BooleanFilter enabledFilter = new BooleanFilter();
		// The enabled box admits instances whose enabled property is true and the disabled box
		// those where it is false; ticking both admits either state.
		enabledFilter.setAllowTrue(enabledCheckbox.isChecked());
		enabledFilter.setAllowFalse(disabledCheckbox.isChecked());
		listFilter.addPropertyFilter("enabled",enabledFilter);
		
		ArrayListFilter typeFilter = new ArrayListFilter();
		typeFilter.setValue(getSelectedTypes());
		// Restricts the type property to the constants gathered by getSelectedTypes from the
		// ticked type boxes.
		listFilter.addPropertyFilter("type",typeFilter);
		
		return listFilter;	
	}
	
	/**
	 * Turns each ticked type box into its enum constant, in a fixed order. With no box ticked the
	 * list is empty, and getFilteredInstanceList then shows nothing without building a filter.
	 */
	protected ArrayList<ControlPanelInstanceType> getSelectedTypes() {
		ArrayList<ControlPanelInstanceType> types = new ArrayList<ControlPanelInstanceType>();
		if(cPanelCheckbox.isChecked())
			types.add(ControlPanelInstanceType.CPANEL);
		
		if(pleskCheckbox.isChecked())
			types.add(ControlPanelInstanceType.PLESK);
		
		if(virtuozzoCheckbox.isChecked())
			types.add(ControlPanelInstanceType.VIRTUOZZO);
		
		if(parallelsProCheckbox.isChecked())
			types.add(ControlPanelInstanceType.PARALLELSPRO);
		
		if(interworxCheckbox.isChecked())
			types.add(ControlPanelInstanceType.INTERWORX);
		
		
		if(directadminCheckbox.isChecked())
			types.add(ControlPanelInstanceType.DIRECTADMIN);
		
		if(parallelsHSphereCheckbox.isChecked())
			types.add(ControlPanelInstanceType.PARALLELS_H_SPHERE);
		
		if(linuxHomeDirectoriesCheckbox.isChecked())
			types.add(ControlPanelInstanceType.LINUX);
			
		if(customCheckbox.isChecked())
			types.add(ControlPanelInstanceType.CUSTOM);
		return types;
	}
	
	protected List<ControlPanelInstance> getFilteredInstanceList(){
		
		List<ControlPanelInstance> instances = new ArrayList<ControlPanelInstance>();
		// If neither state box is ticked, no instance could pass the enabled filter, so the empty
		// list is returned without converting anything.
		if(obj != null && (enabledCheckbox.isChecked() || disabledCheckbox.isChecked())){
			if(!getSelectedTypes().isEmpty()){
				ControlPanelInstanceListFilter filter = getListFilter();
				instances = new ArrayList<ControlPanelInstance>(DispatcherPolicyConverter.convertToSelectPolicies(((SelectablePolicy) obj).getControlPanelInstances()));
				for(ControlPanelInstance instance: instances){
					// Both links are built from the policy's getCdp host and web port. The login
					// link carries the instance id as the cpID query parameter, while the plugin
					// link points to a fixed archive path on the same server.
					instance.setLogin("http://"+obj.getCdp().getIpHost()+":"+obj.getCdp().getWebPort()+"/login.zul?"+"cpID"+"="+instance.getId());
					instance.setPlugin("http://"+obj.getCdp().getIpHost()+":"+obj.getCdp().getWebPort()+"/cpplugins/dalralin-cpanel-plugin-1.1.tar.gz");
				}
				// Filtering happens last, after the links are set, so every instance that passes
				// already carries them.
				return filter.filter(instances);
			}else{
				return instances;
			}
		}else{
			return instances;
		}
	
	}
		
}
