/*
 * Editable Exchange backup options for a policy: backing up all instances, truncating logs, and
 * how often to verify. afterCompose wires the components and finds or creates the data binder, and
 * it must run before the other methods, which use both. setPolicy copies a policy's values into
 * the fields. The verify combobox writes the chosen frequency into
 * selectedExchangeVerifyFrequency, and each change re-enables or disables the count intbox.
 * validate enforces a positive count when the after-every-X mode is chosen.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

public class MSExchangeWindow extends GenericAbstractWindow	implements AfterCompose {
	private static final long serialVersionUID = 1L;
	protected Checkbox backupAllExchangeCheckbox;
	protected Combobox verifyExchangeCombobox;
	protected Checkbox truncateExchangeLogCheckbox;
	protected Intbox verifyExchangeFrequencyIntbox;
	protected Row verifyExchangeFrequencyRow;
	
	
	protected DiskSafe diskSafe;
	
	protected Boolean backupAllExchangeInstance = false;
	protected Boolean truncateExchangeLog = false;
	/**
	 * Default count shown in the intbox until setPolicy supplies a policy's value.
	 */
	protected Integer verifyExchangeFrequency = 5;
	/**
	 * Null until getVerifyExchangeFrequencyListModel builds it; while it is null,
	 * setSelectedExchangeVerifyFrequency selects index 0 instead of looking up the value.
	 */
	protected ListModelList<ExchangeVerifyFrequency> verifyExchangeFrequencyListModel = null;
	protected ExchangeVerifyFrequency selectedExchangeVerifyFrequency = ExchangeVerifyFrequency.NEVER_VERIFY;
	
	protected AnnotateDataBinder binder;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// A binder that the page has already stored under "binder" is reused, so a single binder
		// loads these components; a new one is made only when none is found.
		binder = (AnnotateDataBinder) getAttributeOrFellow("binder", false);
		if(binder==null) {
			binder = new AnnotateDataBinder(this);
		}
		// Starts disabled to match the NEVER_VERIFY default selection.
		verifyExchangeFrequencyIntbox.setDisabled(true);
		verifyExchangeFrequencyIntbox.setValue(verifyExchangeFrequency);
		binder.loadAll();
		
	}
	/**
	 * The combobox has no items until its model renders, so the stored selection is applied again
	 * at this point.
	 */
	public void onInitRenderLater$verifyExchangeCombobox(Event e) {
		setSelectedExchangeVerifyFrequency(selectedExchangeVerifyFrequency);
	}
	
	/**
	 * A null argument keeps the previously stored frequency but still selects the first item, so
	 * the combobox and the field can disagree. For example, with the field at NEVER_VERIFY and
	 * null passed, index 0 is shown and the intbox state follows NEVER_VERIFY.
	 */
	protected void setSelectedExchangeVerifyFrequency(ExchangeVerifyFrequency exchangeVerifyFrequency){
		if (exchangeVerifyFrequency != null) {
			this.selectedExchangeVerifyFrequency = exchangeVerifyFrequency;
		}
			
		// Before the items exist, only the field is updated; onInitRenderLater applies it to the
		// combobox later.
		if (verifyExchangeCombobox.getItemCount() > 0) {
			if (exchangeVerifyFrequency != null && verifyExchangeFrequencyListModel != null) {
				verifyExchangeCombobox.setSelectedIndex(verifyExchangeFrequencyListModel.indexOf(exchangeVerifyFrequency));
			}else{
				verifyExchangeCombobox.setSelectedIndex(0);
			}
		}
		
		setVerifyExchangeFrequencyIntboxState();
	}
	
	public void onChange$verifyExchangeCombobox(Event event) {
		Combobox combobox;
        // Events reach this handler forwarded through addForwards, so the combobox is taken from
        // the original event's target.
        if (event instanceof ForwardEvent)
        	combobox = (Combobox)((ForwardEvent)event).getOrigin().getTarget();
        else
        	combobox = (Combobox)event.getTarget();
        // Each combobox item carries an ExchangeVerifyFrequency as its value.
        this.selectedExchangeVerifyFrequency = (ExchangeVerifyFrequency)combobox.getSelectedItem().getValue();
        setVerifyExchangeFrequencyIntboxState();
	}
	
	/**
	 * The intbox is editable only in the after-every-X mode; loadComponent then refreshes its
	 * bound value.
	 */
	protected void setVerifyExchangeFrequencyIntboxState() {
		if (selectedExchangeVerifyFrequency.equals(ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP)) {
			verifyExchangeFrequencyIntbox.setDisabled(false);
		}else{
			verifyExchangeFrequencyIntbox.setDisabled(true);
		}
		binder.loadComponent(verifyExchangeFrequencyIntbox);
	}
	
	public DiskSafe getDiskSafe() {
		return diskSafe;
	}
	
	public void setDiskSafe(DiskSafe diskSafe) {
		this.diskSafe = diskSafe;
		binder.loadAll();
	}
	
	/**
	 * Only the fields and the two checkboxes change here; the combobox picks up the new selection
	 * when setSelectedExchangeVerifyFrequency runs, for example from onInitRenderLater. A missing
	 * verify frequency becomes NEVER_VERIFY.
	 */
	public void setPolicy(SelectablePolicy policy) {
		if (policy == null) {
			return;
		}
		
		setBackupAllExchangeInstance(policy.getBackUpAllExchangeInstances());
		setTruncateExchangeLog(policy.getTruncateExchangeLogs());
		setVerifyExchangeFrequency(policy.getverifyAllFrequency());
		this.selectedExchangeVerifyFrequency = policy.getExchangeVerifyFrequency() != null ? policy.getExchangeVerifyFrequency() : ExchangeVerifyFrequency.NEVER_VERIFY;
		
		// setChecked takes a primitive, so the Boolean values copied from the policy are unboxed
		// here.
		this.backupAllExchangeCheckbox.setChecked(getBackupAllExchangeInstance());
		this.truncateExchangeLogCheckbox.setChecked(getTruncateExchangeLog());
	}
	
	public Boolean getBackupAllExchangeInstance() {
		return backupAllExchangeInstance;
	}

	public void setBackupAllExchangeInstance(Boolean backupAllExchange) {
		this.backupAllExchangeInstance = backupAllExchange;
	}

	public Boolean getTruncateExchangeLog() {
		return truncateExchangeLog;
	}

	public void setTruncateExchangeLog(Boolean truncateExchangeLog) {
		this.truncateExchangeLog = truncateExchangeLog;
	}

	/**
	 * Built once from ExchangeVerifyFrequency.getExchangeVerifyTypes() and reused, so indexOf
	 * lookups in setSelectedExchangeVerifyFrequency match the items the combobox renders.
	 */
	public ListModel<ExchangeVerifyFrequency> getVerifyExchangeFrequencyListModel() {
		if (verifyExchangeFrequencyListModel == null) {
			verifyExchangeFrequencyListModel = new BindingListModelList<ExchangeVerifyFrequency>(ExchangeVerifyFrequency.getExchangeVerifyTypes(), false);
		}
		return verifyExchangeFrequencyListModel;
	}

	public ExchangeVerifyFrequency getSelectedExchangeVerifyfrequency() {
		return selectedExchangeVerifyFrequency;
	}
	
	public Integer getVerifyExchangeFrequency() {
		return verifyExchangeFrequency;
	}

	public void setVerifyExchangeFrequency(Integer verifyExchangeFrequency) {
		this.verifyExchangeFrequency = verifyExchangeFrequency;
	}

	/**
	 * The intbox's current value is checked rather than the verifyExchangeFrequency field. Other
	 * frequency modes are never checked.
	 */
	public void validate() {
		if (selectedExchangeVerifyFrequency.equals(ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP)) {
			// In the after-every-X mode an empty box or a value of 0 or less throws
			// WrongValueException on the intbox, while 3 passes.
			if (verifyExchangeFrequencyIntbox.getValue() == null || verifyExchangeFrequencyIntbox.getValue().intValue() <= 0) {
				throw new WrongValueException(verifyExchangeFrequencyIntbox, ELFunctions.getMessageWithParams("Messages.API.you-must-provide-a-frequency-value-for-the-selected-frequency-type"));
			}
		}
	}
}
