/* Stand-in for the Control Server's scheduled-task definition (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;

public class TaskInstance extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String description;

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

}
