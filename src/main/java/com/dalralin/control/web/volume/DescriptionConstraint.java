/*
 * A ZK constraint whose validate accepts every value for any component without raising.
 */
package com.dalralin.control.web.volume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class DescriptionConstraint implements Constraint {
	public void validate(Component comp, Object value) throws WrongValueException {
	}
}
