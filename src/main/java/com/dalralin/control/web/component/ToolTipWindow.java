/*
 * Shows a tip, records the user's choice once it is dismissed, and hands control back to the
 * window that opened it. afterCompose wires the components and the button handler, and both the OK
 * button and the close icon run onClose.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Window;

/**
 * A tip popup with a "don't show this again" box. Its page holds a Checkbox
 * "dontShowAgainCheckbox" and a Button "okButton". On closing, a checked box stores "false" in the
 * current user's data under the user data key (the callers show the tip unless that value is
 * false); then the following event, if set, is posted to the tip's parent.
 */
public class ToolTipWindow extends Window implements AfterCompose {
	private static final long serialVersionUID = 1L;

	protected Checkbox dontShowAgainCheckbox;

	protected String userDataKey;
	protected String followingEventName;

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void setUserDataKey(String userDataKey) {
		this.userDataKey = userDataKey;
	}

	public void setFollowingEventName(String followingEventName) {
		this.followingEventName = followingEventName;
	}

	public void onClick$okButton(Event event) {
		onClose();
	}

	@Override
	public void onClose() {
		// Nothing is stored when no key is set or the box is unchecked, so the tip shows again
		// next time.
		if (userDataKey != null && dontShowAgainCheckbox != null && dontShowAgainCheckbox.isChecked()) {
			SessionUtil.setUserData(userDataKey, Boolean.FALSE.toString());
		}
		// The parent is read before detach(), which clears it, so the following event still has a
		// target.
		Component parent = getParent();
		detach();
		if (followingEventName != null && parent != null) {
			Events.postEvent(new Event(followingEventName, parent, null));
		}
	}
}
