/*
 * Filter dialog for the CDP server list, where each criterion is a checkbox that enables it plus
 * the inputs that define it. validate() checks the enabled criteria and stops at the first bad one
 * with a WrongValueException bound to the offending input. getListFilter() then turns each enabled
 * criterion into a property filter on a new CDPListFilter, so callers must run validate() first.
 * The three getSelected* helpers turn checked options into enum lists that both methods use.
 * afterCompose wires fields and onClick$/onCreate$ handlers by component id, and cancel just
 * detaches the window.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.hibernate.entity.CDP;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class BasicFilterWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	
	/**
	 * ConventionWires fills these fields from child components with matching ids; each group has
	 * an enabling *Checkbox plus the options or inputs it governs.
	 */
	protected Checkbox stateCheckbox;
	protected Checkbox enabled;
	protected Checkbox disabled;
	
	protected Row statusRow;
	protected Checkbox statusCheckbox;
	protected Checkbox unknownStatus;
	protected Checkbox okStatus;
	protected Checkbox warnStatus;
	protected Checkbox errorStatus;
	
	protected Checkbox hostnameCheckbox;
	protected Combobox hostnameType;
	protected Textbox hostname;
	
	protected Checkbox nameCheckbox;
	protected Combobox nameType;
	protected Textbox name;
	
	protected Checkbox descCheckbox;
	protected Combobox descType;
	protected Textbox description;
	
	protected Checkbox osCheckbox;
	protected Checkbox windows;
	protected Checkbox linux;
	protected Checkbox unknown;
	
	protected Checkbox productCheckbox;
	protected Checkbox enterprise;
	protected Checkbox advanced;
	
	protected Checkbox versionCheckbox;
	protected Combobox versionType;
	protected Textbox version;
	
	protected Checkbox licenseCheckbox;
	protected Checkbox valid;
	protected Checkbox invalid;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}
	
	/**
	 * These onCreate handlers preselect the first match type, so getListFilter finds a selected
	 * item even if the user never opens the combobox.
	 */
	public void onCreate$versionType(Event e) {
		versionType.setSelectedIndex(0);
	}
	
	public void onCreate$hostnameType(Event e) {
		hostnameType.setSelectedIndex(0);
	}
	
	public void onCreate$nameType(Event e) {
		nameType.setSelectedIndex(0);
	}
	
	public void onCreate$descType(Event e) {
		descType.setSelectedIndex(0);
	}
	
	public void onClick$cancelButton(Event e) {
		detach();
	}
	
	/**
	 * Checks run in a fixed order and the first failure throws, so only one error shows at a time;
	 * the component passed to the exception decides where ZK displays the message.
	 */
	public void validate() {
		if(stateCheckbox.isChecked() && !enabled.isChecked() && !disabled.isChecked()) {
			throw new WrongValueException(disabled, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-state"));
		}
		
		if(hostnameCheckbox.isChecked()) {
			String h = hostname.getValue();
			// Whitespace-only input counts as empty: "   " trims to "" and is rejected, which
			// guarantees that getListFilter stores a non-empty trimmed value.
			if(h == null || h.trim().equals("")) {
				throw new WrongValueException(hostname, ELFunctions.getMessage("Messages.UI.hostname-cannot-be-empty"));
			}
		}
		
		if(nameCheckbox.isChecked()) {
			String n = name.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(name, ELFunctions.getMessage("Messages.UI.cdp-server-name-cannot-be-empty"));
			}
		}
		
		if(descCheckbox.isChecked()) {
			String n = description.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(description, ELFunctions.getMessage("Errors.UI.description-cannot-be-empty"));
			}
		}
		
		// Reuses getSelectedStatuses, so this check matches exactly what getListFilter will store.
		if(statusCheckbox.isChecked() && getSelectedStatuses().isEmpty()) {
			throw new WrongValueException(okStatus, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-status"));
		}
		
		if(versionCheckbox.isChecked()) {
			String n = version.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(version, ELFunctions.getMessage("Messages.UI.version-cannot-be-empty"));
			}
		}
		
		if(osCheckbox.isChecked() && !windows.isChecked() && !linux.isChecked() && !unknown.isChecked()) {
			throw new WrongValueException(linux, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-os"));
		}
		
		if(productCheckbox.isChecked() && !enterprise.isChecked() && !advanced.isChecked()) {
			throw new WrongValueException(advanced, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-product"));
		}
		
		if(licenseCheckbox.isChecked() && !valid.isChecked() && !invalid.isChecked()) {
			throw new WrongValueException(invalid, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-license"));
		}
	}
	
	/**
	 * Builds the CDP list filter from UI.
	 * This method assumes that validate() has been called first.
	 * @return CDPListFilter with values set from UI fields
	 */
	public CDPListFilter getListFilter() {
		// A criterion whose checkbox is unchecked adds nothing, so with no checkbox checked an
		// empty filter is returned.
		CDPListFilter filter = new CDPListFilter();
		if(hostnameCheckbox.isChecked()) {
			StringFilter hostnameFilter = new StringFilter();
			// The selected item's value holds the StringFilterType directly; a value of any other
			// type would fail this assignment with a ClassCastException.
			StringFilterType type = hostnameType.getSelectedItem().getValue();
			hostnameFilter.setFilterType(type);
			// The value is trimmed, so " srv01 " becomes "srv01"; validate() has already ensured
			// the trimmed value is not empty.
			hostnameFilter.setValue(hostname.getValue().trim());
			filter.addPropertyFilter("ipHost", hostnameFilter);
		}
		
		if(nameCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = nameType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(name.getValue().trim());
			filter.addPropertyFilter("name", nameFilter);
		}
		
		if(descCheckbox.isChecked()) {
			StringFilter descFilter = new StringFilter();
			StringFilterType type = descType.getSelectedItem().getValue();
			descFilter.setFilterType(type);
			descFilter.setValue(description.getValue().trim());
			filter.addPropertyFilter("description", descFilter);
		}
		
		if(statusCheckbox.isChecked()) {
			ArrayListFilter statusFilter = new ArrayListFilter();
			statusFilter.setValue(getSelectedStatuses());
			// Status, OS and product use the same list settings: null is not allowed and
			// shouldContain is true.
			statusFilter.setAllowNull(false);
			statusFilter.setShouldContain(true);
			filter.addPropertyFilter("status", statusFilter);
		}
		
		if(stateCheckbox.isChecked()) {
			BooleanFilter enabledFilter = new BooleanFilter();
			// Each allowed boolean comes from its own box: checking only enabled gives
			// allowTrue=true and allowFalse=false, while checking both allows either value.
			enabledFilter.setAllowFalse(disabled.isChecked());
			enabledFilter.setAllowTrue(enabled.isChecked());
			filter.addPropertyFilter("enabled", enabledFilter);
		}
		
		if(osCheckbox.isChecked()) {
			ArrayListFilter osFilter = new ArrayListFilter();
			osFilter.setValue(getSelectedOSs());
			osFilter.setAllowNull(false);
			osFilter.setShouldContain(true);
			filter.addPropertyFilter("osType", osFilter);
		}
		
		if(productCheckbox.isChecked()) {
			ArrayListFilter productFilter = new ArrayListFilter();
			productFilter.setValue(getSelectedProducts());
			productFilter.setAllowNull(false);
			productFilter.setShouldContain(true);
			filter.addPropertyFilter("productType", productFilter);
		}
		
		if(versionCheckbox.isChecked()) {
			StringFilter versionFilter = new StringFilter();
			StringFilterType type = versionType.getSelectedItem().getValue();
			versionFilter.setFilterType(type);
			versionFilter.setValue(version.getValue().trim());
			filter.addPropertyFilter("productVersion", versionFilter);
		}
		
		if(licenseCheckbox.isChecked()) {
			BooleanFilter licenseFilter = new BooleanFilter();
			// Uses the same mapping as the state filter: valid allows true and invalid allows
			// false.
			licenseFilter.setAllowFalse(invalid.isChecked());
			licenseFilter.setAllowTrue(valid.isChecked());
			filter.addPropertyFilter("licenseValid", licenseFilter);
		}
		
		return filter;
	}
	
	/**
	 * Returns one Status per checked box in a fixed order, so ok and error checked gives [OK,
	 * ERROR]. With none checked the list is empty, which validate() rejects when the status
	 * criterion is enabled.
	 */
	protected ArrayList<Status> getSelectedStatuses() {
		ArrayList<Status> statuses = new ArrayList<Status>();
		if(unknownStatus.isChecked()) {
			statuses.add(Status.UNKNOWN);
		}
		
		if(okStatus.isChecked()) {
			statuses.add(Status.OK);
		}
		
		if(warnStatus.isChecked()) {
			statuses.add(Status.WARNING);
		}
		
		if(errorStatus.isChecked()) {
			statuses.add(Status.ERROR);
		}
		
		return statuses;
	}
	
	/**
	 * Same pattern for operating systems, in the order WINDOWS, LINUX, UNKNOWN.
	 */
	protected ArrayList<OSType> getSelectedOSs() {
		ArrayList<OSType> oss = new ArrayList<OSType>();
		if(windows.isChecked()) {
			oss.add(OSType.WINDOWS);
		}
		
		if(linux.isChecked()) {
			oss.add(OSType.LINUX);
		}
		
		if(unknown.isChecked()) {
			oss.add(OSType.UNKNOWN);
		}
		return oss;
	}
	
	/**
	 * Same pattern for product editions, in the order ENTERPRISE then ADVANCED.
	 */
	protected ArrayList<CDP.CDPProductType> getSelectedProducts() {
		ArrayList<CDP.CDPProductType> products = new ArrayList<CDP.CDPProductType>();
		if(enterprise.isChecked()) {
			products.add(CDP.CDPProductType.ENTERPRISE);
		}
		
		if(advanced.isChecked()) {
			products.add(CDP.CDPProductType.ADVANCED);
		}
		return products;
	}
}
