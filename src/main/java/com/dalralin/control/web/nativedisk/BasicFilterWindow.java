/*
 * A filter dialog for disk entries in which each criterion (drive name, set of statuses, server
 * name) is switched on by its own checkbox. afterCompose wires the fields and forwards events, and
 * the onCreate handlers then preselect the first match type in each combobox. validate checks only
 * the criteria that are switched on, and getListFilter turns those same criteria into a
 * NativeDiskListFilter keyed by property path. The Controller calls validate before getListFilter,
 * so the text trimmed there has already been checked as non-blank.
 */
package com.dalralin.control.web.nativedisk;

import com.dalralin.control.cache.Status;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.filter.ArrayListFilter;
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

/**
 * Basic filter for native disk (aka Disk Usage) items
 */
public class BasicFilterWindow extends Window implements AfterCompose{
	/** Shut javac up */
	static final long serialVersionUID = 1L;

	/** ZK wired components */
	protected Checkbox driveCheckbox;
	/**
	 * These fields are filled by ConventionWires.wireVariables from components whose ids match the
	 * field names, so each name must stay equal to a component id in the window.
	 */
	protected Combobox driveType;
	protected Textbox drive;
	protected Row statusRow;
	protected Checkbox statusCheckbox;
	protected Checkbox unknownStatus;
	protected Checkbox okStatus;
	protected Checkbox warnStatus;
	protected Checkbox errorStatus;
	protected Combobox cdpServerType;
	protected Checkbox cdpServerCheckbox;
	protected Textbox cdpServer;

	/** Set up the wired components */
	public void afterCompose() {
		/* Wire variables */
		ConventionWires.wireVariables(this, this);
		/* Automatically forward the oncreate events for the comboboxes */
		ConventionWires.addForwards(this, this);
	}

	/** Render the driveType combobox */
	public void onCreate$driveType(Event event){
		// Preselecting index 0 gives getListFilter a selected item whose value it can cast to
		// StringFilterType.
		driveType.setSelectedIndex(0);
	}

	/** Render the cdpServerType combobox */
	public void onCreate$cdpServerType(Event event){
		cdpServerType.setSelectedIndex(0);
	}

	/** Handle clicks on the cancel button */
	public void onClick$cancelButton(Event event){
		// Detaching closes the dialog without building or storing any filter.
		this.detach();
	}

	/**
	 * Executes validation on the data.
	 *
	 * @throws WrongValuesException
	 */
	public void validate() throws WrongValuesException {
		// A blank drive or server name throws one WrongValueException at once, while the status
		// problem is only collected and thrown at the end. With a blank drive and no statuses
		// ticked, only the drive error is reported.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if( driveCheckbox.isChecked() ){
			String n = drive.getValue();
			// Whitespace-only input counts as empty, e.g. "  " trims to "".
			if( n == null || n.trim().equals("") )
				throw new WrongValueException(drive, ELFunctions.getMessage("Messages.UI.disk-name-cannot-be-empty"));
		}
		// Checking the status criterion but ticking none of the four status boxes is reported
		// against the whole status row.
		if( statusCheckbox.isChecked() && getSelectedStatuses().isEmpty())
			exs.add(new WrongValueException(statusRow,ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-status")));

		if(cdpServerCheckbox.isChecked()){
			String n = cdpServer.getValue();
			if( n == null || n.trim().equals("") )
				throw new WrongValueException(cdpServer, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
		}
		if( ! exs.isEmpty() ){
			throw new WrongValuesException(exs.toArray(new WrongValueException[ exs.size() ]) );
		}
	}

	/**
	 * Retrieves the actual list filter object.
	 *
	 * @return NativeDiskListFilter
	 */
	public NativeDiskListFilter getListFilter(){
		NativeDiskListFilter filter = new NativeDiskListFilter();
		if( driveCheckbox.isChecked() ){
			StringFilter driveFilter = new StringFilter();
			// The match type is the selected item's value, which onCreate$driveType sets to index
			// 0 at creation.
			StringFilterType type = (StringFilterType)driveType.getSelectedItem().getValue();
			driveFilter.setFilterType(type);
			driveFilter.setValue(drive.getValue().trim());
			// Only checked criteria are added, so with nothing checked an empty filter is
			// returned.
			filter.addPropertyFilter("drive", driveFilter);
		}

		if( statusCheckbox.isChecked() ){
			ArrayListFilter statusFilter = new ArrayListFilter();
			statusFilter.setValue(getSelectedStatuses());
			statusFilter.setAllowNull(false);
			statusFilter.setShouldContain(true);
			filter.addPropertyFilter("status", statusFilter);
		}
		if( cdpServerCheckbox.isChecked() ){
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType)cdpServerType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(cdpServer.getValue().trim());
			filter.addPropertyFilter("cdp.name", nameFilter);
		}

		return filter;
	}

	/**
	 * Utility method to tally up the selected statuses from checkboxes
	 *
	 * @return ArrayList<Status>
	 */
	protected ArrayList<Status> getSelectedStatuses(){
		// Statuses are added in a fixed order: UNKNOWN, OK, WARNING, ERROR. For example, ticking
		// the ok and error boxes yields [OK, ERROR].
		ArrayList<Status> statuses = new ArrayList<Status>();
		if( unknownStatus.isChecked() )
			statuses.add(Status.UNKNOWN);

		if( okStatus.isChecked() )
			statuses.add(Status.OK);

		if( warnStatus.isChecked() )
			statuses.add(Status.WARNING);

		if( errorStatus.isChecked() )
			statuses.add(Status.ERROR);
		return statuses;
	}
}
