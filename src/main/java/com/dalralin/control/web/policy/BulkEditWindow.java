/*
 * Drives a ZK window for editing several policies at once: each setting has a checkbox saying
 * whether to apply it, and the getters report both those flags and the chosen values. All checkbox
 * and combobox events funnel into setButtonStates, which enables submit only when every checked
 * setting is complete. The two schedule buttons open a trigger picker page whose result comes back
 * through a named callback event and is kept in the frequency-type and crontab fields. Archive
 * schedules live in a list model edited through a separate picker and re-rendered with
 * binder.loadAll after each change, and validate checks the recovery point limit.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.pickers.ArchiveSchedulePicker;
import com.dalralin.control.web.pickers.TriggerPicker;
import com.dalralin.control.web.pickers.triggers.DailyTrigger;
import com.dalralin.control.web.pickers.triggers.FrequencyPayload;
import com.dalralin.control.web.pickers.triggers.HourlyTrigger;
import com.dalralin.control.web.pickers.triggers.MonthlyTrigger;
import com.dalralin.control.web.pickers.triggers.Trigger;
import com.dalralin.control.web.pickers.triggers.WeeklyTrigger;
import com.dalralin.control.web.pickers.triggers.YearlyTrigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Vbox;

public class BulkEditWindow extends MinimalAbstractWindow<SelectablePolicy, Policy, UUID> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Upper bound for the recovery point limit, checked in validateRecoveryPointLimit; 10000
     * passes, 10001 is rejected.
     */
    private static final Integer MAX_RECOVERY_POINT_LIMIT = 10000;
    
    protected Button submitButton;

    protected Checkbox dppScheduleCheckbox;
    protected Button setDPPScheduleButton;
    /**
     * Stays null until a picker result arrives in onDPPPickerSelection; a null type keeps submit
     * disabled while the DPP checkbox is checked.
     */
    protected FrequencyType dppScheduleFrequencyType;
    protected CrontabEntry dppScheduleCrontabEntry;

    protected Checkbox mergeScheduleCheckbox;
    protected Button setMergeScheduleButton;
    /**
     * Set only by onMergePickerSelection, with the same null rule as the DPP pair.
     */
    protected FrequencyType mergeScheduleFrequencyType;
    protected CrontabEntry mergeScheduleCrontabEntry;

    protected Checkbox rpLimitCheckbox;
    protected Intbox recoveryPointLimit;
    
    protected Checkbox forceFullBlockScanCheckbox;
    protected Combobox forceFullBlockScanCombobox;
    
    protected Checkbox archiveCheckbox;
    protected Combobox archiveCombobox;
    protected Button addArchiveScheduleButton;
    protected Listbox archiveListbox;
    protected Vbox archiveLayout;
    
    
    /**
     * Archive schedules gathered in this window; each change to it is followed by setButtonStates
     * and binder.loadAll so the add limit and the bound list stay current.
     */
    protected ListModelList<ArchiveScheduleInfo> archiveSchedulesListModel = new BindingListModelList<ArchiveScheduleInfo>(new ArrayList<ArchiveScheduleInfo>(), false);
    protected AnnotateDataBinder binder;
    @Override
    public void afterCompose() {
    	super.afterCompose();
    	// Selects the first entries so the getSelectedItem().getValue() casts in the getters and
    	// setButtonStates have an item to read before the user chooses one.
    	forceFullBlockScanCombobox.setSelectedIndex(0);
    	archiveCombobox.setSelectedIndex(0);
    	// The binder has to exist before any archive schedule is edited, because those handlers
    	// call binder.loadAll.
    	binder = new AnnotateDataBinder(this);
    	binder.loadAll();
    }
   
    public ListModelList<ArchiveScheduleInfo> getArchiveSchedulesModel(){
    	return archiveSchedulesListModel;
    }
    public Boolean isDPPScheduleSet() {
        return this.dppScheduleCheckbox.isChecked();
    }

    public FrequencyType getDPPScheduleFrequencyType() {
        return dppScheduleFrequencyType;
    }

    public CrontabEntry getDPPScheduleCrontabEntry() {
        return dppScheduleCrontabEntry;
    }

    public Boolean isMergeScheduleSet() {
        return this.mergeScheduleCheckbox.isChecked();
    }

    public FrequencyType getMergeScheduleFrequencyType() {
        return this.mergeScheduleFrequencyType;
    }

    public CrontabEntry getMergeScheduleCrontabEntry() {
        return this.mergeScheduleCrontabEntry;
    }

    public Boolean isRecoveryPointLimitSet() {
        return this.rpLimitCheckbox.isChecked();
    }

    public Integer getRecoveryPointLimit() {
        return this.recoveryPointLimit.getValue();
    }
    public Boolean isArchiveSchedulesSet(){
    	return this.archiveCheckbox.isChecked();
    }
    public Integer getArchiveSchedulesMode(){
    	// The item value is held as a String and parsed here; "-1" and "1" are the values
    	// setButtonStates and hasAnyOptionSelected test.
    	return Integer.valueOf((String)archiveCombobox.getSelectedItem().getValue());
    }
    public List<ArchiveScheduleInfo> getArchiveSchedules(){
    	return this.archiveSchedulesListModel.getInnerList();
    }
    public Boolean isForceFullBlockScanSet() {
        return this.forceFullBlockScanCheckbox.isChecked();
    }

    public Boolean getForceFullBlockScan() {
    	// Boolean.valueOf gives true only for the string "true", ignoring case; any other value
    	// gives false.
    	return Boolean.valueOf((String)this.forceFullBlockScanCombobox.getSelectedItem().getValue());
    }

    /**
     * Each of these handlers follows ZK's event$component naming and only recomputes the control
     * states.
     */
    public void onCheck$dppScheduleCheckbox(Event ev) {
        setButtonStates();
    }

    public void onCheck$mergeScheduleCheckbox(Event ev) {
        setButtonStates();
    }

    public void onCheck$rpLimitCheckbox(Event ev) {
        setButtonStates();
    }
    
    public void onCheck$archiveCheckbox(Event ev) {
        setButtonStates();
    }
    
    public void onSelect$archiveCombobox(Event ev) {
        setButtonStates();
    }
    
    public void onCheck$forceFullBlockScanCheckbox(Event ev) {
        setButtonStates();
    }

    /**
     * Submit follows hasAnyOptionSelected; the archive layout shows only when archiving is checked
     * and the mode value is not "-1"; adding stops at 5 schedules, one for each of the five
     * trigger types launchArchiveSchedulePicker can offer.
     */
    private void setButtonStates() {
        submitButton.setDisabled(!hasAnyOptionSelected());
        archiveLayout.setVisible(archiveCheckbox.isChecked() && !((String)archiveCombobox.getSelectedItem().getValue()).equals("-1"));
        addArchiveScheduleButton.setDisabled(archiveSchedulesListModel.getInnerList().size() == 5);
    }

    /**
     * Returns false when a checked setting is incomplete: a schedule with no picked frequency, or
     * archive mode "1" with no schedules; otherwise true if any checkbox is checked. With only the
     * recovery point box checked it returns true, but also checking the DPP box before using its
     * picker makes it false.
     */
    private boolean hasAnyOptionSelected() {
        if (dppScheduleCheckbox.isChecked() && dppScheduleFrequencyType == null) {
            return false;
        }

        if (mergeScheduleCheckbox.isChecked() && mergeScheduleFrequencyType == null) {
            return false;
        }
        
        if(archiveCheckbox.isChecked() && ((String)archiveCombobox.getSelectedItem().getValue()).equals("1") && archiveSchedulesListModel.size() == 0){
        	return false;
        }
        
        return dppScheduleCheckbox.isChecked() 
			|| mergeScheduleCheckbox.isChecked() 
			|| rpLimitCheckbox.isChecked()
			|| forceFullBlockScanCheckbox.isChecked() 
			|| archiveCheckbox.isChecked();
    }

    /**
     * Opens the trigger picker seeded with the current DPP choice; its result returns through
     * onDPPPickerSelection.
     */
    public void onClick$setDPPScheduleButton(Event ev) {
        TriggerPicker n = (TriggerPicker) Executions.createComponents("/Pickers/triggers.zul", this, null);

        final FrequencyPayload fpl = new FrequencyPayload(dppScheduleFrequencyType, dppScheduleCrontabEntry);
        final List<Trigger> triggers = Controller.getDPPScheduleTriggers(fpl);

        n.setCallbackEvent("onDPPPickerSelection");
        n.setTriggers(triggers);

        // A previous choice preselects the trigger of the same type, and if none matches the
        // picker still opens with nothing selected. With no previous choice the first trigger is
        // preselected, so the trigger list must not be empty.
        if (dppScheduleFrequencyType != null) {
            boolean set = false;

            for (final Trigger t : triggers) {
                if (t.getType().equals(dppScheduleFrequencyType)) {
                    n.setSelectedTrigger(t);

                    set = true;
                    break;
                }
            }

            if (!set) {
                n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-replication-schedule"), ELFunctions.getImageURL("calendar", "medium"));
                n.setTriggerType(ELFunctions.getLabel("Labels.UI.replication-frequency"), null);
                n.doHighlighted();
                return;
            }
        } else {
            n.setSelectedTrigger(triggers.get(0));
        }

        n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-replication-schedule"), ELFunctions.getImageURL("calendar", "medium"));
        n.setTriggerType(ELFunctions.getLabel("Labels.UI.replication-frequency"), null);
        n.doHighlighted();
    }

    /**
     * Rejects any data other than a FrequencyPayload, stores the chosen type and crontab, marks
     * the button with the enabled image and re-evaluates submit.
     */
    public void onDPPPickerSelection(Event ev) {
        if (!(ev.getData() instanceof FrequencyPayload)) {
            throw new IllegalArgumentException("Event data is not of type FrequencyPayload.");
        }

        final FrequencyPayload fpl = (FrequencyPayload) ev.getData();

        this.dppScheduleFrequencyType = fpl.getFrequencyType();
        this.dppScheduleCrontabEntry = fpl.getCrontabEntry();
        this.setDPPScheduleButton.setImage(ELFunctions.getImageURL("enabled", "small"));

        setButtonStates();
    }

    /**
     * Same flow as the DPP button, using the merge fields and labels and the
     * onMergePickerSelection callback.
     */
    public void onClick$setMergeScheduleButton(Event ev) {
        TriggerPicker n = (TriggerPicker) Executions.createComponents("/Pickers/triggers.zul", this, null);

        final FrequencyPayload fpl = new FrequencyPayload(this.mergeScheduleFrequencyType, this.mergeScheduleCrontabEntry);
        final List<Trigger> triggers = Controller.getMergeScheduleTriggers(fpl);

        n.setCallbackEvent("onMergePickerSelection");
        n.setTriggers(triggers);

        if (this.mergeScheduleFrequencyType != null) {
            boolean set = false;

            for (final Trigger t : triggers) {
                if (t.getType().equals(this.mergeScheduleFrequencyType)) {
                    n.setSelectedTrigger(t);

                    set = true;
                    break;
                }
            }

            if (!set) {
                n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-merge-schedule"), ELFunctions.getImageURL("calendar", "medium"));
                n.setTriggerType(ELFunctions.getLabel("Labels.UI.merge-frequency"), null);
                n.doHighlighted();
                return;
            }
        } else {
            n.setSelectedTrigger(triggers.get(0));
        }

        n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-merge-schedule"), ELFunctions.getImageURL("calendar", "medium"));
        n.setTriggerType(ELFunctions.getLabel("Labels.UI.merge-frequency"), null);
        n.doHighlighted();
    }

    /**
     * Mirrors onDPPPickerSelection for the merge schedule fields.
     */
    public void onMergePickerSelection(Event ev) {
        if (!(ev.getData() instanceof FrequencyPayload)) {
            throw new IllegalArgumentException("Event data is not of type FrequencyPayload.");
        }

        final FrequencyPayload fpl = (FrequencyPayload) ev.getData();

        this.mergeScheduleFrequencyType = fpl.getFrequencyType();
        this.mergeScheduleCrontabEntry = fpl.getCrontabEntry();
        this.setMergeScheduleButton.setImage(ELFunctions.getImageURL("enabled", "small"));

        setButtonStates();
    }
    
    /**
     * Decides whether trigger type ft may be offered: always when it is the type being edited,
     * otherwise only if no listed schedule already uses the archive type mapped from ft. With
     * DAILY and WEEKLY listed, editing WEEKLY offers HOURLY, WEEKLY, MONTHLY and YEARLY, while
     * adding a new schedule offers HOURLY, MONTHLY and YEARLY.
     */
    private boolean checkType(FrequencyType ft, FrequencyPayload fpl) {
        if (fpl.getFrequencyType().equals(ft)) {
            return true;
        }
        
        for (ArchiveScheduleInfo asi : archiveSchedulesListModel.getInnerList()) {
            if (asi.getArchiveType().equals(ArchiveScheduleInfo.convertFrequencyTypeToArchiveType(ft))) {
                return false;
            }
        }
        return true;
    }
    /**
     * Opens the archive schedule picker for asi, or for a new schedule when asi is null; the
     * result arrives through onArchiveSchedulePickerSelection.
     */
    public void launchArchiveSchedulePicker(final ArchiveScheduleInfo asi){
    	 ArchiveSchedulePicker n = (ArchiveSchedulePicker) Executions.createComponents("/Pickers/archive-schedule.zul", this, null);

         FrequencyPayload fpl = null;

         try {
             // A new schedule is seeded as NOW with the NOW crontab string; NOW equals none of the
             // five types passed to checkType, so only unused types are offered.
             fpl = new FrequencyPayload(
                     asi != null ? ArchiveScheduleInfo.convertArchiveTypeToFrequencyType(asi.getArchiveType()) : FrequencyType.NOW,
                     asi != null ? asi.getCrontabEntry() : new CrontabEntry(FrequencyType.getNOWCrontabString()));
         } catch (final ParseException ex) {
             // A ParseException from the crontab constructor is rethrown unchecked.
             throw new IllegalStateException("Failed to parse crontab entry.");
         }

         final List<Trigger> triggers = new ArrayList<Trigger>();

         if (checkType(FrequencyType.HOURLY, fpl)) {
             // Only the trigger of the edited type receives the payload, so just that one starts
             // from the existing settings; the others get null.
             triggers.add(new HourlyTrigger(FrequencyType.HOURLY.equals(fpl.getFrequencyType()) ? fpl : null));
         }

         if (checkType(FrequencyType.DAILY, fpl)) {
             triggers.add(new DailyTrigger(FrequencyType.DAILY.equals(fpl.getFrequencyType()) ? fpl : null));
         }

         if (checkType(FrequencyType.WEEKLY, fpl)) {
             triggers.add(new WeeklyTrigger(FrequencyType.WEEKLY.equals(fpl.getFrequencyType()) ? fpl : null));
         }

         if (checkType(FrequencyType.MONTHLY, fpl)) {
             triggers.add(new MonthlyTrigger(FrequencyType.MONTHLY.equals(fpl.getFrequencyType()) ? fpl : null));
         }

         if (checkType(FrequencyType.YEARLY, fpl)) {
             triggers.add(new YearlyTrigger(FrequencyType.YEARLY.equals(fpl.getFrequencyType()) ? fpl : null));
         }
         n.setScheduleId(asi != null ? asi.getId() : null);
         // New schedules start with a retention count of 10.
         n.setRetentionCount(asi != null ? asi.getRetentionCount(): 10);
         n.setCallbackEvent("onArchiveSchedulePickerSelection");
         n.setTriggers(triggers);

         // A new schedule preselects the first offered trigger; an existing one preselects its own
         // type, which checkType keeps in the list.
         if (!fpl.getFrequencyType().equals(FrequencyType.NOW)) {
             boolean set = false;

             for (final Trigger t : triggers) {
                 if (t.getType().equals(fpl.getFrequencyType())) {
                     n.setSelectedTrigger(t);
                     set = true;
                     break;
                 }
             }

             if (!set) {
                 n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-archive-schedule"), ELFunctions.getImageURL("calendar", "medium"));
                 n.setTriggerType(ELFunctions.getLabel("Labels.UI.archive-frequency"), null);
                 n.doHighlighted();
                 return;
             }
         } else {
             n.setSelectedTrigger(triggers.get(0));
         }

         n.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-archive-schedule"), ELFunctions.getImageURL("calendar", "medium"));
         n.setTriggerType(ELFunctions.getLabel("Labels.UI.archive-frequency"), null);
         n.doHighlighted();
    }
    public void onClick$addArchiveScheduleButton(Event ev) {
    	launchArchiveSchedulePicker(null);
    }
    
    /**
     * The data bound to the clicked row identifies the schedule to edit.
     */
    public void onClick$editArchiveSchedule(Event ev){
    	final ArchiveScheduleInfo asi = (ArchiveScheduleInfo)WebUtil.getRowBindingData(ev);
    	launchArchiveSchedulePicker(asi);
    }
    public void onClick$deleteArchiveSchedule(Event ev){
    	final ArchiveScheduleInfo asi = (ArchiveScheduleInfo)WebUtil.getRowBindingData(ev);

        // A schedule matches by id when it has one, otherwise by archive type; the loop breaks
        // right after removing, so it never goes on iterating over the changed list.
        for (final ArchiveScheduleInfo i : archiveSchedulesListModel.getInnerList()) {
            if ((asi.getId() != null && asi.getId().equals(i.getId())) || (asi.getId() == null && asi.getArchiveType().equals(i.getArchiveType()))) {
                archiveSchedulesListModel.getInnerList().remove(i);
                setButtonStates();
                binder.loadAll();
                break;
            }
        }
    }
    
    public void onArchiveSchedulePickerSelection(Event ev) {
    	 if (!(ev.getData() instanceof ArchiveScheduleInfo)) {
             throw new IllegalArgumentException("Event data is not of type ArchiveScheduleInfo.");
         }

         final ArchiveScheduleInfo asi = (ArchiveScheduleInfo) ev.getData();

         // Same matching rule as deletion: a match is replaced at its index, otherwise the
         // schedule is appended.
         for (final ArchiveScheduleInfo i : archiveSchedulesListModel.getInnerList()) {
             if ((asi.getId() != null && asi.getId().equals(i.getId())) || (asi.getId() == null && asi.getArchiveType().equals(i.getArchiveType()))) {
            	 archiveSchedulesListModel.getInnerList().set(archiveSchedulesListModel.getInnerList().indexOf(i), asi);
                 setButtonStates();
                 binder.loadAll();
                 return;
             }
         }

         archiveSchedulesListModel.add(asi);
         setButtonStates();
         binder.loadAll();
    }
    
	/**
	 * Accepts 1 to MAX_RECOVERY_POINT_LIMIT; null, zero or negative values and 10001 each raise a
	 * WrongValueException tied to the Intbox.
	 */
	private void validateRecoveryPointLimit(){
		
		Integer value = this.recoveryPointLimit.getValue();
		
		if(value == null){
			throw new WrongValueException(this.recoveryPointLimit, ELFunctions.getMessage("Errors.UI.recovery-point-limit-cannot-be-empty"));
		}
		
		if(value <= 0){
			throw new WrongValueException(this.recoveryPointLimit, ELFunctions.getMessage("Errors.UI.recovery-point-limit-must-be-greater-than-zero"));
		}
		
		if(value > MAX_RECOVERY_POINT_LIMIT){
			throw new WrongValueException(this.recoveryPointLimit, ELFunctions.getMessageWithParams("Messages.UI.recovery-point-limit-can-not-be-greater-than", MAX_RECOVERY_POINT_LIMIT));
		}
	}
	
	@Override
	public void validate() {
		// Collects field errors and throws them together as a WrongValuesException; the limit is
		// checked only when its checkbox is set, so an empty Intbox passes otherwise.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try{
			if(rpLimitCheckbox.isChecked()){
				validateRecoveryPointLimit();
			}
		}catch(WrongValueException ex){
			exs.add(ex);
		}
		
		
		if(exs.isEmpty() == false){
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
		
	}
    /**
     * Name of the submit event this window reports.
     */
    @Override
    public String getSubmitEvent() {
        return "onBulkEditItem";
    }

}
