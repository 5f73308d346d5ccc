/*
 * Checks a group name typed into a ZK input field. A name is rejected if it is empty, if it is
 * longer than 255 characters, or if another group already uses it. The group being edited in an
 * enclosing EditWindow may keep its own name.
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

public class NameConstraint implements Constraint {

	public void validate(Component comp, Object value) throws WrongValueException {
		// trim() strips only characters up to space, so a value made only of character 160
		// survives it. The second test deletes every character 160 and rejects what remains if it
		// is empty.
		if (value == null || ((String) value).trim().isEmpty()
				|| ((String) value).replace(String.valueOf((char) 160), "").isEmpty()) {
			throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
		}
		if (value.toString().length() > 255) {
			String errorMsg = ELFunctions.getMessageWithParams("Messages.UI.name-must-be-x-characters-or-less", 255);
			throw new WrongValueException(comp, errorMsg);
		}
		// A null lookup means no group has this exact name, so the name is free.
		Group group = GroupFacade.getInstance().getGroupByName(value.toString());
		if (group == null) {
			return;
		}
		MinimalAbstractWindow<?, ?, ?> dialog = WebUtil.getParentByClass(comp, EditWindow.class);
		if (dialog != null && group.getId().equals(dialog.getObject().getId())) {
			// the group being edited keeps its own name
			return;
		}
		throw new WrongValueException(comp, ELFunctions.getMessage("Errors.UI.name-is-in-use"));
	}

}
