/*
 * Dialog for the basic report list filter: report state, name, owner and run status. afterCompose
 * wires components to fields by ID and handler methods to events; validate reports every bad input
 * at once, and getListFilter turns each switched-on row into a property filter in a new
 * ReportListFilter. AdvancedFilterWindow builds on this class and on its getListFilter result.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class BasicFilterWindow extends Window implements AfterCompose {

	static final long serialVersionUID = 1L;

	/**
	 * Row that carries the error message when status filtering is on with no status ticked.
	 */
	protected Row statusRow;

	/**
	 * Switches on filtering by enabled state; enabled and disabled say which values pass.
	 */
	protected Checkbox stateCheckbox;
	protected Checkbox enabled;
	protected Checkbox disabled;

	protected Checkbox reportNameCheckbox;
	protected Combobox reportNameCombobox;
	protected Textbox reportNameTextbox;

	protected Checkbox reportOwnerCheckbox;
	protected Combobox reportOwnerCombobox;
	protected Textbox reportOwnerTextbox;

	protected Checkbox statusCheckbox;
	protected Checkbox unknownStatus;
	protected Checkbox okStatus;
	protected Checkbox errorStatus;

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

	}

	/**
	 * Collects a WrongValueException per failing field instead of stopping at the first, then
	 * throws them together.
	 */
	public void validate() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		if (reportNameCheckbox.isChecked()) {
			try {
				// Reading the value runs the textbox's constraint, which throws on invalid input.
				this.reportNameTextbox.getValue();
			} catch (WrongValueException ex) {
				exs.add(ex);
			}
		}

		if (reportOwnerCheckbox.isChecked()) {
			try {
				this.reportOwnerTextbox.getValue();
			} catch (WrongValueException ex) {
				exs.add(ex);
			}
		}
		if (statusCheckbox.isChecked() && getSelectedStatuses().isEmpty()) {
			exs.add(new WrongValueException(statusRow,
					ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-status")));
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[0]));
		}

	}

	/**
	 * Maps ticked status boxes to reporting states in the order UNKNOWN, SUCCESS, FAILED; the list
	 * is empty when none is ticked.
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

	public void onClick$cancelButton(Event event) {
		detach();
	}

	public void onCreate$reportNameCombobox(Event event) {
		// A selection is needed because getListFilter reads getSelectedItem's value.
		this.reportNameCombobox.setSelectedIndex(0);
	}

	public void onCreate$reportOwnerCombobox(Event event) {
		this.reportOwnerCombobox.setSelectedIndex(0);
	}

	public ReportListFilter getListFilter() {
		ReportListFilter filter = new ReportListFilter();

		if (stateCheckbox.isChecked()) {
			BooleanFilter enabledFilter = new BooleanFilter();
			// disabled sets whether false passes and enabled whether true passes.
			enabledFilter.setAllowFalse(disabled.isChecked());
			enabledFilter.setAllowTrue(enabled.isChecked());
			filter.addPropertyFilter("enabled", enabledFilter);
		}

		if (reportNameCheckbox.isChecked()) {
			StringFilter locFilter = new StringFilter();
			// Cast requires every item value to be a StringFilterType; the trimmed text below is
			// the match value.
			StringFilterType type = (StringFilterType) reportNameCombobox.getSelectedItem().getValue();
			locFilter.setFilterType(type);
			locFilter.setValue(reportNameTextbox.getValue().trim());
			filter.addPropertyFilter("name", locFilter);
		}

		if (reportOwnerCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) this.reportOwnerCombobox.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(reportOwnerTextbox.getValue().trim());
			filter.addPropertyFilter("ownerString", nameFilter);
		}

		if (statusCheckbox.isChecked()) {
			ArrayListFilter statusFilter = new ArrayListFilter();
			// Selected states go in with nulls disallowed.
			statusFilter.setValue((ArrayList<ReportingTaskInstance.ReportingState>) getSelectedStatuses());
			statusFilter.setAllowNull(false);
			statusFilter.setShouldContain(true);
			filter.addPropertyFilter("state", statusFilter);

		}

		return filter;
	}

}
