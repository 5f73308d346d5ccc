/*
 * ZK constraint that requires a limit: null and values of zero or less are rejected with localized
 * messages, so 0 or -5 fail while 1 passes.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class VolumeLimitsConstraint implements Constraint {
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if (value == null) {
			throw new WrongValueException(comp,ELFunctions.getMessage("Messages.UI.limit-can-not-be-empty"));
		}
		Integer integer = (Integer) value;
		if(integer <= 0) {
			throw new WrongValueException(comp,ELFunctions.getMessage("Messages.UI.limit-must-be-greater-than-zero"));
		}
	}
}
