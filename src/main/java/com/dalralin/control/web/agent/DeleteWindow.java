/*
 * Generic delete dialog that adds an optional checkbox for also deleting the agent's disk safes.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.component.GenericDeleteWindow;

import org.zkoss.zul.Checkbox;

public class DeleteWindow<T extends SelectablePOJO<P, U>, P extends POJO<U>, U> extends GenericDeleteWindow<T, P, U> {
	private static final long serialVersionUID = 1L;

	protected Checkbox deleteDiskSafeCheckbox;

	public boolean isDeletingDiskSafes() {
		// If the page wires no checkbox to this field, the answer is false.
		return deleteDiskSafeCheckbox == null ? false : deleteDiskSafeCheckbox.isChecked();
	}
}
