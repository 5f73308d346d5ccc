/* Stand-in for the Control Server's control panel instance of a policy (a plain bean). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import java.util.LinkedHashMap;
import java.util.Map;

public class ControlPanelInstance extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	/** The advanced option holding the verification log level (a ControlPanelVerificationLogLevel key). */
	public static final String CP_LOG_LEVEL_MSG_KEY = "cp.verify.log.level";

	protected UUID id;
	protected Boolean enabled = Boolean.TRUE;
	protected String name;
	protected String description;
	protected ControlPanelInstanceType type;
	protected String virtuozzoContainerID;
	protected String authScript;
	protected String listUsersScript;
	protected String login;
	protected String plugin;
	protected Map<String, String> advancedOptions = new LinkedHashMap<String, String>();

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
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

	public ControlPanelInstanceType getType() {
		return type;
	}

	public void setType(ControlPanelInstanceType type) {
		this.type = type;
	}

	public String getVirtuozzoContainerID() {
		return virtuozzoContainerID;
	}

	public void setVirtuozzoContainerID(String virtuozzoContainerID) {
		this.virtuozzoContainerID = virtuozzoContainerID;
	}

	public String getAuthScript() {
		return authScript;
	}

	public void setAuthScript(String authScript) {
		this.authScript = authScript;
	}

	public String getListUsersScript() {
		return listUsersScript;
	}

	public void setListUsersScript(String listUsersScript) {
		this.listUsersScript = listUsersScript;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public Map<String, String> getAdvancedOptions() {
		return advancedOptions;
	}

	/** Replaces the advanced options with a copy of the given ones (null = none). */
	public void setAdvancedOptions(Map<String, String> options) {
		this.advancedOptions = new LinkedHashMap<String, String>();
		if (options != null)
			this.advancedOptions.putAll(options);
	}

	public void setAdvancedOption(String key, String value) {
		if (value == null)
			advancedOptions.remove(key);
		else
			advancedOptions.put(key, value);
	}

	@Override
	public String toString() {
		return name;
	}

	/** The kinds of control panel a policy can back up. */
	public enum ControlPanelInstanceType {
		CPANEL, PLESK, VIRTUOZZO, PARALLELSPRO, INTERWORX, DIRECTADMIN, PARALLELS_H_SPHERE, LINUX, CUSTOM
	}

	/** How much a control panel verification logs; the value is the label key shown for it. */
	public enum ControlPanelVerificationLogLevel {
		STANDARD("Labels.UI.cp-verify-log-level-standard"), VERBOSE("Labels.UI.cp-verify-log-level-verbose"),
		DEBUG("Labels.UI.cp-verify-log-level-debug");

		private final String msgKey;

		ControlPanelVerificationLogLevel(String msgKey) {
			this.msgKey = msgKey;
		}

		public String getMsgKey() {
			return msgKey;
		}

		/** The level with this key or name (ignoring case); STANDARD when unset or unknown. */
		public static ControlPanelVerificationLogLevel fromString(String s) {
			if (s != null)
				for (ControlPanelVerificationLogLevel l : values())
					if (l.msgKey.equals(s) || l.name().equalsIgnoreCase(s.trim()))
						return l;
			return STANDARD;
		}
	}

}
