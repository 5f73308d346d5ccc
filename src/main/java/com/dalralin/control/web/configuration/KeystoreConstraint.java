/*
 * Requires a keystore path that is not blank and that ServerFacade reports as existing on the
 * server.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class KeystoreConstraint implements Constraint {
	public void validate(Component comp, Object value) throws WrongValueException {
		// Null, "" and "   " are rejected here with the empty-keystore message.
		if ((value == null) || ((String) value).trim().isEmpty())
			throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.keystore-cannot-be-empty"));
		String path = ((String) value).trim();
		// The trimmed path is checked, so leading or trailing spaces do not cause a lookup
		// failure.
		if (ServerFacade.pathExistsOnServer(path))
			return;
		throw new WrongValueException(comp, ELFunctions.getMessage("Messages.UI.could-not-find-keystore-on-server-filesystem"));
	}
}
