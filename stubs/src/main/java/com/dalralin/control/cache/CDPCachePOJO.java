/* Stand-in for the Control Server's cached CDP state: a registered CDP server's status as last read. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.om.uuid.UUID;

import java.io.Serializable;
import java.util.Date;

/** Status of one registered CDP server, read by {@link CDPCache}. */
public class CDPCachePOJO implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected boolean enabled;
	protected Status status = Status.UNKNOWN;
	protected boolean sendingToCDP;
	protected Date readOn = new Date();

	public CDPCachePOJO(UUID id, String name, boolean enabled, Status status) {
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.status = status;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Status getStatus() {
		return status;
	}

	/** True while the console is pushing changes to this CDP server. */
	public boolean isSendingToCDP() {
		return sendingToCDP;
	}

	public void setSendingToCDP(boolean sendingToCDP) {
		this.sendingToCDP = sendingToCDP;
	}

	/** When this status was read. */
	public Date getReadOn() {
		return readOn;
	}
}
