/*
 * Validates a group description: blank passes, more than 255 characters fails, and a description
 * already held by another group fails. The only allowed reuse is inside an EditWindow whose group
 * is the one already holding it.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Constraint;

public class DescriptionConstraint implements Constraint {

	@Override
	public void validate(Component comp, Object value) throws WrongValueException {
		// Blank is judged after trimming, but the length check below uses the untrimmed text.
		if (value == null || ((String) value).trim().isEmpty()) {
			return;
		}

		if (value.toString().length() > 255) {
			final String errorMsg = ELFunctions.getMessageWithParams("Messages.UI.description-must-be-x-characters-or-less", 255);
			throw new WrongValueException(comp, errorMsg);
		}

		Group existing = GroupFacade.getInstance().getGroupByDescription(value.toString());

		// Group does not exist, that's good
		if (existing == null) {
			return;
		}

		// Find the parent window
		@SuppressWarnings("unchecked")
		final MinimalAbstractWindow<?, ?, ?> window = (MinimalAbstractWindow<?, ?, ?>) WebUtil.getParentByClass(comp, EditWindow.class);
		// Editing group X with its description unchanged finds X itself, so the ids match and no
		// error is raised.
		if (window != null && existing.getId().equals(window.getObject().getId())) {
			return;
		}

		throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.description-is-in-use"));
	}

}
