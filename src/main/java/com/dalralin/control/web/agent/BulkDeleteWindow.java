/*
 * Bulk delete dialog for agents that adds one choice: whether their disk safes are deleted too.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.component.GenericBulkDeleteWindow;

import org.zkoss.zul.Checkbox;

public class BulkDeleteWindow extends GenericBulkDeleteWindow<SelectableAgent, Agent, UUID> {
	private static final long serialVersionUID = 1L;
	
	protected Checkbox deleteDiskSafesCheckbox;
	
	public boolean getDeleteDiskSafes() {
		// If the checkbox is absent, the choice reads as false.
		return deleteDiskSafesCheckbox != null ? deleteDiskSafesCheckbox.isChecked() : false;
	}
}
