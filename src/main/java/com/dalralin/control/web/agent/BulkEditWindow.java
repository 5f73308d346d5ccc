/*
 * Bulk edit dialog for agents with a single editable field, the port number; submitting raises the
 * "onBulkEditItem" event.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.component.MinimalAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zul.Intbox;

public class BulkEditWindow extends MinimalAbstractWindow<SelectableAgent, Agent, UUID> {
	private static final long serialVersionUID = 1L;
	
	protected Intbox portNumber;
	
	/**
	 * Returns null when the box is empty.
	 */
	public Integer getPortNumber() {
		return portNumber.getValue();
	}
	
	public void setPortNumber(Integer portNumber) {
		this.portNumber.setValue(portNumber);
	}
	
	@Override
	public void validate() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		try {
			// Reading the Intbox runs its conversion and constraint, throwing WrongValueException
			// on bad input. That error is collected and rethrown as a WrongValuesException so the
			// box is marked. An empty box reads as null and passes.
			portNumber.getValue();
		} catch(WrongValueException ex) {
			exs.add(ex);
		}
		if(!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}

	}
	@Override
	public String getSubmitEvent() {
		return "onBulkEditItem";
	}
}
