/* Stand-in for the Control Server's backup policy record (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyFrequencyType;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import java.util.Date;

public class Policy extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String description;
	protected CDP cdp;
	protected DiskSafe diskSafe;
	protected Boolean enabled = Boolean.TRUE;
	protected Date lastEditedOn;
	protected PolicyFrequencyType frequencyType;
	protected PolicyState state = PolicyState.UNKNOWN;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CDP getCdp() {
		return cdp;
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
	}

	public DiskSafe getDiskSafe() {
		return diskSafe;
	}

	public void setDiskSafe(DiskSafe diskSafe) {
		this.diskSafe = diskSafe;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Date getLastEditedOn() {
		return lastEditedOn;
	}

	public void setLastEditedOn(Date lastEditedOn) {
		this.lastEditedOn = lastEditedOn;
	}

	public PolicyFrequencyType getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(PolicyFrequencyType frequencyType) {
		this.frequencyType = frequencyType;
	}

	public PolicyState getState() {
		return state;
	}

	public void setState(PolicyState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return name;
	}

}
