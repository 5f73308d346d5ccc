/*
 * Extends the basic report filter dialog with conditions on viewers, recipients, email addresses,
 * schedule frequency and last or next run time. Each condition row has a checkbox that switches it
 * on, plus a combobox, sub-checkboxes or date boxes holding its value. validate gathers every
 * input error into one exception; getListFilter takes the base filter and adds one property filter
 * per switched-on condition, keyed by the property it filters.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.DateFilter;
import com.dalralin.control.web.filter.ListOfStringsFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Textbox;

public class AdvancedFilterWindow extends BasicFilterWindow {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields are wired by component ID in the inherited afterCompose, so each name must match a
	 * component in the page.
	 */
	protected Checkbox viewersNameCheckbox;
	protected Combobox viewersNameCombobox;
	protected Textbox viewersNameTextbox;
	
	protected Checkbox receipientsNameCheckbox;
	protected Combobox receipientsNameCombobox;
	protected Textbox receipientsNameTextbox;
	
	protected Checkbox emailAddressCheckbox;
	protected Combobox emailAddressCombobox;
	protected Textbox emailAddressTextbox;


	protected Checkbox frequencyTypeCheckbox;
	protected Checkbox onDemand;
	protected Checkbox minutely;
	protected Checkbox hourly;
	protected Checkbox daily;
	protected Checkbox weekly;
	protected Checkbox monthly;
	protected Checkbox yearly;
	
	protected Checkbox lastExecutionCheckbox;
	protected Datebox lastExecutionBegin;
	protected Datebox lastExecutionEnd;
	
	protected Checkbox nextExecutionCheckbox;
	protected Datebox nextExecutionBegin;
	protected Datebox nextExecutionEnd;

	/**
	 * Widens the last-execution filter to reports with no last run time, or on its own adds a
	 * filter allowing that.
	 */
	protected Checkbox haveNotRunCheckbox;
	
	

	/**
	 * Same role as haveNotRunCheckbox, for the next-execution time.
	 */
	protected Checkbox willNotRunCheckbox;
	
	/**
	 * Overrides the base check: it tests the viewer and recipient textboxes and the status
	 * selection, collecting every failure so all are shown at once.
	 */
	public void validate() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		if (viewersNameCheckbox.isChecked()) {
			try {
				// Value is read only to fire the textbox's constraint; a WrongValueException is
				// kept and the remaining checks still run.
				this.viewersNameTextbox.getValue();
			} catch (WrongValueException ex) {
				exs.add(ex);
			}
		}

		if (receipientsNameCheckbox.isChecked()) {
			try {
				this.receipientsNameTextbox.getValue();
			} catch (WrongValueException ex) {
				exs.add(ex);
			}
		}
		// Status row is flagged when status filtering is on but no status is ticked.
		if (statusCheckbox.isChecked() && getSelectedStatuses().isEmpty()) {
			exs.add(new WrongValueException(statusRow,
					ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-status")));
			
		}

		if ( ! exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[0]));
		}

	}

	/**
	 * Maps the three status checkboxes, in a fixed order, to reporting states; the OK box stands
	 * for SUCCESS and the error box for FAILED.
	 */
	protected ArrayList<ReportingTaskInstance.ReportingState> getSelectedStatuses() {
		ArrayList<ReportingTaskInstance.ReportingState> statuses = new ArrayList<ReportingTaskInstance.ReportingState>();
		if (this.unknownStatus.isChecked()) {
			statuses.add(ReportingTaskInstance.ReportingState.UNKNOWN);
		}
		if (this.okStatus.isChecked()) {
			statuses.add(ReportingTaskInstance.ReportingState.SUCCESS);
		}
		if (this.errorStatus.isChecked()) {
			statuses.add(ReportingTaskInstance.ReportingState.FAILED);
		}

		return statuses;
	}

	public void onCreate$viewersNameCombobox(Event event) {
		// Preselects the first filter type so getListFilter's getSelectedItem has an item to read.
		this.viewersNameCombobox.setSelectedIndex(0);
	}
	
	public void onCreate$receipientsNameCombobox(Event event) {
		this.receipientsNameCombobox.setSelectedIndex(0);
	}
	
	public void onCreate$emailAddressCombobox(Event event) {
		this.emailAddressCombobox.setSelectedIndex(0);
	}
	
	public ReportListFilter getListFilter() {
		ReportListFilter reportListFilter = super.getListFilter();
		
		if (viewersNameCheckbox.isChecked()) {
			ListOfStringsFilter viewersFilter = new ListOfStringsFilter();
			// Each combobox item's value must be a StringFilterType for this cast.
			StringFilterType type = (StringFilterType) this.viewersNameCombobox.getSelectedItem().getValue();
			viewersFilter.setFilterType(type);
			// Surrounding spaces are trimmed, so " sales " is matched as "sales".
			viewersFilter.setValue(this.viewersNameTextbox.getValue().trim());
			reportListFilter.addPropertyFilter("viewerUsersAndGroupListString", viewersFilter);
		}
		
		if (receipientsNameCheckbox.isChecked()) {
			ListOfStringsFilter receipientsFilter = new ListOfStringsFilter();
			StringFilterType type = (StringFilterType) this.receipientsNameCombobox.getSelectedItem().getValue();
			receipientsFilter.setFilterType(type);
			receipientsFilter.setValue(this.receipientsNameTextbox.getValue().trim());
			reportListFilter.addPropertyFilter("recipientUsersAndGroupListString", receipientsFilter);
		}
		
		if (emailAddressCheckbox.isChecked()) {
			ListOfStringsFilter emailAddressFilter = new ListOfStringsFilter();
			StringFilterType type = (StringFilterType) this.emailAddressCombobox.getSelectedItem().getValue();
			emailAddressFilter.setFilterType(type);
			emailAddressFilter.setValue(this.emailAddressTextbox.getValue().trim());
			reportListFilter.addPropertyFilter("emailAddressesListString", emailAddressFilter);
		}
		
		if (frequencyTypeCheckbox.isChecked()) {
			// Ticked boxes become frequency types, with on-demand mapped to NOW; if none is ticked
			// the filter carries an empty list.
			ArrayList<FrequencyType> frequencyTypes = new ArrayList<FrequencyType>();
			if(onDemand.isChecked()) {
				frequencyTypes.add(FrequencyType.NOW);
			}
			if (minutely.isChecked()) {
				frequencyTypes.add(FrequencyType.MINUTELY);
			}
			if (hourly.isChecked()) {
				frequencyTypes.add(FrequencyType.HOURLY);
			}
			if (daily.isChecked()) {
				frequencyTypes.add(FrequencyType.DAILY);
			}
			if (weekly.isChecked()) {
				frequencyTypes.add(FrequencyType.WEEKLY);
			}
			if (monthly.isChecked()) {
				frequencyTypes.add(FrequencyType.MONTHLY);
			}
			if (yearly.isChecked()) {
				frequencyTypes.add(FrequencyType.YEARLY);
			}
			ArrayListFilter arrayListFilter = new ArrayListFilter();
			arrayListFilter.setValue(frequencyTypes);
			reportListFilter.addPropertyFilter("frequencyType", arrayListFilter);
		}
		
		if(lastExecutionCheckbox.isChecked()) {
			DateFilter filter = new DateFilter();
			// Each bound is optional; a missing date leaves that side open.
			if(lastExecutionBegin.getValue() != null) {
				Calendar begin= Calendar.getInstance();
				begin.setTime(lastExecutionBegin.getValue());
				// Begin is moved to the start of its day, so 14:30 becomes 00:00:00 and the whole
				// first day is included.
				begin.set(Calendar.HOUR_OF_DAY, 0); 
				begin.set(Calendar.MINUTE, 0); 
				begin.set(Calendar.SECOND, 0); 
				filter.setBegin(begin.getTime());
			}
			if(lastExecutionEnd.getValue() != null) {
				Calendar end = Calendar.getInstance();
				end.setTime(lastExecutionEnd.getValue());
				// End is moved to 23:59:59 of its day so the last day counts in full; milliseconds
				// keep whatever the Datebox value had.
				end.set(Calendar.HOUR_OF_DAY, 23); 
				end.set(Calendar.MINUTE, 59); 
				end.set(Calendar.SECOND, 59); 
				filter.setEnd(end.getTime());
			}
			// Ticking have-not-run also lets reports with no last execution time through.
			filter.setAllowNull(haveNotRunCheckbox.isChecked());
			reportListFilter.addPropertyFilter("lastExecutionTime", filter);
		}else if(haveNotRunCheckbox.isChecked()) {
			DateFilter filter = new DateFilter();
			filter.setAllowNull(true);
			reportListFilter.addPropertyFilter("lastExecutionTime", filter);
		}
		
		
		// Same day-clamping as the last-execution block, applied to the next run time.
		if(nextExecutionCheckbox.isChecked()) {
			DateFilter filter = new DateFilter();
			if(nextExecutionBegin.getValue() != null) {
				Calendar begin= Calendar.getInstance();
				begin.setTime(nextExecutionBegin.getValue());
				begin.set(Calendar.HOUR_OF_DAY, 0); 
				begin.set(Calendar.MINUTE, 0); 
				begin.set(Calendar.SECOND, 0); 
				filter.setBegin(begin.getTime());
			}
			if(nextExecutionEnd.getValue() != null) {
				Calendar end = Calendar.getInstance();
				end.setTime(nextExecutionEnd.getValue());
				end.set(Calendar.HOUR_OF_DAY, 23); 
				end.set(Calendar.MINUTE, 59); 
				end.set(Calendar.SECOND, 59); 
				filter.setEnd(end.getTime());
			}
			filter.setAllowNull(willNotRunCheckbox.isChecked());
			reportListFilter.addPropertyFilter("nextExecutionTime", filter);
		}else if(willNotRunCheckbox.isChecked()) {
			DateFilter filter = new DateFilter();
			filter.setAllowNull(true);
			reportListFilter.addPropertyFilter("nextExecutionTime", filter);
		}else if(statusCheckbox.isChecked()) {
			ArrayListFilter statusFilter = new ArrayListFilter();
			// Raw cast hands the selected states to the list filter, with nulls disallowed.
			statusFilter.setValue((ArrayList)getSelectedStatuses());
			statusFilter.setAllowNull(false);
			statusFilter.setShouldContain(true);
			reportListFilter.addPropertyFilter("state", statusFilter);
		}
		
		return reportListFilter;
	}
	
}
