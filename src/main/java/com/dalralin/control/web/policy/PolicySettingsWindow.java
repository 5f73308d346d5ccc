/*
 * Backs a ZK policy settings window. After composition it wires child components to fields and
 * onClick$ handlers, then sets default replication (DPP) and merge schedules. A SelectablePolicy
 * can then be pushed in through setSelectablePolicy to fill the form. The agent, CDP and disk safe
 * are held as ids, each with a companion label, and each getter reloads its entity through a
 * facade. Schedule buttons open picker components whose callback events carry a FrequencyPayload
 * back into onDPPPickerSelection or onMergePickerSelection, which store it and redraw the summary
 * label.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Agent.AgentOSType;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.agent.AgentSingleSelectListWindow;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.disksafe.DiskSafeSingleSelectListWindow;
import com.dalralin.control.web.disksafe.SelectableDiskSafe;
import com.dalralin.control.web.pickers.PolicyReplicationPicker;
import com.dalralin.control.web.pickers.TriggerPicker;
import com.dalralin.control.web.pickers.triggers.FrequencyPayload;
import com.dalralin.control.web.pickers.triggers.Trigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;

public class PolicySettingsWindow
		extends GenericAbstractWindow
		implements AfterCompose {
	private static final long serialVersionUID = 1L;
	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(PolicySettingsWindow.class);
	protected final static org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(PolicySettingsWindow.class);

	/**
	 * Selections are kept as ids rather than entities, so getCDP, getAgent and getDiskSafe make a
	 * facade call and fetch the entity again every time they are read.
	 */
	protected UUID cdpId;
	protected Label cdpLabel;

	protected UUID agentId;
	protected Label agentLabel;

	protected UUID diskSafeId;
	protected Label diskSafeLabel;

	protected AnnotateDataBinder binder;

	/*
	 * General Tab Data
	 */
	private Checkbox enabled;
	private Textbox name;
	private Textbox description;

	/*
	 * Control Reference
	 */

	protected SelectablePolicy selectablePolicy;
	/**
	 * Bound by ConventionWires.wireVariables in afterCompose from child components with matching
	 * ids. setDPPScheduleButton is also the error target when the replication schedule exceeds the
	 * disk safe's limit.
	 */
	protected Button setDPPScheduleButton, setMergeScheduleButton;
	protected Label dppScheduleLabel, mergeScheduleLabel;
	/**
	 * The current schedules are replaced by the afterCompose defaults, by setSelectablePolicy and
	 * by the picker callbacks. The getters substitute NOW when a value is null.
	 */
	protected FrequencyType dppScheduleFrequencyType;
	protected CrontabEntry dppScheduleCrontabEntry;
	protected FrequencyType mergeScheduleFrequencyType;
	protected CrontabEntry mergeScheduleCrontabEntry;
	/**
	 * Derived from the selected agent in setAgent and reset to UNKNOWN when the agent is cleared.
	 */
	protected AgentOSType agentOSType = AgentOSType.UNKNOWN;

	@Override
	public void afterCompose() {
		// Wiring must run first, because the labels and textboxes used below and in setAgent and
		// setDiskSafe stay null until this binds them to child components by id. addForwards
		// connects the onClick$ handlers.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		/* 
		 * Data Binder
		 */
		binder = new AnnotateDataBinder(this);
		// Fills the bound components from this window's properties.
		binder.loadAll();

		/* 
		 * Defaulting frequency  
		 */
		try {
			this.dppScheduleFrequencyType = FrequencyType.HOURLY;
			this.dppScheduleCrontabEntry = new CrontabEntry("0 0 * ? * ? *");
			this.mergeScheduleFrequencyType = FrequencyType.DAILY;
			this.mergeScheduleCrontabEntry = new CrontabEntry("0 0 0 ? * ? *");
		} catch (ParseException e) {
			throw new IllegalStateException("Failed to parse crontab entry");
		}
		// The labels only change through these explicit calls, not through the schedule setters,
		// so they must be refreshed here after the defaults are assigned.
		setDPPScheduleLabelDetails();
		setMergeScheduleLabelDetails();

	}

	public SelectablePolicy getSelectablePolicy() {
		return selectablePolicy;
	}

	/**
	 * Must be called after afterCompose, since it writes to the wired components and uses the
	 * binder created there. Only the enabled checkbox is null-checked; a null policy throws.
	 */
	public void setSelectablePolicy(SelectablePolicy selectablePolicy) {
		this.selectablePolicy = selectablePolicy;
		this.setAgent(selectablePolicy.getAgent());
		this.setDiskSafe(selectablePolicy.getDiskSafe());

		if (this.enabled != null) {
			this.enabled.setChecked(selectablePolicy.getEnabled());
		}
		this.name.setText(selectablePolicy.getName());
		this.description.setText(selectablePolicy.getDescription());

		this.dppScheduleFrequencyType = selectablePolicy.getDPPScheduleFrequencyType();
		this.dppScheduleCrontabEntry = selectablePolicy.getDPPScheduleCrontabEntry();
		setDPPScheduleLabelDetails();

		this.mergeScheduleFrequencyType = selectablePolicy.getMergeScheduleFrequencyType();
		this.mergeScheduleCrontabEntry = selectablePolicy.getMergeScheduleCrontabEntry();
		setMergeScheduleLabelDetails();
		// Reloads after all fields are filled so the bound components show the new policy's
		// values.
		binder.loadAll();
	}

	/*
	 * Property Data Binding
	 */
	/**
	 * @return The Selected agent by agentId
	 */
	public Agent getAgent() {
		return agentId == null ? null : AgentFacade.getAgentById(agentId);
	}

	/**
	 * @param agent The agent to set.
	 */
	public void setAgent(Agent agent) {
		if (agent != null) {
			this.agentId = agent.getId();
			this.agentLabel.setValue(agent.getDescription());
			this.agentOSType = AgentOSType.fromOSType(agent.getAgentOSType());

			this.setCdp(agent.getCdp());

		} else {
			this.agentId = null;
			this.agentLabel.setValue(I18NUtil.getLocalizedMessage("Labels.UI.agent-not-selected"));
			this.agentOSType = AgentOSType.UNKNOWN;

			this.setCdp(null);
		}
	}

	public CDP getCDP() {
		return cdpId == null ? null : CDPFacade.getCDPById(cdpId);
	}

	/**
	 * A null CDP clears the id and shows the manager-not-set label.
	 */
	public void setCdp(CDP cdp) {
		if (cdp != null) {
			this.cdpId = cdp.getId();
			this.cdpLabel.setValue(cdp.getName());
		} else {
			this.cdpId = null;
			this.cdpLabel.setValue(I18NUtil.getLocalizedMessage("Labels.UI.manager-not-set"));
		}
	}

	public DiskSafe getDiskSafe() {
		return this.diskSafeId == null ? null : DiskSafeFacade.getDiskSafeById(this.diskSafeId);
	}

	/**
	 * A null disk safe clears the id and shows the disk-safe-not-selected label.
	 */
	public void setDiskSafe(DiskSafe diskSafe) {
		if (diskSafe == null) {
			this.diskSafeId = null;
			this.diskSafeLabel.setValue(I18NUtil.getLocalizedMessage("Labels.UI.disk-safe-not-selected"));
		} else {
			this.diskSafeId = diskSafe.getId();
			this.diskSafeLabel.setValue(diskSafe.getName());
		}
	}

	/**
	 * When no enabled checkbox was wired, this falls back to the policy's flag, or to true when no
	 * policy has been set.
	 */
	public boolean getEnabled() {
		return (enabled == null
			? selectablePolicy == null ? true : selectablePolicy.getEnabled()
			: enabled.isChecked());
	}

	/**
	 * The value is trimmed, so a name made only of spaces reads as empty, matching the check in
	 * validate.
	 */
	public String getName() {
		return name.getText().trim();
	}

	public void setName(String value) {
		name.setText(value);
	}

	public String getDescription() {
		return description.getText().trim();
	}

	public void setDescription(String value) {
		description.setText(value);
	}

	/**
	 * Stops at the first failure by throwing a WrongValueException on the offending component. The
	 * checks run in order: blank name, then missing disk safe, then a replication schedule too
	 * frequent for the disk safe. A NOW schedule skips the limit check.
	 */
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		if (name.getText().trim().length() == 0) {
			throw new WrongValueException(name, ELFunctions.getMessage("Labels.UI.policy-name-cannnot-be-empty"));
		}

		DiskSafe diskSafe = this.getDiskSafe();
		if (diskSafeId == null) {
			throw new WrongValueException(diskSafeLabel, ELFunctions.getMessage("Errors.UI.invalid-disk-safe"));
		} else {
			if (!getDPPScheduleFrequencyType().equals(FrequencyType.NOW)) {
				// The schedule type is mapped to a FrequencyLimit and compared by enum order. A
				// limit that sorts before the disk safe's replication limit is rejected: ordinal 1
				// against a disk safe limit at ordinal 3 fails, while equal ordinals pass.
				if (FrequencyLimit.frequencytypeToFrequencyLimit(getDPPScheduleFrequencyType())
						.compareTo(diskSafe.getReplicationLimit()) < 0) {
					throw new WrongValueException(setDPPScheduleButton,
							ELFunctions.getMessageWithParams("Messages.UI.replication-schedule-cannot-be-more-than",
									diskSafe.getRecoveryPointLimit()));
				}
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * A null type is stored and returned as NOW, so later reads agree. The crontab getters
	 * likewise fall back to the NOW crontab string.
	 */
	public FrequencyType getDPPScheduleFrequencyType() {
		if (dppScheduleFrequencyType == null) {
			dppScheduleFrequencyType = FrequencyType.NOW;
		}
		return dppScheduleFrequencyType;
	}

	public void setDPPScheduleFrequencyType(FrequencyType frequencyType) {
		this.dppScheduleFrequencyType = frequencyType;
	}

	public CrontabEntry getDPPScheduleCrontabEntry() {
		if (dppScheduleCrontabEntry == null) {
			try {
				dppScheduleCrontabEntry = new CrontabEntry(FrequencyType.getNOWCrontabString());
			} catch (ParseException e) {
				throw new IllegalStateException("Failed to parse dpp crontab entry.");
			}
		}
		return dppScheduleCrontabEntry;
	}

	public void setDPPScheduleCrontabEntry(CrontabEntry crontabEntry) {
		this.dppScheduleCrontabEntry = crontabEntry;
	}

	public FrequencyType getMergeScheduleFrequencyType() {
		if (mergeScheduleFrequencyType == null) {
			mergeScheduleFrequencyType = FrequencyType.NOW;
		}
		return mergeScheduleFrequencyType;
	}

	public void setMergeScheduleFrequencyType(FrequencyType frequencyType) {
		this.mergeScheduleFrequencyType = frequencyType;
	}

	public CrontabEntry getMergeScheduleCrontabEntry() {
		if (mergeScheduleCrontabEntry == null) {
			try {
				mergeScheduleCrontabEntry = new CrontabEntry(FrequencyType.getNOWCrontabString());
			} catch (ParseException e) {
				throw new IllegalStateException("Failed to parse merge crontab entry.");
			}
		}
		return mergeScheduleCrontabEntry;
	}

	public void setMergeScheduleCrontabEntry(CrontabEntry crontabEntry) {
		this.mergeScheduleCrontabEntry = crontabEntry;
	}

	/*
	 * Methods	 
	 */
	private void setDPPScheduleLabelDetails() {
		this.dppScheduleLabel.setValue(FrequencyDetailLabelConverter.getFrequencyLabel(
			dppScheduleFrequencyType, dppScheduleCrontabEntry, false));
	}

	private void setMergeScheduleLabelDetails() {
		this.mergeScheduleLabel.setValue(FrequencyDetailLabelConverter.getFrequencyLabel(
			mergeScheduleFrequencyType, mergeScheduleCrontabEntry, true));
	}

	/*
	 * Event Methods 
	 */
	public void onClick$setDPPScheduleButton(Event event) {
		DiskSafe diskSafe = this.getDiskSafe();
		if (diskSafe == null) {
			validate();
		}

		PolicyReplicationPicker policyReplicationPicker = (PolicyReplicationPicker) Executions.createComponents(
			"/Pickers/policy-replication-picker.zul", this, null);
		// The fields are read here rather than the getters, so a null type reaches the else branch
		// below and the third trigger becomes the default.
		FrequencyPayload fpl = new FrequencyPayload(dppScheduleFrequencyType, dppScheduleCrontabEntry);
		List<Trigger> triggers = Controller.getDPPScheduleTriggers(fpl);
		// The picker fires this event on this window, carrying a FrequencyPayload, when the user
		// confirms.
		policyReplicationPicker.setCallbackEvent("onDPPPickerSelection");

		policyReplicationPicker.setTriggers(triggers);

		// Preselects the trigger whose type matches the current schedule. If none matches, nothing
		// is preselected.
		if (dppScheduleFrequencyType != null) {
			for (Trigger trigger : triggers) {
				if (trigger.getType().equals(dppScheduleFrequencyType)) {
					policyReplicationPicker.setSelectedTrigger(trigger);
					break;
				}
			}
		} else {
			policyReplicationPicker.setSelectedTrigger(triggers.get(2));
		}

		policyReplicationPicker.setTriggerCaption(
			ELFunctions.getLabel("Labels.UI.edit-replication-schedule"),
			ELFunctions.getImageURL("calendar", "medium"));
		policyReplicationPicker.setTriggerType(ELFunctions.getLabel("Labels.UI.replication-frequency"), null);

		// The limit with the higher ordinal is passed to the picker. A disk safe at ordinal 1 with
		// a volume at ordinal 3 gives the volume's limit. With no volume, the disk safe's own
		// limit applies.
		if (diskSafe.getVolume() != null) {
			policyReplicationPicker.setFrequencyLimit(
				diskSafe.getReplicationLimit().ordinal() < diskSafe.getVolume().getReplicationLimit().ordinal()
					? diskSafe.getVolume().getReplicationLimit()
					: diskSafe.getReplicationLimit());
		} else {
			policyReplicationPicker.setFrequencyLimit(diskSafe.getReplicationLimit());
		}
		policyReplicationPicker.doHighlighted();
	}

	/**
	 * Data of any other type is rejected. The payload replaces both the type and the crontab, and
	 * then the label is redrawn.
	 */
	public void onDPPPickerSelection(Event event) {
		if (!(event.getData() instanceof FrequencyPayload)) {
			throw new IllegalArgumentException("Event data is not of type FrequencyPayload.");

		} else {
			FrequencyPayload fpl = (FrequencyPayload) event.getData();
			dppScheduleFrequencyType = fpl.getFrequencyType();
			dppScheduleCrontabEntry = fpl.getCrontabEntry();
			setDPPScheduleLabelDetails();
		}
	}

	/**
	 * Follows the same flow as the replication picker, but uses the generic trigger picker with no
	 * disk-safe check and no frequency limit. A null merge type preselects the first trigger.
	 */
	public void onClick$setMergeScheduleButton(Event event) {
		TriggerPicker triggerPicker = (TriggerPicker) Executions.createComponents("/Pickers/triggers.zul", this, null);
		FrequencyPayload fpl = new FrequencyPayload(mergeScheduleFrequencyType, mergeScheduleCrontabEntry);
		List<Trigger> triggers = Controller.getMergeScheduleTriggers(fpl);
		triggerPicker.setCallbackEvent("onMergePickerSelection");

		triggerPicker.setTriggers(triggers);

		if (mergeScheduleFrequencyType != null) {
			for (Trigger trigger : triggers) {
				if (trigger.getType().equals(mergeScheduleFrequencyType)) {
					triggerPicker.setSelectedTrigger(trigger);
					break;
				}
			}
		} else {
			triggerPicker.setSelectedTrigger(triggers.get(0));
		}

		triggerPicker.setTriggerCaption(
			ELFunctions.getLabel("Labels.UI.edit-merge-schedule"),
			ELFunctions.getImageURL("calendar", "medium"));
		triggerPicker.setTriggerType(ELFunctions.getLabel("Labels.UI.merge-frequency"), null);

		triggerPicker.doHighlighted();
	}

	public void onMergePickerSelection(Event event) {
		if (!(event.getData() instanceof FrequencyPayload)) {
			throw new IllegalArgumentException("Event data is not of type FrequencyPayload.");

		} else {
			FrequencyPayload fpl = (FrequencyPayload) event.getData();
			mergeScheduleFrequencyType = fpl.getFrequencyType();
			mergeScheduleCrontabEntry = fpl.getCrontabEntry();
			setMergeScheduleLabelDetails();
		}
	}

	/**
	 * A null set through setAgentOSType reads back as UNKNOWN, so callers never receive null.
	 */
	public AgentOSType getAgentOSType() {
		return this.agentOSType == null ? AgentOSType.UNKNOWN : this.agentOSType;
	}

	public void setAgentOSType(AgentOSType agentOSType) {
		this.agentOSType = agentOSType;
	}


	/**
	 * Orders disk safes by lower-cased name. CompareToBuilder places a null name before any
	 * non-null one, and a null disk safe raises NullPointerException.
	 */
	public static final Comparator<DiskSafe> DISK_SAFE_NAME_ASC_COMP = new Comparator<DiskSafe>() {

		@Override
		public int compare(DiskSafe o1, DiskSafe o2) {
			if (o1 != null && o2 != null) {
				return new CompareToBuilder()
						.append(
								StringUtils.lowerCase(o1.getName()),
								StringUtils.lowerCase(o2.getName()))
						.toComparison();
			}
			throw new NullPointerException();
		}
	};
	
	/**
	 * Opens the agent list as a child window. Its submit event returns as onSelectAgent with a
	 * SelectableAgent.
	 */
	public void onClick$selectAgentButton(Event event){
		AgentSingleSelectListWindow window = (AgentSingleSelectListWindow) Executions.createComponents(new com.dalralin.control.web.agent.Controller().getSingleSelectListURL(), this, null);
		window.setOnSubmitEvent("onSelectAgent");
		window.doHighlighted();
	}
	
	/**
	 * After switching agents, the disk safe stays only if it belongs to the new agent. For
	 * example, choosing agent B while agent A's disk safe is selected leaves no disk safe, and so
	 * does selecting a disk safe that has no agent.
	 */
	public void onSelectAgent(Event event){
		SelectableAgent selectableAgent = (SelectableAgent) event.getData();
		Agent _agent = selectableAgent.getObject();		
		setAgent(_agent);		
		
		DiskSafe _confirmDiskSafe = getDiskSafe();		
		if(_confirmDiskSafe != null && (_confirmDiskSafe.getAgent() == null || !_confirmDiskSafe.getAgent().equals(_agent))){
			setDiskSafe(null);
		}
	}
	
	
	public void onClick$selectDiskSafeButton(Event event){
		// Passes the current agent id to the list window; the id is null when no agent is
		// selected.
		DiskSafeSingleSelectListWindow window = (DiskSafeSingleSelectListWindow) Executions.createComponents(new com.dalralin.control.web.disksafe.Controller().getSingleSelectListURL(), this, null);
		window.setAgentId(agentId);
		window.setOnSubmitEvent("onSelectDiskSafe");
		window.doHighlighted();
	}
	/**
	 * A disk safe without an agent is rejected on the disk safe label. Otherwise the disk safe's
	 * own agent replaces the current one, and setAgent also updates the CDP and OS type.
	 */
	public void onSelectDiskSafe(Event event){
		SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) event.getData();
		DiskSafe _diskSafe = selectableDiskSafe.getObject();
		if(_diskSafe.getAgent() == null){
			throw new WrongValueException(diskSafeLabel, ELFunctions.getMessage("Messages.UI.invalid-agent"));
		}
		setDiskSafe(_diskSafe);
		setAgent(_diskSafe.getAgent());
	}
}
