/*
 * Edits a policy's retention settings: a recovery point limit held in an Intbox, and up to
 * LIST_COUNT archive schedules held in a bound list model. afterCompose wires the components and
 * creates the binder, so it must run before the setters, which write straight into the wired
 * widgets. setSelectablePolicy and setDiskSafePointer fill the widgets. The add and edit links
 * open an ArchiveSchedulePicker through launchPicker. The picker's result comes back as the
 * onArchiveSchedulePickerSelection event and is merged into the model by id or by archive type.
 * validate checks the limit against a ceiling taken from the disk safe or its volume.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.pickers.ArchiveSchedulePicker;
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
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

public class RetentionWindow extends GenericAbstractWindow implements AfterCompose {
	private static final long serialVersionUID = 1L;
	/**
	 * Number of archive schedules at which the add button is disabled.
	 */
	protected static final Integer LIST_COUNT = 5;
	//Initial configuration settings
	protected SelectablePolicy selectablePolicy;
	/**
	 * Supplies the volume fallback in setRecoveryPointLimit and the ceiling in validate, and is
	 * passed on to the picker.
	 */
	protected DiskSafe diskSafePointer;
	
	/**
	 * Hard cap on the limit checked in validate; it also replaces a ceiling of -1 from the disk
	 * safe or volume.
	 */
	public static final Integer MAX_RECOVERY_POINT_LIMIT = 10000;
	//Variables
	protected Intbox recoveryPointLimit;
	protected Button addArchiveScheduleButton;
	protected Label archiveSchedulesLabel;
	
	/**
	 * Backing model of the schedule listbox. Every add, replace or remove goes through it,
	 * followed by a binder reload.
	 */
	protected ListModelList<ArchiveScheduleInfo> archiveSchedulesListModel = new BindingListModelList(new ArrayList<ArchiveScheduleInfo>(), false);
	
	protected AnnotateDataBinder binder;
	
	protected Listbox archiveScheduleListbox;
	
	protected A editArchiveSchedule;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		
		binder = new AnnotateDataBinder(this);
		
		binder.loadAll();
	}
	
	public void setSelectablePolicy(SelectablePolicy selectablePolicy) {
		// Computed before the field is overwritten. A null on either side counts as a change, and
		// setting an equal policy again leaves the current widget values as they are.
		Boolean changed = this.selectablePolicy == null || selectablePolicy == null || !this.selectablePolicy.equals(selectablePolicy);
		this.selectablePolicy = selectablePolicy;
		if( selectablePolicy == null ) {
			return;
		}else if( changed ) {
			// Runs the default-value substitution in setRecoveryPointLimit, so the result depends
			// on whether diskSafePointer is set at this moment.
			setRecoveryPointLimit(selectablePolicy.getRecoveryPointLimit());
			setArchiveSchedules(selectablePolicy.getArchiveSchedules());
		}
	}
	
	public void setDiskSafePointer(DiskSafe diskSafePointer) {
		// Same change test as setSelectablePolicy. A non-null, changed disk safe overwrites the
		// limit already shown.
		Boolean changed = this.diskSafePointer == null || diskSafePointer == null || !this.diskSafePointer.equals(diskSafePointer);
		this.diskSafePointer = diskSafePointer;
		if( diskSafePointer == null ) {
			return;
		}else if( changed ) {
			setRecoveryPointLimit(diskSafePointer.getRecoveryPointLimit());
		}
	}
	
	public DiskSafe getDiskSafePointer() {
		return diskSafePointer;
	}
	
	public ListModelList<ArchiveScheduleInfo> getArchiveSchedulesModel() {
		return archiveSchedulesListModel;
	}
	
	public Integer getRecoveryPointLimit() {
		// Reads straight from the widget, so it returns what the user has typed, not the value
		// last set.
		return recoveryPointLimit.getValue();
	}
	
	public void setRecoveryPointLimit( Integer recoveryPointLimit ) {
		Integer defaultValue = Integer.valueOf(DiskSafeFacade.DiskSafeAttribute.RECOVERY_POINT_LIMIT.getDefaultValue());
		// When the incoming value equals the facade's default, the volume's limit is shown
		// instead, and 10 is used if there is no volume or the volume's limit is also the default.
		// For example, with a volume limit of 50 and an incoming default, the box shows 50; an
		// incoming 30 is shown as 30.
		if( defaultValue.equals(recoveryPointLimit) ) {
			if( diskSafePointer != null && diskSafePointer.hasVolume() ) {
				if( defaultValue.equals(diskSafePointer.getVolume().getRecoveryPointLimit()) ) {
					this.recoveryPointLimit.setValue(10);
				}else{
					this.recoveryPointLimit.setValue(diskSafePointer.getVolume().getRecoveryPointLimit());
				}
			}else{
				this.recoveryPointLimit.setValue(10);
			}
		}else{
			this.recoveryPointLimit.setValue(recoveryPointLimit);
		}
	}
	
	public List<ArchiveScheduleInfo> getArchiveSchedules() {
		return archiveSchedulesListModel.getInnerList();
	}
	
	public void setArchiveSchedules( List<ArchiveScheduleInfo> archiveSchedules ) {
		archiveSchedulesListModel.clear();
		if( archiveSchedules != null ) {
			archiveSchedulesListModel.addAll(archiveSchedules);
		}
		// Disabled only when the list holds exactly LIST_COUNT entries.
		addArchiveScheduleButton.setDisabled(archiveSchedulesListModel.getInnerList().size() == LIST_COUNT);
	}
	
	/**
	 * only allow single frequencyType instances in archive list
	 * @param frequencyType
	 * @param frequencyPayload
	 * @return boolean whether to add to supported frequency types
	 */
	private boolean checkType( FrequencyType frequencyType, FrequencyPayload frequencyPayload ) {
		// The payload's own type is always offered, so editing a schedule keeps its current
		// frequency available. Any other type is offered only if no existing schedule already uses
		// its archive type. For example, with daily and weekly schedules present, a new schedule
		// offers hourly, monthly and yearly, while editing the daily one also offers daily.
		if( frequencyPayload.getFrequencyType().equals(frequencyType) ) {
			return true;
		}
		for(ArchiveScheduleInfo asi : archiveSchedulesListModel) {
			if(asi.getArchiveType().equals(ArchiveScheduleInfo.convertFrequencyTypeToArchiveType(frequencyType))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Passing null opens the picker for a new schedule; passing a row's schedule opens it for
	 * editing.
	 */
	public void launchPicker( ArchiveScheduleInfo asi ) {
		ArchiveSchedulePicker picker = (ArchiveSchedulePicker) Executions.createComponents("/Pickers/archive-schedule.zul", this, null);
		FrequencyPayload fpl = null;
		try {
			// A new schedule gets a NOW payload built from the NOW crontab string. A crontab that
			// fails to parse is turned into an IllegalStateException.
			fpl = new FrequencyPayload(asi != null ? ArchiveScheduleInfo.convertArchiveTypeToFrequencyType(asi.getArchiveType()) : FrequencyType.NOW, asi != null ? asi.getCrontabEntry() : new CrontabEntry(FrequencyType.getNOWCrontabString()));
		} catch (ParseException ex) {
			throw new IllegalStateException("RetentionWindow failed to parse crontab entry.");
		}
		List<Trigger> triggers = new ArrayList<Trigger>();
		if( checkType(FrequencyType.HOURLY, fpl) ) {
			// Only the trigger matching the payload's frequency receives the payload, so only that
			// trigger is prefilled; the others start empty.
			triggers.add(new HourlyTrigger(FrequencyType.HOURLY.equals(fpl.getFrequencyType()) ? fpl : null));
		}
		if( checkType(FrequencyType.DAILY, fpl) ) {
			triggers.add(new DailyTrigger(FrequencyType.DAILY.equals(fpl.getFrequencyType()) ? fpl : null));
		}
		if( checkType(FrequencyType.WEEKLY, fpl) ) {
			triggers.add(new WeeklyTrigger(FrequencyType.WEEKLY.equals(fpl.getFrequencyType()) ? fpl : null));
		}
		if( checkType(FrequencyType.MONTHLY, fpl) ) {
			triggers.add(new MonthlyTrigger(FrequencyType.MONTHLY.equals(fpl.getFrequencyType()) ? fpl : null));
		}
		if( checkType(FrequencyType.YEARLY, fpl) ) {
			triggers.add(new YearlyTrigger(FrequencyType.YEARLY.equals(fpl.getFrequencyType()) ? fpl : null));
		}
		
		picker.setDiskSafePointer(diskSafePointer);
		picker.setScheduleId(asi != null ? asi.getId() : null);
		// New schedules start with a retention count of 10 and no replication.
		picker.setRetentionCount(asi != null ? asi.getRetentionCount() : 10);
		picker.setReplicateDiskSafe(asi != null ? asi.getReplicate() : false);
		// Must match the handler method name below, which receives the picker's result.
		picker.setCallbackEvent("onArchiveSchedulePickerSelection");
		picker.setTriggers(triggers);
		if( diskSafePointer != null ) {
			picker.setMaxAllowedRetentionValue(-1);
		}
		// When editing, the trigger of the schedule's own frequency is preselected. A new schedule
		// preselects the first trigger that checkType offered.
		if( !fpl.getFrequencyType().equals(FrequencyType.NOW) ) {
			for(Trigger trigger : triggers) {
				if(trigger.getType().equals(fpl.getFrequencyType())) {
					picker.setSelectedTrigger(trigger);
					break;
				}
			}
		}else{
			picker.setSelectedTrigger(triggers.get(0));
		}
		picker.setTriggerCaption(ELFunctions.getLabel("Labels.UI.edit-archive-schedule"), ELFunctions.getImageURL("calendar","medium"));
		picker.setTriggerType(ELFunctions.getLabel("Labels.UI.archive-frequency"),null);
		picker.doHighlighted();
	}
	
	public void onClick$addArchiveScheduleButton( Event event ) {
		launchPicker(null);
	}
	
	public void onClick$editArchiveSchedule( Event event ) {
		ArchiveScheduleInfo asi = (ArchiveScheduleInfo)WebUtil.getRowBindingData(event);
		launchPicker(asi);
	}
	
	/**
	 * Deletes the row's schedule by matching the model entry. When the row has an id, the match is
	 * by id; when it has none, as with a schedule not yet saved, the match is by archive type.
	 */
	public void onClick$deleteArchiveSchedule( Event event ) {
		ArchiveScheduleInfo asi = (ArchiveScheduleInfo)WebUtil.getRowBindingData(event);
		for(ArchiveScheduleInfo info : archiveSchedulesListModel) {
			if( (asi.getId() != null && asi.getId().equals(info.getId())) || (asi.getId() == null && asi.getArchiveType().equals(info.getArchiveType())) ) {
				// Returning right after the removal means the loop never advances past the changed
				// list, and only the first match is removed.
				archiveSchedulesListModel.remove(info);
				addArchiveScheduleButton.setDisabled(archiveSchedulesListModel.size() == LIST_COUNT);
				binder.loadAll();
				return;
			}
		}
	}
	
	/**
	 * Replaces the entry with the same id, or the same archive type when the result has no id, and
	 * otherwise appends it. Either way the add button state and the bindings are refreshed.
	 */
	public void onArchiveSchedulePickerSelection( Event event ) {
		if( !(event.getData() instanceof ArchiveScheduleInfo) ) {
			throw new IllegalArgumentException("Event data is not of type ArchiveScheduleInfo.");
		}
		ArchiveScheduleInfo asi = (ArchiveScheduleInfo)event.getData();
		for(ArchiveScheduleInfo info : archiveSchedulesListModel) {
			if( (asi.getId() != null && asi.getId().equals(info.getId())) || (asi.getId() == null && asi.getArchiveType().equals(info.getArchiveType())) ) {
				// Keeps the position of the replaced entry in the list.
				archiveSchedulesListModel.set(archiveSchedulesListModel.indexOf(info), asi);
				addArchiveScheduleButton.setDisabled(archiveSchedulesListModel.size() == LIST_COUNT);
				binder.loadAll();
				return;
			}
		}
		
		archiveSchedulesListModel.add(asi);
		addArchiveScheduleButton.setDisabled(archiveSchedulesListModel.size() == LIST_COUNT);
		binder.loadAll();
		
	}
	
	/**
	 * Requires diskSafePointer to be set, since the ceiling is read from it without a null check.
	 */
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		try{
			Integer recoveryPointLimitValue = recoveryPointLimit.getValue();
			// The volume's limit, when a volume exists, takes precedence over the disk safe's own
			// limit.
			Integer maxRecoveryPointLimit = getDiskSafePointer().getRecoveryPointLimit();
			if( getDiskSafePointer().getVolume() != null ) {
				maxRecoveryPointLimit = getDiskSafePointer().getVolume().getRecoveryPointLimit();
			}
			// For example, a ceiling of -1 or 20000 becomes 10000, a volume limit of 500 stays
			// 500, and an entered 600 then fails against 500.
			if( maxRecoveryPointLimit == -1 || maxRecoveryPointLimit > MAX_RECOVERY_POINT_LIMIT ) {
				maxRecoveryPointLimit = MAX_RECOVERY_POINT_LIMIT;
			}
			// An empty or negative entry fails with the empty-value message, which also carries
			// the ceiling.
			if( recoveryPointLimitValue == null || recoveryPointLimitValue < 0 ) {
				throw new WrongValueException(recoveryPointLimit, ELFunctions.getMessageWithParams("Errors.UI.recovery-point-limit-cannot-be-empty", maxRecoveryPointLimit ));
			}
			if( recoveryPointLimitValue > maxRecoveryPointLimit ) {
				throw new WrongValueException(recoveryPointLimit, ELFunctions.getMessageWithParams("Messages.UI.recovery-point-limit-can-not-be-greater-than", maxRecoveryPointLimit));
			}
		}catch(WrongValueException ex) {
			exs.add(ex);
		}
		
		// The collected errors are thrown together so ZK can mark each component involved.
		if( !exs.isEmpty() ) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	
}
