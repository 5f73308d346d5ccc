/*
 * Builds the disk safe list filter from a dialog of checkboxes and text fields. validate rejects a
 * blank value in each enabled text criterion, throwing for the first one it finds. getListFilter
 * then turns each ticked criterion into a property filter keyed by an entity property path. It
 * trims text without a null check, so validate must pass first. The match-type comboboxes select
 * their first entry on creation, so a match type is already chosen when the filter is built.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class BasicFilterWindow extends MinimalFilterWindow<SelectableDiskSafe> {
	private static final long serialVersionUID = 1L;

	protected Checkbox stateCheckbox;
	protected Checkbox open;
	protected Checkbox closed;

	protected Checkbox nameCheckbox;
	protected Combobox nameType;
	protected Textbox name;

	protected Combobox cdpServerType;
	protected Checkbox cdpServerCheckbox;
	protected Textbox cdpServer;

	protected Combobox agentNameType;
	protected Checkbox agentNameCheckbox;
	protected Textbox agentName;

	protected Combobox volumeNameType;
	protected Checkbox volumeNameCheckbox;
	protected Textbox volumeName;

	protected Combobox pathType;
	protected Checkbox pathCheckbox;
	protected Textbox path;

	public void onCreate$nameType(Event event) {
		nameType.setSelectedIndex(0);
	}

	public void onCreate$cdpServerType(Event event) {
		cdpServerType.setSelectedIndex(0);
	}

	public void onCreate$agentNameType(Event event) {
		agentNameType.setSelectedIndex(0);
	}

	public void onCreate$volumeNameType(Event event) {
		volumeNameType.setSelectedIndex(0);
	}

	public void onCreate$pathType(Event event) {
		pathType.setSelectedIndex(0);
	}

	/**
	 * Closing discards the dialog's settings without building a filter.
	 */
	@Override
	public void onClick$cancelButton(Event event) {
		detach();
	}

	@Override
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		// Checks run in field order and each blank field throws at once, so only the first blank
		// enabled field is marked.
		if (nameCheckbox.isChecked()) {
			String n = name.getValue();
			// Whitespace-only input counts as empty, matching the trim applied in getListFilter.
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(name, ELFunctions.getMessage("Messages.UI.disksafe-name-cannot-be-empty"));
			}
		}
		if (cdpServerCheckbox.isChecked()) {
			String n = cdpServer.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(cdpServer, ELFunctions.getMessage("Messages.UI.cdp-server-name-cannot-be-empty"));
			}
		}
		if (agentNameCheckbox.isChecked()) {
			String n = agentName.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(agentName, ELFunctions.getMessage("Messages.UI.agent-name-cannot-be-empty"));
			}
		}
		if (volumeNameCheckbox.isChecked()) {
			String n = volumeName.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(volumeName, ELFunctions.getMessage("Messages.UI.volume-name-cannot-be-empty"));
			}
		}
		if (pathCheckbox.isChecked()) {
			String n = path.getValue();
			if (n == null || n.trim().equals("")) {
				throw new WrongValueException(path, ELFunctions.getMessage("Errors.UI.path-cannot-be-empty"));
			}
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	public DiskSafeListFilter getListFilter() {
		DiskSafeListFilter filter = new DiskSafeListFilter();

		// Closed maps to allowing false and open to allowing true on the open property, so ticking
		// both lets either state through.
		if (stateCheckbox.isChecked()) {
			BooleanFilter enabledFilter = new BooleanFilter();
			enabledFilter.setAllowFalse(closed.isChecked());
			enabledFilter.setAllowTrue(open.isChecked());
			filter.addPropertyFilter("open", enabledFilter);
		}

		if (nameCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			// The cast assumes every combobox item carries a StringFilterType value; the onCreate
			// handlers guarantee an item is selected.
			StringFilterType type = (StringFilterType) nameType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			// Trimming keeps stray spaces from affecting the match; this relies on validate having
			// rejected a null or blank value.
			nameFilter.setValue(name.getValue().trim());
			filter.addPropertyFilter("name", nameFilter);
		}

		if (cdpServerCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) cdpServerType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(cdpServer.getValue().trim());
			// Keys are dotted paths into related entities, here the name of the disk safe's cdp.
			filter.addPropertyFilter("cdp.name", nameFilter);
		}

		if (agentNameCheckbox.isChecked()) {
			StringFilter agentNameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) agentNameType.getSelectedItem().getValue();
			agentNameFilter.setFilterType(type);
			agentNameFilter.setValue(agentName.getValue().trim());
			// The agent criterion filters on the agent's description property, not a name
			// property.
			filter.addPropertyFilter("agent.description", agentNameFilter);
		}

		if (volumeNameCheckbox.isChecked()) {
			StringFilter volumeNameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) volumeNameType.getSelectedItem().getValue();
			volumeNameFilter.setFilterType(type);
			volumeNameFilter.setValue(volumeName.getValue().trim());
			filter.addPropertyFilter("volume.name", volumeNameFilter);
		}
		
		if (pathCheckbox.isChecked()) {
			StringFilter pathFilter = new StringFilter();
			StringFilterType type = (StringFilterType) pathType.getSelectedItem().getValue();
			pathFilter.setFilterType(type);
			pathFilter.setValue(path.getValue().trim());
			// Unlike the related-entity criteria, path filters on the disk safe's own property.
			filter.addPropertyFilter("path", pathFilter);
		}
		
		return filter;
	}
}
