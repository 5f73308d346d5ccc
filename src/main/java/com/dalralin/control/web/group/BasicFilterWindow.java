/*
 * Builds a GroupListFilter from the filter form: each checked property gets a StringFilter whose
 * match type comes from its combobox and whose value is the trimmed text. Both comboboxes start on
 * their first entry when created.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class BasicFilterWindow extends MinimalFilterWindow<SelectableGroup> {

	private static final long serialVersionUID = 1L;

	protected Checkbox descCheckbox, nameCheckbox;
	protected Combobox descType, nameType;
	protected Textbox description, name;

	// ---------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------
	@Override
	public void validate() throws WrongValuesException {
	}

	/**
	 * Preselecting index 0 lets getListFilter find a selected item even if the user never picks
	 * one.
	 */
	public void onCreate$descType(Event event) {
		descType.setSelectedIndex(0);
	}

	public void onCreate$nameType(Event event) {
		nameType.setSelectedIndex(0);
	}

	@Override
	public GroupListFilter getListFilter() {
		// With neither box checked the filter holds no property filters. Example: only name
		// checked, first type, text "  ops " gives one "name" filter with value "ops".
		final GroupListFilter filter = new GroupListFilter();

		if (descCheckbox.isChecked()) {
			final StringFilter descFilter = new StringFilter();
			final StringFilterType type = descType.getSelectedItem().getValue();
			descFilter.setFilterType(type);
			descFilter.setValue(description.getValue().trim());
			filter.addPropertyFilter("description", descFilter);
		}

		if (nameCheckbox.isChecked()) {
			final StringFilter nameFilter = new StringFilter();
			final StringFilterType type = nameType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(name.getValue().trim());
			filter.addPropertyFilter("name", nameFilter);
		}

		return filter;
	}

}
