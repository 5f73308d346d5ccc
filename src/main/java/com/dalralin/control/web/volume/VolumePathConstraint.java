/*
 * ZK constraint that rejects a missing or blank volume path with the same localized message;
 * unlike the replication constraints, it fails on null.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class VolumePathConstraint implements Constraint {
	public static final String PARENT_DIR = "..";
	
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if (value == null) {
			throw new WrongValueException(comp,ELFunctions.getMessage("Errors.UI.path-cannot-be-empty"));
		}

		// A non-string value makes this cast throw ClassCastException.
		String volumePath = (String) value;
		if (volumePath.trim().isEmpty()) {
			throw new WrongValueException(comp,ELFunctions.getMessage("Errors.UI.path-cannot-be-empty"));
		}
	}
}
