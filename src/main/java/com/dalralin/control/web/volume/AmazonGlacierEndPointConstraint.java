/*
 * Null passes and a non-string value is marked invalid. A visible field must hold text other than
 * whitespace, or the field-can-not-be-empty message is raised.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.i18n.I18NUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class AmazonGlacierEndPointConstraint implements Constraint {

	@Override
	public void validate(Component comp, Object value)throws WrongValueException {
		if( value == null ) return;
		if( ! (value instanceof String) ) {
			throw new WrongValueException(comp, I18NUtil.getLocalizedMessage("Labels.UI.invalid") );
		}
		// The visibility check follows the type check, so a hidden field still rejects
		// non-strings.
		if( ! comp.isVisible() ) return;

		String s = (String) value;
		if(s.trim().isEmpty()){
			throw new WrongValueException(comp, I18NUtil.getLocalizedMessage("Messages.Main.field-can-not-be-empty") );
		}
	}
	

}
