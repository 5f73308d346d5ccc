/*
 * Form window that turns checked criteria into a UserListFilter. Each criterion has a checkbox,
 * and only checked ones add a property filter, so with nothing checked getListFilter returns an
 * empty filter. Match-type comboboxes start on their first item, and checking a criterion moves
 * focus to its text field.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Textbox;

public class BasicFilterWindow extends MinimalFilterWindow<SelectableUser> {

	private static final long serialVersionUID = 1L;

	protected Checkbox usernameCheckbox;
	protected Combobox usernameType;
	protected Textbox username;

	protected Checkbox nameCheckbox;
	protected Combobox nameType;
	protected Textbox name;

	protected Checkbox usertypeCheckbox;
	protected Checkbox superuser;
	protected Checkbox poweruser;
	protected Checkbox subuser;

	protected Checkbox emailCheckbox;
	protected Combobox emailType;
	protected Textbox email;

	@Override
	public void validate() throws WrongValuesException {
	}

	/**
	 * Selecting index 0 when the combobox is created gives getSelectedItem a value for
	 * getListFilter to read.
	 */
	public void onCreate$usernameType(Event event) {
		usernameType.setSelectedIndex(0);
	}

	public void onCreate$nameType(Event event) {
		nameType.setSelectedIndex(0);
	}

	public void onCreate$emailType(Event event) {
		emailType.setSelectedIndex(0);
	}

	public void onCheck$usernameCheckbox(Event event) {
		if (usernameCheckbox.isChecked()) {
			username.setFocus(true);
		}
	}

	public void onCheck$nameCheckbox(Event event) {
		if (nameCheckbox.isChecked()) {
			name.setFocus(true);
		}
	}

	public void onCheck$emailCheckbox(Event event) {
		if (emailCheckbox.isChecked()) {
			email.setFocus(true);
		}
	}

	@Override
	public UserListFilter getListFilter() {
		UserListFilter listFilter = new UserListFilter();

		if (usernameCheckbox.isChecked()) {
			StringFilter usernameFilter = new StringFilter();
			// The selected item's value is cast to StringFilterType. The text is trimmed, so "
			// bob " is matched as "bob".
			usernameFilter.setFilterType((StringFilterType) usernameType.getSelectedItem().getValue());
			usernameFilter.setValue(username.getValue().trim());
			listFilter.addPropertyFilter("userName", usernameFilter);
		}
		if (nameCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			nameFilter.setFilterType((StringFilterType) nameType.getSelectedItem().getValue());
			nameFilter.setValue(name.getValue().trim());
			listFilter.addPropertyFilter("name", nameFilter);
		}
		// Collects only the ticked types, so ticking superuser and subuser gives [SUPER_USER,
		// SUB_USER]. If usertypeCheckbox is checked but no type is ticked, the filter is still
		// added with an empty list.
		if (usertypeCheckbox.isChecked()) {
			ArrayList<UserType> usertypes = new ArrayList<UserType>();
			if (superuser.isChecked()) {
				usertypes.add(UserType.SUPER_USER);
			}
			if (poweruser.isChecked()) {
				usertypes.add(UserType.POWER_USER);
			}
			if (subuser.isChecked()) {
				usertypes.add(UserType.SUB_USER);
			}

			ArrayListFilter usertypeFilter = new ArrayListFilter();
			usertypeFilter.setShouldContain(true);
			usertypeFilter.setAllowNull(false);
			usertypeFilter.setValue(usertypes);

			listFilter.addPropertyFilter("userType", usertypeFilter);
		}
		if (emailCheckbox.isChecked()) {
			StringFilter addressFilter = new StringFilter();
			addressFilter.setFilterType((StringFilterType) emailType.getSelectedItem().getValue());
			// Same trimming as the other text criteria; the result is stored under the
			// emailAddress key.
			addressFilter.setValue(email.getValue().trim());

			listFilter.addPropertyFilter("emailAddress", addressFilter);

		}

		return listFilter;
	}

}
