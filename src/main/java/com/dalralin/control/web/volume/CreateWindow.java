/*
 * Drives a ZK window that collects the settings for a new volume and hands them back through
 * getters. afterCompose wires the named components and creates the data binder, so it must run
 * before setCdp or any handler that reloads the binder. Getters read the widgets lazily and blank
 * out replication, script, Glacier and quota values that the current checkbox or combobox choices
 * make irrelevant. Event handlers keep the user and group lists, frequency limit and replication
 * panels in step. validate runs three validation groups, gathers every error and switches to the
 * tab of the first failing group.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.userpicker.PickerWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Textbox;

public class CreateWindow extends GenericAbstractWindow implements AfterCompose {

	static final long serialVersionUID = 1L;
	protected AnnotateDataBinder binder;
	protected PickerWindow userPickerWindow;
	protected com.dalralin.control.web.grouppicker.PickerWindow groupPickerWindow;
	protected CDP cdp;
	protected Textbox name;
	protected Textbox description;
	protected Textbox volumePath;
	protected Groupbox replicationScriptGroupbox;
	protected Groupbox replicationAmazonGlacierGroupbox;
	protected Checkbox replicationEnabledCheckbox;
	protected Textbox replicationPath;
	protected Combobox replicationActionCombobox;
	protected Textbox replicationCommand;
	protected Textbox amazonGlacierVault;
	protected Textbox amazonGlacierEndPoint;
	protected Textbox amazonGlacierAccessKey;
	protected Textbox amazonGlacierSecretKey;
	protected Textbox cdpName;
	protected ImageLabel quotaTypeImage;
	protected Combobox quotaTypeCombobox;
	protected Doublebox softQuotaValue;
	protected Combobox softQuotaUnit;
	protected Doublebox hardQuotaValue;
	protected Combobox hardQuotaUnit;

	protected Combobox users;
	protected Grid usersGrid;
	/**
	 * The second constructor argument true makes the model wrap the given list rather than copy
	 * it, so getUsers sees the rows added and removed here; the picker can replace the whole model
	 * instance.
	 */
	protected ListModelList<User> usersModel = new BindingListModelList<User>(new ArrayList<User>(), true);

	protected Combobox groups;
	protected Grid groupsGrid;
	protected ListModelList<Group> groupsModel = new BindingListModelList<Group>(new ArrayList<Group>(), true);

	protected ListModelList<User> usersListModel = null;
	/**
	 * These flags record whether the user has touched each quota value box; validateQuota reads
	 * and resets them, and the final ordering check only runs when both are set.
	 */
	protected boolean softQuotaValueHasBeenSet = false;
	protected boolean hardQuotaValueHasBeenSet = false;
	protected ListModelList<FrequencyLimit> frequencyLimitsListModel = null;
	/**
	 * Held separately from the combobox because the combobox has no items until it renders;
	 * onInitRenderLater$frequencyTypeCombobox pushes this value into it.
	 */
	protected FrequencyLimit selectedFrequencyLimit = VolumeFacade.DEFAULT_FREQUENCY_LIMIT;
	protected Combobox frequencyTypeCombobox;
	protected Boolean fileExcludeEnabled = true;
	protected Boolean controlPanelEnabled = false;
	protected Boolean databaseBackupsEnabled = true;
	protected Integer recoveryPointLimit;
	protected Tabbox volumeTabbox;
	protected Tab volumeIdentificationTab;
	protected Tab volumeSelectgroupsTab;
	protected Tab volumeSelectUsersTab;
	protected Tab volumeReplicationTab;
	protected Tab volumeLimitsTab;
	protected Checkbox volumeArchivingLimitCheckbox;
	protected Checkbox volumeRecoveryPointLimitCheckbox;
	protected ListModelList<com.dalralin.control.dao.pojo.Volume.VolumeQuotaType> quotaTypesListModel = null;
	protected Row controlPanelRow;

	protected List<ReplicationAction> replicationActions = Arrays.asList(ReplicationAction.values());
	protected ListModelList<ReplicationAction> replicationActionsListModel = new BindingListModelList<ReplicationAction>(
			replicationActions, false);
	/**
	 * Selection to apply once the replication action combobox has rendered; see
	 * onInitRenderLater$replicationActionCombobox.
	 */
	protected ReplicationAction selectedReplicationAction = ReplicationAction.NONE;

	@Override
	public void afterCompose() {
		// Wiring by convention fills the component fields by id and connects the name$component
		// handlers below; the binder must be created after that so it sees the wired fields.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		binder.loadAll();
	}

	public ListModel<ReplicationAction> getReplicationActionsModel() {
		return replicationActionsListModel;
	}

	public CDP getCdp() {
		return cdp;
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
		bindCDPValues();
	}

	/**
	 * Only the CDP's feature set is bound; with a null CDP nothing changes and controlPanelEnabled
	 * keeps its previous value.
	 */
	protected void bindCDPValues() {
		if (cdp == null) {
			return;
		} else {
			CDPProductFeatures features = CDPCache.getCDPProductFeatures(cdp.getId());
			if (features != null) {
				// The control panel flag is taken from the cached features only when the cache has
				// an entry for this CDP id.
				controlPanelEnabled = features
						.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.CONTROL_PANELS);
			}
			// Features are bound even when null, so bindings that refer to "features" are reloaded
			// either way.
			binder.bindBean("features", features);
			binder.loadAll();

		}
	}

	public List<VolumeQuotaType> getQuotaTypes() {
		return Arrays.asList(VolumeQuotaType.values());
	}

	public String getName() {
		return name.getValue().trim();
	}

	public String getDescription() {
		return description.getValue().trim();
	}

	public String getVolumePath() {
		return volumePath.getValue().trim();
	}

	public Boolean getReplicationEnabled() {
		// Treated as disabled when the checkbox is not wired, which in turn forces every
		// replication getter below to its empty default.
		return replicationEnabledCheckbox == null ? false : replicationEnabledCheckbox.isChecked();
	}

	public String getReplicationPath() {
		return replicationPath != null && getReplicationEnabled() ? replicationPath.getValue() : "";
	}

	/**
	 * Reads the model at the combobox's selected index, so the combobox and
	 * replicationActionsListModel must list actions in the same order; disabled replication yields
	 * NONE.
	 */
	public ReplicationAction getReplicationAction() {
		return replicationActionCombobox != null && getReplicationEnabled() ? replicationActionsListModel
				.get(replicationActionCombobox.getSelectedIndex()) : ReplicationAction.NONE;
	}

	/**
	 * Empty unless replication is enabled and the action is EXECUTE_SCRIPT, because
	 * getReplicationAction returns NONE when disabled.
	 */
	public String getReplicationCommand() {
		return replicationCommand != null && getReplicationAction() == ReplicationAction.EXECUTE_SCRIPT ? replicationCommand
				.getValue() : "";
	}
	
	/**
	 * Like the other three Glacier getters, returns text only when the effective action is
	 * AMAZON_GLACIER.
	 */
	public String getAmazonGlacierVault() {
		return amazonGlacierVault != null && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierVault
				.getValue() : "";
	}
	
	public String getAmazonGlacierEndPoint() {
		return amazonGlacierEndPoint != null && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierEndPoint
				.getValue() : "";
	}

	
	public String getAmazonGlacierAccessKey() {
		return amazonGlacierAccessKey != null && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierAccessKey
				.getValue() : "";
	}
	
	
	public String getAmazonGlacierSecretKey() {
		return amazonGlacierSecretKey != null && getReplicationAction() == ReplicationAction.AMAZON_GLACIER ? amazonGlacierSecretKey
				.getValue() : "";
	}
	
	
	public VolumeQuotaType getQuotaType() {
		return quotaTypeCombobox.getSelectedItem().getValue();
	}

	public Double getSoftQuota() {
		// Returns -1 when the quota type is NONE, 0 when the box is empty or zero, otherwise the
		// value in bytes.
		return hasQuotaType() == true ? getQuotaValue(softQuotaValue, softQuotaUnit) : -1;
	}

	public Double getHardQuota() {
		return hasQuotaType() == true ? getQuotaValue(hardQuotaValue, hardQuotaUnit) : -1;
	}

	/**
	 * Converts a number and unit into bytes; for example, 2.5 with a unit whose getNumberOfBytes
	 * is 1024 gives 2560.0.
	 */
	private Double getQuotaValue(Doublebox doublebox, Combobox combobox) {
		Double value = doublebox.getValue();
		// Null and zero share the 0 result, so the unit combobox is only consulted when there is a
		// real value.
		if (value != null && value != 0) {
			ByteUnit unit = combobox.getSelectedItem().getValue();
			return value * unit.getNumberOfBytes();
		} else {
			return 0D;
		}
	}

	public List<User> getUsers() {
		return usersModel.getInnerList();
	}

	public ListModel<User> getUsersListModel() {
		// Built once from the power users returned by UserFacade and reused afterwards; later
		// changes to the user set are not picked up by this window.
		if (usersListModel == null) {
			usersListModel = new BindingListModelList<User>(UserFacade.getInstance().getUsersByType(UserType.POWER_USER),
					false);
		}
		return usersListModel;
	}

	public ListModel<User> getUsersModel() {
		return usersModel;
	}

	public List<Group> getGroups() {
		return groupsModel.getInnerList();
	}

	public ListModel<Group> getGroupsModel() {
		return groupsModel;
	}

	public void onInitRenderLater$softQuotaUnit(Event evt) {
		// Defaults both unit comboboxes to their fourth entry once their items exist; the same
		// index is used for hard quota below.
		softQuotaUnit.setSelectedIndex(3);
	}

	public void onInitRenderLater$hardQuotaUnit(Event evt) {
		hardQuotaUnit.setSelectedIndex(3);
	}

	/**
	 * Blur and change both mark the box as touched so validateQuota(true) can report an emptied
	 * field; any exception thrown here is shown on the offending component.
	 */
	public void onBlur$softQuotaValue(Event evt) {
		softQuotaValueHasBeenSet = true;
		validateQuota(true);
	}

	public void onChange$softQuotaValue(Event evt) {
		softQuotaValueHasBeenSet = true;
		validateQuota(true);
	}

	public void onBlur$hardQuotaValue(Event evt) {
		hardQuotaValueHasBeenSet = true;
		validateQuota(true);
	}

	public void onChange$hardQuotaValue(Event evt) {
		hardQuotaValueHasBeenSet = true;
		validateQuota(true);
	}

	public void onSelect$softQuotaUnit(Event evt) {
		validateQuota(true);
	}

	public void onSelect$hardQuotaUnit(Event evt) {
		validateQuota(true);
	}

	public void onOK$users(Event evt) {
		addUser(evt);
	}

	public void onClick$addUserButton(Event evt) {
		addUser(evt);
	}

	@SuppressWarnings("unchecked")
	public void onSaveGroupPicker(Event e) {
		// The picker returns a new model, which replaces the field; loadAll rebinds the groups
		// grid to it.
		this.groupsModel = (ListModelList<Group>) e.getData();
		binder.loadAll();
	}

	public void onClick$pickGroupButton(Event evt) {
		// The picker receives the current model so it can start from the groups already chosen.
		groupPickerWindow = WebUtil.createGroupPickerWindow(this, this.groupsModel, null, false);
	}

	@SuppressWarnings("unchecked")
	public void onSaveUserPicker(Event e) {
		this.usersModel = (ListModelList<User>) e.getData();
		binder.loadAll();
	}

	public void onClick$pickUserButton(Event evt) {
		// The arguments null, 2 and false are passed through to WebUtil as given.
		userPickerWindow = WebUtil.createUserPickerWindow(this, this.usersModel, null, 2, false);
	}

	/**
	 * Does nothing when no entry is selected; a user already in the list is ignored, so repeated
	 * adds leave no duplicates.
	 */
	protected void addUser(Event evt) {

		if (this.users.getSelectedItem() == null) {
			return;
		}
		User user = this.users.getSelectedItem().getValue();
		if (!usersModel.contains(user)) {
			usersModel.add(user);
			// Only the users grid is reloaded, not the whole binder.
			binder.loadComponent(usersGrid);
		}
	}

	public void onClick$removeUserButton(Event evt) {
		// The user comes from the data bound to the row whose remove button fired the event.
		User user = WebUtil.getRowBindingData(evt);
		if (usersModel.contains(user)) {
			usersModel.remove(user);
			binder.loadComponent(usersGrid);
		}
	}

	public void onOK$groups(Event evt) {
		addGroup(evt);
	}

	public void onClick$addGroupButton(Event evt) {
		addGroup(evt);
	}

	/**
	 * Same rules as addUser: no selection does nothing and a group already in the list is skipped.
	 */
	protected void addGroup(Event evt) {

		if (this.groups.getSelectedItem() == null) {
			return;
		}

		Group group = this.groups.getSelectedItem().getValue();
		if (!groupsModel.contains(group)) {
			groupsModel.add(group);
			binder.loadComponent(groupsGrid);
		}
	}

	public void onClick$removeGroupButton(Event evt) {
		Group group = WebUtil.getRowBindingData(evt);
		if (groupsModel.contains(group)) {
			groupsModel.remove(group);
			binder.loadComponent(groupsGrid);
		}
	}

	public void onInitRenderLater$frequencyTypeCombobox(Event e) {
		setSelectedFrequencyLimit(this.selectedFrequencyLimit);
	}

	/**
	 * The event may arrive forwarded or direct; for a forwarded event the combobox is the target
	 * of the original event.
	 */
	public void onChange$frequencyTypeCombobox(Event event) {
		Combobox combobox;
		if (event instanceof ForwardEvent) {
			ForwardEvent fe = (ForwardEvent) event;
			combobox = (Combobox) fe.getOrigin().getTarget();
		} else {
			combobox = (Combobox) event.getTarget();
		}
		// Assumes an item is selected when the change fires.
		this.selectedFrequencyLimit = combobox.getSelectedItem().getValue();
	}

	public ListModel<FrequencyLimit> getFrequencyLimitsModel() {
		if (frequencyLimitsListModel == null) {
			frequencyLimitsListModel = new BindingListModelList<FrequencyLimit>(FrequencyUtil.getFrequencyLimits(), false);
		}
		return frequencyLimitsListModel;
	}

	public FrequencyLimit getSelectedFrequencyLimit() {
		return selectedFrequencyLimit;
	}

	public ListModel<VolumeQuotaType> getQuotaTypesModel() {
		if (quotaTypesListModel == null) {
			quotaTypesListModel = new BindingListModelList<VolumeQuotaType>(Arrays.asList(VolumeQuotaType.values()), false);
		}
		return quotaTypesListModel;
	}

	public Boolean getFileExcludeEnabled() {
		return fileExcludeEnabled;
	}

	public void setFileExcludeEnabled(Boolean state) {
		fileExcludeEnabled = state;
	}

	public Boolean getControlPanelEnabled() {
		return controlPanelEnabled;
	}

	public void setControlPanelEnabled(Boolean state) {
		controlPanelEnabled = state;
	}

	public Boolean getDatabaseBackupsEnabled() {
		return databaseBackupsEnabled;
	}

	public void setDatabaseBackupsEnabled(Boolean databaseBackupsEnabled) {
		this.databaseBackupsEnabled = databaseBackupsEnabled;
	}

	public Boolean getVolumeArchivingLimitCheckbox() {
		return volumeArchivingLimitCheckbox.isChecked();
	}

	/**
	 * Same forwarded-or-direct handling as the frequency combobox; the value may be null if the
	 * box is empty.
	 */
	public void onChange$volumeRecoveryPointLimitIntbox(Event event) {
		Intbox intbox;
		if (event instanceof ForwardEvent) {
			ForwardEvent fe = (ForwardEvent) event;
			intbox = (Intbox) fe.getOrigin().getTarget();
		} else {
			intbox = (Intbox) event.getTarget();
		}
		recoveryPointLimit = intbox.getValue();
	}

	public Integer getRecoveryPointLimit() {
		return recoveryPointLimit;
	}

	public void setRecoveryPointLimit(Integer recoveryPointLimit) {
		this.recoveryPointLimit = recoveryPointLimit;
	}

	public Boolean getVolumeRecoveryPointLimitCheckbox() {
		return volumeRecoveryPointLimitCheckbox.isChecked();
	}

	/**
	 * A null argument keeps the previously stored limit but selects the first item; an item count
	 * of zero means the combobox has not rendered, so only the field is updated.
	 */
	protected void setSelectedFrequencyLimit(FrequencyLimit frequencyLimit) {
		if(frequencyLimit != null){
			this.selectedFrequencyLimit = frequencyLimit;	
		}
		
		if (frequencyTypeCombobox.getItemCount() > 0) {
			if (frequencyLimit != null && frequencyLimitsListModel != null) {
				// indexOf compares against the model built by getFrequencyLimitsModel, so a limit
				// not in that list gives -1.
				frequencyTypeCombobox.setSelectedIndex(frequencyLimitsListModel.indexOf(frequencyLimit));
			} else {
				frequencyTypeCombobox.setSelectedIndex(0);
			}
		}
	}

	/**
	 * Switches the icon and, for NONE, disables all four quota inputs so getSoftQuota and
	 * getHardQuota are not asked for them.
	 */
	public void onSelect$quotaTypeCombobox(Event event) {
		VolumeQuotaType quotaType = quotaTypeCombobox.getSelectedItem().getValue();
		quotaTypeImage.setImage(ELFunctions.getImageURL(quotaType.getIcon(), "small"));
		softQuotaValue.setDisabled(quotaType.equals(VolumeQuotaType.NONE));
		softQuotaUnit.setDisabled(quotaType.equals(VolumeQuotaType.NONE));
		hardQuotaValue.setDisabled(quotaType.equals(VolumeQuotaType.NONE));
		hardQuotaUnit.setDisabled(quotaType.equals(VolumeQuotaType.NONE));
	}

	public Boolean hasQuotaType() {
		return !getQuotaType().equals(VolumeQuotaType.NONE);
	}

	public void onInitRenderLater$quotaTypeCombobox(Event event) {
		// If nothing is preselected, picks the third entry of the quota type model and posts
		// onSelect so onSelect$quotaTypeCombobox updates the icon and enabled state.
		if (quotaTypeCombobox.getSelectedItem() == null) {
			quotaTypeCombobox.setSelectedIndex(2);
			Events.postEvent(new Event("onSelect", quotaTypeCombobox, null));
		}
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	/**
	 * Each group runs even if an earlier one failed, so the user sees every error at once; the tab
	 * switched to is the first failing group in the order identification, replication, limits. For
	 * example, if only replication and quota fail, the replication tab is selected and both
	 * groups' errors are thrown together.
	 */
	public void validate() throws WrongValueException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		Tab errorTab = null;
		try {
			validateVolumeInformation();
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
			errorTab = volumeIdentificationTab;
		}
		try {
			validateReplication();
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
			if (errorTab == null) {
				errorTab = volumeReplicationTab;
			}
		}
		try {
			validateQuota(false);
		} catch (WrongValuesException ex) {
			for (WrongValueException e : ex.getWrongValueExceptions()) {
				exs.add(e);
			}
			if (errorTab == null) {
				errorTab = volumeLimitsTab;
			}
		}

		if (!exs.isEmpty()) {
			if (errorTab != null) {
				volumeTabbox.setSelectedTab(errorTab);
			}
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public void validateVolumeInformation() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try {
			// getValue runs the textbox's constraint and throws WrongValueException when it is
			// violated; the returned value is not needed.
			name.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		try {
			// check description length
			String descriptionString = description.getValue().trim();
			// The 255 limit applies after trimming, matching getDescription.
			if (descriptionString.length() > 255) {
				String errorMsg = ELFunctions.getMessageWithParams(
						"Messages.UI.description-must-be-x-characters-or-less", 255);
				throw new WrongValueException(description, errorMsg);
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		try {
			volumePath.getValue();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public void validateReplication() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		// Unwired components are not guarded here, unlike the getters, so this method expects the
		// replication widgets to exist.
		Boolean replicationEnabled = replicationEnabledCheckbox.isChecked();
		try {
			if (replicationEnabled) {
				replicationPath.getValue();
			} else {
				// Fields that no longer apply have stale error messages cleared instead of being
				// checked.
				replicationPath.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		// Stays NONE when replication is disabled or the action check fails, so the script and
		// Glacier checks below then only clear their messages.
		ReplicationAction replicationAction = ReplicationAction.NONE;
		try {
			if (replicationEnabled) {
				replicationActionCombobox.getValue();
				// Indexes replicationActions, which has the same order as
				// replicationActionsListModel.
				replicationAction = replicationActions.get(replicationActionCombobox.getSelectedIndex());
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}

		try {
			if (ReplicationAction.EXECUTE_SCRIPT.equals(replicationAction)) {
				replicationCommand.getValue();
			} else {
				replicationCommand.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		try {
			if (ReplicationAction.AMAZON_GLACIER.equals(replicationAction)) {
				amazonGlacierVault.getValue();
			} else {
				amazonGlacierVault.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		try {
			if (ReplicationAction.AMAZON_GLACIER.equals(replicationAction)) {
				amazonGlacierEndPoint.getValue();
			} else {
				amazonGlacierEndPoint.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		
		try {
			if (ReplicationAction.AMAZON_GLACIER.equals(replicationAction)) {
				amazonGlacierAccessKey.getValue();
			} else {
				amazonGlacierAccessKey.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
	
		
		try {
			
			if (ReplicationAction.AMAZON_GLACIER.equals(replicationAction)) {
				amazonGlacierSecretKey.getValue();
			} else {
				amazonGlacierSecretKey.clearErrorMessage();
			}
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		
		
		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * With inputCheck true, used from field events, only emptiness of touched boxes is checked;
	 * with false, used by validate, emptiness, positive size and soft below hard are all checked.
	 */
	public void validateQuota(boolean inputCheck) throws WrongValuesException {
		// Old errors are cleared first so a field fixed since the last check loses its message
		// even when this method returns early.
		WebUtil.clearWrongValue(softQuotaValue);
		WebUtil.clearWrongValue(softQuotaUnit);
		WebUtil.clearWrongValue(hardQuotaValue);
		WebUtil.clearWrongValue(hardQuotaUnit);

		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		// No quota means nothing to check.
		if (this.getQuotaType().equals(VolumeQuotaType.NONE)) {
			return;
		}

		String softQuota = softQuotaValue.getRawText().trim();
		String hardQuota = hardQuotaValue.getRawText().trim();
		Double softValue = null;
		Double hardValue = null;

		if (inputCheck) {
			if (softQuotaValueHasBeenSet && softQuota.equals("")) {
				exs.add(new WrongValueException(softQuotaValue, ELFunctions
						.getMessage("Messages.UI.quota-cannot-be-empty")));
				// Resetting the flag reports an emptied box once; a later blur or change sets it
				// again.
				softQuotaValueHasBeenSet = false;
			}

			if (hardQuotaValueHasBeenSet && hardQuota.equals("")) {
				exs.add(new WrongValueException(hardQuotaValue, ELFunctions
						.getMessage("Messages.UI.quota-cannot-be-empty")));
				hardQuotaValueHasBeenSet = false;
			}

		} else {
			if (softQuota.equals("")) {
				exs.add(new WrongValueException(softQuotaValue, ELFunctions
						.getMessage("Messages.UI.quota-cannot-be-empty")));
			}

			if (hardQuota.equals("")) {
				exs.add(new WrongValueException(hardQuotaValue, ELFunctions
						.getMessage("Messages.UI.quota-cannot-be-empty")));
			}

			// Byte values are computed only for boxes the user touched, so an untouched box skips
			// the size and ordering checks.
			if (softQuotaValueHasBeenSet) {
				softValue = Double.valueOf(softQuota)
						* ((ByteUnit) softQuotaUnit.getSelectedItem().getValue()).getNumberOfBytes();

				// A negative number or zero gives an error placed on the unit combobox.
				if (softValue <= 0) {
					exs.add(new WrongValueException(softQuotaUnit, ELFunctions
							.getMessage("Messages.UI.quota-must-be-greater-than-zero")));
				}
			}

			if (hardQuotaValueHasBeenSet) {
				hardValue = Double.valueOf(hardQuota)
						* ((ByteUnit) hardQuotaUnit.getSelectedItem().getValue()).getNumberOfBytes();
				if (hardValue <= 0) {
					exs.add(new WrongValueException(hardQuotaUnit, ELFunctions
							.getMessage("Messages.UI.quota-must-be-greater-than-zero")));
				}
			}

			// Compared only when no other error was found; for example, soft 10 and hard 10 of the
			// same unit fail because equal values are rejected.
			if (exs.isEmpty() && softValue != null && hardValue != null && softValue >= hardValue) {
				exs.add(new WrongValueException(softQuotaUnit, ELFunctions
						.getMessage("Messages.UI.hard-quota-must-be-larger-than-soft-quota")));
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public void onClick$replicationEnabledCheckbox(Event event) {
		updateReplicationAction();
	}

	/**
	 * Shows the script or Glacier groupbox for the effective action; with no selection or
	 * replication unchecked, index 0 is used, which is the first ReplicationAction constant.
	 */
	protected void updateReplicationAction() {
		Integer index = replicationActionCombobox.getSelectedIndex();
		if (index == -1) {
			index = 0;
		} else if (!replicationEnabledCheckbox.isChecked()) {
			index = 0;
		}

		ReplicationAction action = replicationActionsListModel.get(index);
		// At most one groupbox is visible, since an action cannot equal both constants.
		replicationScriptGroupbox.setVisible(ReplicationAction.EXECUTE_SCRIPT.equals(action));
		replicationAmazonGlacierGroupbox.setVisible(ReplicationAction.AMAZON_GLACIER.equals(action));
	}

	protected void setSelectedReplicationAction(ReplicationAction replicationAction) {
		this.selectedReplicationAction = replicationAction;
		// The index is set only once the combobox has items; the stored value is then applied at
		// render time by onInitRenderLater$replicationActionCombobox.
		if (replicationAction != null && replicationActionCombobox.getItemCount() > 0
				&& replicationActionsListModel != null) {
			replicationActionCombobox.setSelectedIndex(replicationActionsListModel.indexOf(replicationAction));
		}
		// Runs even when nothing was selected, so the groupbox visibility always matches the
		// current widgets.
		updateReplicationAction();
	}

	public void onChange$replicationActionCombobox(Event event) {
		updateReplicationAction();
	}

	public void onInitRenderLater$replicationActionCombobox(Event event) {
		setSelectedReplicationAction(selectedReplicationAction);
	}
}
