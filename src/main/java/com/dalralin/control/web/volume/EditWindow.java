/*
 * Fills the volume edit form, inherited from CreateWindow, with the values of one cached volume,
 * and shows optional tips when a limit box is ticked. setVolume copies the cached fields into the
 * widgets, picks quota units where the unit comboboxes already have items, filters the user and
 * group lists by the current user's role, and finally reloads the data binder. The
 * onInitRenderLater handlers run once their comboboxes render. They select the quota type and
 * units from the SelectableVolume that setVolume stored, so setVolume must come before them for
 * the edited values to show.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.hibernate.entity.Volume;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ToolTipWindow;
import com.dalralin.control.web.converter.ByteSizeFormatter;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;

public class EditWindow extends CreateWindow {

	
	private static final long serialVersionUID = 1L;
	protected SelectableVolume volume;
	private ToolTipWindow recoveryPointMergeTip = null;
	private ToolTipWindow archivePointMergeTip = null;
	
	/**
	 * Only ticking the box opens the tip; unticking returns early. A forwarded event is unwrapped
	 * first so the cast to CheckEvent holds.
	 */
	public void onCheck$volumeRecoveryPointLimitCheckbox(Event event) {
		
		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		CheckEvent cEvent = (CheckEvent) event;
		if(!cEvent.isChecked()) {
			return;
		}
		
		String displayTipString = SessionUtil.getUserData("volumeEditRecoveryPointMergeTip");
		// The tip shows when no preference is stored or the stored text parses as true;
		// Boolean.parseBoolean gives false for anything other than "true" in any case, so "false"
		// or "no" both hide it.
		if ( displayTipString == null ||  Boolean.parseBoolean(displayTipString) ) {
			recoveryPointMergeTip = (ToolTipWindow) Executions.createComponents("/Volume/recovery-point-merge-tip.zul", null, null);
			recoveryPointMergeTip.setUserDataKey("volumeEditRecoveryPointMergeTip");
			recoveryPointMergeTip.doHighlighted();
		}
	}
	
	/**
	 * Works like the recovery-point handler, but uses its own user-data key and tip page.
	 */
	public void onCheck$volumeArchivingLimitCheckbox(Event event) {
		
		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		CheckEvent cEvent = (CheckEvent) event;
		
		if(!cEvent.isChecked()) {
			return;
		}
		
		String displayTipString = SessionUtil.getUserData("volumeEditArchivePointMergeTip");
		if ( displayTipString == null ||  Boolean.parseBoolean(displayTipString) ) {
			archivePointMergeTip = (ToolTipWindow) Executions.createComponents("/Volume/archive-point-merge-tip.zul", null, null);
			archivePointMergeTip.setUserDataKey("volumeEditArchivePointMergeTip");
			archivePointMergeTip.doHighlighted();
		}
	}
	
	
	
	
	public SelectableVolume getVolume() {
		return volume;
	}

	/**
	 * Needs the inherited widgets already wired, and the wrapped object must be a VolumeCachePOJO
	 * or the cast fails.
	 */
	public void setVolume(SelectableVolume volume) {
		this.volume = volume;
		
		VolumeCachePOJO cachedVolume = (VolumeCachePOJO)volume.getObject();
		// With no CDP on the selectable volume, the window keeps whatever CDP it already had.
		if( volume.getCdp() != null ) {
			setCdp(volume.getCdp());
		}
		this.name.setValue(cachedVolume.getName());
		this.description.setValue(cachedVolume.getDescription());
		
		volumePath.setValue(cachedVolume.getVolumePath());
		
		replicationEnabledCheckbox.setChecked(cachedVolume.getReplicationEnabled());
		
		// A non-empty replication path ticks the box even when the stored flag is false.
		if( cachedVolume.getReplicationPath() != null && !cachedVolume.getReplicationPath().isEmpty() ) {
			replicationEnabledCheckbox.setChecked(true);
		}
		
		this.replicationPath.setRawValue(cachedVolume.getReplicationPath());
		
		setSelectedReplicationAction(cachedVolume.getReplicationAction());
		// If the stored action leaves index 0 selected but a command is stored, the action
		// switches to EXECUTE_SCRIPT so the command has a matching action.
		if(this.replicationActionCombobox.getSelectedIndex() == 0 ) {
			if(cachedVolume.getReplicationCommand() != null && !cachedVolume.getReplicationCommand().isEmpty() ) {
				setSelectedReplicationAction(Volume.ReplicationAction.EXECUTE_SCRIPT);
			}
		}
		this.replicationCommand.setRawValue(cachedVolume.getReplicationCommand());
		
		this.amazonGlacierVault.setRawValue(cachedVolume.getAmazonGlacierVault());
		this.amazonGlacierEndPoint.setRawValue(cachedVolume.getAmazonGlacierEndPoint());
		this.amazonGlacierAccessKey.setRawValue(cachedVolume.getAmazonGlacierAccessKey());
		this.amazonGlacierSecretKey.setRawValue(cachedVolume.getAmazonGlacierSecretKey());

		// Stored on the selectable volume because the render-later handlers read the quota type
		// and sizes from there, not from the cache.
		volume.setVolumeQuotaType(cachedVolume.getVolumeQuotaType());
		if( ! VolumeQuotaType.NONE.equals(cachedVolume.getVolumeQuotaType())) {
			// Soft Quota
			ByteUnit softQuotaScale = ByteSizeFormatter.getDisplayUnit(cachedVolume.getSoftQuota());
			// With no items rendered yet, no unit is chosen here and the selection waits for
			// onInitRenderLater$softQuotaUnit.
			if(softQuotaUnit.getItemCount() > 0){
				ListModelList<ByteUnit> listModel = (ListModelList<ByteUnit>) softQuotaUnit.<ByteUnit>getModel();
				for(int x=0;x<listModel.size();x++){
					if(listModel.get(x).equals(softQuotaScale)){
						softQuotaUnit.setSelectedIndex(x);
						break;
					}
				}
			}
			// The number is scaled to the unit chosen by getDisplayUnit, so the value and unit
			// fields together give the byte size.
			Double softQuotaValue =ByteSizeFormatter.getDisplayBytes(cachedVolume.getSoftQuota());
			this.softQuotaValue.setValue(softQuotaValue);

			// Hard Quota
			ByteUnit hardQuotaScale = ByteSizeFormatter.getDisplayUnit(cachedVolume.getHardQuota());
			if(hardQuotaUnit.getItemCount() > 0){
				ListModelList<ByteUnit> listModel = (ListModelList<ByteUnit>) hardQuotaUnit.<ByteUnit>getModel();
				for(int x=0;x<listModel.size();x++){
					if(listModel.get(x).equals(hardQuotaScale)){
						hardQuotaUnit.setSelectedIndex(x);
						break;
					}
				}
			}
			Double hardQuotaValue =ByteSizeFormatter.getDisplayBytes(cachedVolume.getHardQuota());
			this.hardQuotaValue.setValue(hardQuotaValue);
		}

		// Cleared first so calling setVolume again does not duplicate entries.
		this.usersModel.clear();
		this.groupsModel.clear();
		User currentUser = SessionUtil.getCurrentUser();
		// Super users see every assigned user; power users see only those among their sub-users;
		// any other user, or a power user with no sub-users, gets an empty list.
		if( !cachedVolume.getUsers().isEmpty() ) {
			if(currentUser.isSuperUser()){
				this.usersModel.addAll(cachedVolume.getUsers());
			}else if(currentUser.isPowerUser() && !currentUser.getSubUsers().isEmpty()){
				//Filter User List to only show Power User assigned users.
				for(User user : cachedVolume.getUsers()){
					if(currentUser.getSubUsers().contains(user)){
						this.usersModel.add(user);
					}
				}
			}
		}
		if( !cachedVolume.getGroups().isEmpty() ) {
			if(currentUser.isSuperUser()){
				this.groupsModel.addAll(cachedVolume.getGroups());
			}else if(currentUser.isPowerUser() && !currentUser.getGroups().isEmpty()){
				//Filter Group List to only show Power User assigned groups.
				for(Group group : cachedVolume.getGroups()){
					if(currentUser.getGroups().contains(group)){
						this.groupsModel.add(group);
					}
				}
			}
		}
		// Sorted after filling, since addAll and add keep the cache's order.
		usersModel.sort( WebUtil.USER_DROPDOWN_COMPARATOR, true);
		groupsModel.sort( WebUtil.GROUP_DROPDOWN_COMPARATOR, true);
		
		setControlPanelEnabled( cachedVolume.isControlPanelsEnabled() );
		setFileExcludeEnabled(cachedVolume.isFileExcludesEnabled());
		setDatabaseBackupsEnabled(cachedVolume.isDatabaseBackupsEnabled());
		
		setSelectedFrequencyLimit(cachedVolume.getReplicationFrequencyLimit());
		// A limit of -1 is skipped, leaving the field at its current value and the box unticked.
		if( cachedVolume.getRecoveryPointLimit() != -1 ) {
			setRecoveryPointLimit(cachedVolume.getRecoveryPointLimit());
			volumeRecoveryPointLimitCheckbox.setChecked(true);
		}
		
		// Runs last so the bound components pick up everything set above.
		this.binder.loadAll();
	}

	@Override
	public void onInitRenderLater$quotaTypeCombobox(Event e){
		// A matching item is selected and an onSelect is posted so listeners react as if the user
		// chose it; the posted event is handled after this method returns. With no match, the
		// first item is chosen instead.
		VolumeQuotaType tmpQuota = volume.getVolumeQuotaType();
		for(Comboitem item : quotaTypeCombobox.getItems()){
			if(item.getValue().equals(tmpQuota)){
				quotaTypeCombobox.setSelectedItem(item);
				Events.postEvent(new Event("onSelect", quotaTypeCombobox, null));
				return;
			}
		}
		quotaTypeCombobox.setSelectedIndex(0);
	}
	
	@Override
	public void onInitRenderLater$softQuotaUnit(Event e){
		// A null volume or a NONE quota selects the first unit. A set quota whose soft size is
		// null, or whose unit is not in the model, leaves the selection unchanged.
		if(volume != null && !VolumeQuotaType.NONE.equals(volume.getVolumeQuotaType())) {
			if(volume.getSoftQuota() != null){
				ByteUnit softQuotaScale = ByteSizeFormatter.getDisplayUnit(volume.getSoftQuota());
				ListModelList<ByteUnit> listModel = (ListModelList<ByteUnit>) softQuotaUnit.<ByteUnit>getModel();
				for(int x=0;x<listModel.size();x++){
					if(listModel.get(x).equals(softQuotaScale)){
						softQuotaUnit.setSelectedIndex(x);
						return;
					}
				}
			}
		}else{
			softQuotaUnit.setSelectedIndex(0);
		}
	}

	@Override
	public void onInitRenderLater$hardQuotaUnit(Event e){
		if(volume != null &&  !VolumeQuotaType.NONE.equals(volume.getVolumeQuotaType())) {
			if(volume.getHardQuota() != null) {
				ByteUnit hardQuotaScale = ByteSizeFormatter.getDisplayUnit(volume.getHardQuota());
				ListModelList<ByteUnit> listModel = (ListModelList<ByteUnit>) hardQuotaUnit.<ByteUnit>getModel();
				for (int x = 0; x < listModel.size(); x++) {
					if (listModel.get(x).equals(hardQuotaScale)) {
						hardQuotaUnit.setSelectedIndex(x);
						return;
					}
				}
			}
		}else{
			hardQuotaUnit.setSelectedIndex(0);
		}
	}


	@Override
	public void onClick$cancelButton(Event e) {
		detach();
	}

}
