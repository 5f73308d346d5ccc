/*
 * ZK input constraint that accepts only port numbers; a null value and an out-of-range value both
 * get the same error message.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class PortNumberConstraint implements Constraint {

	@Override
	public void validate(Component comp, Object value)
			throws WrongValueException {
		if( value == null ) {
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer"));
		}
		Integer integer = (Integer)value;
		// Both bounds are inclusive: 1 and 65535 pass, 0 and 65536 are rejected.
		if( integer < 1 || integer > 65535 ) {
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer"));
		}

	}

}
