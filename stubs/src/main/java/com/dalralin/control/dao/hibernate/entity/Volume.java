/* Stand-in for the Control Server's volume entity; the console uses only its replication actions. */
package com.dalralin.control.dao.hibernate.entity;

public final class Volume {
	private Volume() {
	}

	/** What a CDP server does after replicating a disk safe. */
	public enum ReplicationAction {
		NONE("Labels.UI.replication-action-none"),
		EXECUTE_SCRIPT("Labels.UI.replication-action-execute-script"),
		AMAZON_GLACIER("Labels.UI.replication-action-amazon-glacier");

		private final String msgKey;

		ReplicationAction(String msgKey) {
			this.msgKey = msgKey;
		}

		/** The label bundle key naming this action. */
		public String getMsgKey() {
			return msgKey;
		}
	}
}
