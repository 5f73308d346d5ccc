/*
 * Supplies the policy-specific settings for the generic detail window through its overridden
 * hooks: a 450 by 450 modal size, the event queue name, and the create, delete and update event
 * names for policy dialogs.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.web.component.MinimalDetailWindow;

public class BasePolicyDetailWindow extends MinimalDetailWindow<SelectablePolicy, Policy, UUID> {
	private static final long serialVersionUID = 1L ;
	/**
	 * Height and width share the value 450, so the dialog is square unless one constant changes.
	 */
	private static final Integer MODAL_HEIGHT = 450;
	private static final Integer MODAL_WIDTH = 450;

	
	/**
	 * Gets this interactive modal dialogues height.
	 * @return <code>Integer</code>
	 */
	@Override
	public Integer getModalHeight() {
		return MODAL_HEIGHT;
	}
	/**
	 * Gets this interactive modal dialogs. width.
	 * @return <code>Integer</code>
	 */
	@Override
	public Integer getModalWidth() {
		return MODAL_WIDTH;
	}
	
	/**
	 * This components event queue name.
	 * @return <code>String</code>
	 */
	@Override
	protected String getEventQueueName() {
		// These names are plain strings, so anything that subscribes to this queue or to these
		// events must use exactly the same text.
		return "policyEventQueue";
	}
	/**
	 * This components on create event name.
	 * @return <code>String</code>
	 */
	@Override
	protected String getCreateEventName() {
		return "onPolicyCreated";
	}
	/**
	 * This components on delete event name.
	 * @return <code>String</code>
	 */
	@Override
	protected String getDeleteEventName() {
		return "onPolicyDeleted";
	}
	/**
	 * This components on update event name.
	 * @return <code>String</code>
	 */
	@Override
	protected String getUpdateEventName() {
		return "onPolicyUpdated";
	}
	
}
