/*
 * Builds the filter for the agent list from a dialog where each checkbox switches one criterion
 * on. validate rejects an enabled text criterion left blank and an enabled OS criterion with no OS
 * ticked. getListFilter then adds one property filter per enabled criterion, keyed by the agent
 * property path it matches. The onCreate$ handlers preselect the first entry of each match-type
 * combobox, so a selection exists when the filter is built.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.IntegerFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;

public class BasicFilterWindow extends MinimalFilterWindow<SelectableAgent> {
	private static final long serialVersionUID = 1L;
	
	protected Checkbox descCheckbox;
	protected Combobox descType;
	protected Textbox description;

	protected Checkbox hostCheckbox;
	protected Combobox hostType;
	protected Textbox hostname;

	/**
	 * osTypeCheckbox switches the OS criterion on; the three boxes below pick which OS types
	 * match.
	 */
	protected Checkbox osTypeCheckbox;
	protected Checkbox linuxType;
	protected Checkbox windowsType;
	protected Checkbox unknownType;
	
	protected Combobox cdpServerType;
	protected Checkbox cdpServerCheckbox;
	protected Textbox cdpServer;
	
	protected Checkbox portNumCheckbox;
	protected Intbox portNumMin;
	protected Intbox portNumMax;
	
	
	public void onCreate$hostType(Event event) {
		hostType.setSelectedIndex(0);
	}
	public void onCreate$descType(Event event) {
		descType.setSelectedIndex(0);		
	}
	public void onCreate$cdpServerType(Event event) {
		cdpServerType.setSelectedIndex(0);
	}
	@Override
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		String n;

		// Each check throws at the first failure, so only one field is flagged at a time; text
		// made only of whitespace counts as empty.
		if(descCheckbox.isChecked()) {
			n = description.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(description, ELFunctions.getMessage("Errors.UI.description-cannot-be-empty"));
			}
		}
		
		if(hostCheckbox.isChecked()) {
			n = hostname.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(hostname, ELFunctions.getMessage("Messages.UI.hostname-cannot-be-empty"));
			}			
		}		
		if(cdpServerCheckbox.isChecked()) {
			n = cdpServer.getValue();
			if(n == null || n.trim().equals("")) {
				throw new WrongValueException(cdpServer, ELFunctions.getMessage("Messages.UI.cdp-server-name-cannot-be-empty"));
			}			
		}
		// With the OS criterion on, at least one of Windows, Linux or unknown must be ticked; the
		// port bounds are not checked here.
		if(osTypeCheckbox.isChecked()) {
			if(!windowsType.isChecked() && !linuxType.isChecked() && !unknownType.isChecked()) {
				throw new WrongValueException(osTypeCheckbox, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-os"));
			}
		}

		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	@Override
	public AgentListFilter getListFilter() {
		AgentListFilter filter = new AgentListFilter();

		if(descCheckbox.isChecked()) {
			StringFilter descFilter = new StringFilter();
			// Each combobox item's value must be a StringFilterType, and reading it relies on the
			// selection made in onCreate.
			StringFilterType type = (StringFilterType) descType.getSelectedItem().getValue();
			descFilter.setFilterType(type);
			// The stored value is trimmed, so "  web01 " filters on "web01".
			descFilter.setValue(description.getValue().trim());
			filter.addPropertyFilter("description", descFilter);
		}

		if(hostCheckbox.isChecked()) {
			StringFilter hostFilter = new StringFilter();
			StringFilterType type = (StringFilterType) hostType.getSelectedItem().getValue();
			hostFilter.setFilterType(type);
			hostFilter.setValue(hostname.getValue().trim());
			filter.addPropertyFilter("hostname", hostFilter);
		}

		if(osTypeCheckbox.isChecked()) {
			// Types are added in a fixed order, so ticking Linux and unknown gives [LINUX,
			// UNKNOWN] whatever order they were ticked in.
			ArrayList<OSType> types = new ArrayList<OSType>();
			if(linuxType.isChecked()) {
				types.add(OSType.LINUX);
			}
			if(windowsType.isChecked()) {
				types.add(OSType.WINDOWS);
			}
			if(unknownType.isChecked()) {
				types.add(OSType.UNKNOWN);
			}			
			ArrayListFilter typeFilter = new ArrayListFilter();
			typeFilter.setAllowNull(false);
			typeFilter.setShouldContain(true);
			typeFilter.setValue(types);
			filter.addPropertyFilter("agentOSType", typeFilter);
		}
		
		if(cdpServerCheckbox.isChecked()) {
			StringFilter nameFilter = new StringFilter();
			StringFilterType type = (StringFilterType) cdpServerType.getSelectedItem().getValue();
			nameFilter.setFilterType(type);
			nameFilter.setValue(cdpServer.getValue().trim());
			// The path "cdp.name" reaches into the agent's CDP and matches on the CDP server's
			// name.
			filter.addPropertyFilter("cdp.name", nameFilter);			
		}
		if(portNumCheckbox.isChecked()) {
			IntegerFilter portNumFilter = new IntegerFilter();
			// Bounds are passed as entered: an empty Intbox gives null, and a minimum above the
			// maximum is not rejected.
			portNumFilter.setMinValue(portNumMin.getValue());
			portNumFilter.setMaxValue(portNumMax.getValue());
			portNumFilter.setAllowNull(false);
			filter.addPropertyFilter("portNumber", portNumFilter);
		}

		return filter;
	}
}
