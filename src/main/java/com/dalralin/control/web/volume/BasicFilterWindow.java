/*
 * Backs a dialog for filtering the volume list. ZK wiring fills the checkbox, combobox and textbox
 * fields, and the onCreate handlers preselect the first match type in each combobox. validate
 * rejects an enabled description or CDP-server criterion whose text is blank. getListFilter turns
 * each enabled criterion into a property filter on a new VolumeListFilter, and the cancel button
 * detaches the window.
 */
package com.dalralin.control.web.volume;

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
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class BasicFilterWindow extends Window implements AfterCompose {

	static final long serialVersionUID = 1l;

	protected Checkbox nameCheckbox;

	protected Combobox nameType;

	protected Textbox name;

	protected Checkbox descCheckbox;

	protected Combobox descType;

	protected Textbox description;

	protected Checkbox statusCheckbox;

	protected Checkbox unknownStatus;

	protected Checkbox okStatus;

	protected Checkbox warnStatus;

	protected Checkbox errorStatus;

	protected Combobox cdpServerType;

	protected Checkbox cdpServerCheckbox;

	protected Textbox cdpServer;

	public void afterCompose() {
		// Fills the protected fields from the components whose ids match their names; without it
		// the filter code would read null fields.
		ConventionWires.wireVariables(this, this);
		// Routes component events to methods named by the onEvent$componentId convention, such as
		// onClick$cancelButton.
		ConventionWires.addForwards(this, this);
	}

	/**
	 * The checks run in order and the first blank field throws at once, so with description and
	 * CDP server both enabled and empty only the description error is shown; a blank or
	 * whitespace-only value counts as empty, and the name criterion is not checked here.
	 */
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if (descCheckbox.isChecked()) {
			String n = description.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(description, ELFunctions.getMessage("Errors.UI.description-cannot-be-empty"));
			}
		}
		if (cdpServerCheckbox.isChecked()) {
			String n = cdpServer.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(cdpServer, ELFunctions.getMessage("Messages.UI.cdp-server-name-cannot-be-empty"));
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public void onClick$cancelButton(Event event) {
		this.detach();
	}

	/**
	 * Preselecting index 0 keeps getSelectedItem non-null when getListFilter casts its value to a
	 * StringFilterType; the other two onCreate handlers do the same for their comboboxes.
	 */
	public void onCreate$nameType(Event event) {
		nameType.setSelectedIndex(0);
	}

	public void onCreate$descType(Event event) {
		descType.setSelectedIndex(0);
	}

	public void onCreate$cdpServerType(Event event) {
		cdpServerType.setSelectedIndex(0);
	}

	/**
	 * Each checked criterion adds one property filter keyed by an entity property path, and
	 * unchecked criteria add nothing. Text is trimmed first, so "  vol1 " is stored as "vol1". It
	 * does not call validate itself, so callers are expected to validate first.
	 */
	public VolumeListFilter getListFilter() {
		VolumeListFilter filter = new VolumeListFilter();
		if (nameCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) nameType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(name.getValue().trim());
			filter.addPropertyFilter("name", nameFilter);
		}

		if (descCheckbox.isChecked()) {
			StringFilter descFilter = new StringFilter();
			StringFilterType type = (StringFilterType) descType.getSelectedItem().getValue();
			descFilter.setFilterType(type);
			descFilter.setValue(description.getValue().trim());
			filter.addPropertyFilter("description", descFilter);
		}

		// Every ticked status is collected in box order, so ticking OK and Error gives [OK,
		// ERROR]; if the group box is checked with no status ticked, an empty list is still added
		// as the filter value.
		if (statusCheckbox.isChecked()) {
			ArrayList<Status> statuses = new ArrayList<Status>();
			if (unknownStatus.isChecked()) {
				statuses.add(Status.UNKNOWN);
			}
			if (okStatus.isChecked()) {
				statuses.add(Status.OK);
			}
			if (warnStatus.isChecked()) {
				statuses.add(Status.WARNING);
			}
			if (errorStatus.isChecked()) {
				statuses.add(Status.ERROR);
			}
			ArrayListFilter statusFilter = new ArrayListFilter();
			statusFilter.setValue(statuses);
			statusFilter.setAllowNull(false);
			statusFilter.setShouldContain(true);
			filter.addPropertyFilter("status", statusFilter);
		}

		if (cdpServerCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) cdpServerType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(cdpServer.getValue().trim());
			// Matches on the name of the volume's CDP server through the nested property path
			// cdp.name.
			filter.addPropertyFilter("cdp.name", nameFilter);
		}
		return filter;
	}

}
