/* Stand-in for the Control Server's database instance of a policy (a plain bean). */
package com.dalralin.control.dao.pojo;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public class DatabaseInstanceSpec implements Serializable {
	private static final long serialVersionUID = 1L;

	public DatabaseInstanceSpec() {
	}

	public DatabaseInstanceSpec(SupportedDatabaseType type, String hostname, Integer portNumber) {
		this.type = type;
		this.hostname = hostname;
		this.portNumber = portNumber;
	}

	protected SupportedDatabaseType type;
	protected String name;
	protected Boolean enabled = Boolean.TRUE;
	protected String hostname;
	protected Integer portNumber;
	protected String username;
	protected String password;
	protected Boolean backupAllDatabases = Boolean.TRUE;
	protected Set<String> includeDatabaseNames = new java.util.LinkedHashSet<String>();
	protected Boolean doTableStatsOption = Boolean.FALSE;
	protected String virtuozzoContainerID;
	protected Boolean useAlternateHostname = Boolean.FALSE;
	protected Boolean useAlternateDataDir = Boolean.FALSE;
	protected Boolean useAlternateInstallDir = Boolean.FALSE;
	protected String dataDir;
	protected String installDir;
	protected String advancedOptions;

	public SupportedDatabaseType getType() {
		return type;
	}

	public void setType(SupportedDatabaseType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public Integer getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getBackupAllDatabases() {
		return backupAllDatabases;
	}

	public void setBackupAllDatabases(Boolean backupAllDatabases) {
		this.backupAllDatabases = backupAllDatabases;
	}

	public Set<String> getIncludeDatabaseNames() {
		return includeDatabaseNames;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setIncludeDatabaseNames(Collection<String> includeDatabaseNames) {
		this.includeDatabaseNames = new java.util.LinkedHashSet<String>();
		if (includeDatabaseNames != null)
			this.includeDatabaseNames.addAll(includeDatabaseNames);
	}

	public Boolean getDoTableStatsOption() {
		return doTableStatsOption;
	}

	public void setDoTableStatsOption(Boolean doTableStatsOption) {
		this.doTableStatsOption = doTableStatsOption;
	}

	public String getVirtuozzoContainerID() {
		return virtuozzoContainerID;
	}

	public void setVirtuozzoContainerID(String virtuozzoContainerID) {
		this.virtuozzoContainerID = virtuozzoContainerID;
	}

	public Boolean getUseAlternateHostname() {
		return useAlternateHostname;
	}

	public void setUseAlternateHostname(Boolean useAlternateHostname) {
		this.useAlternateHostname = useAlternateHostname;
	}

	public Boolean getUseAlternateDataDir() {
		return useAlternateDataDir;
	}

	public void setUseAlternateDataDir(Boolean useAlternateDataDir) {
		this.useAlternateDataDir = useAlternateDataDir;
	}

	public Boolean getUseAlternateInstallDir() {
		return useAlternateInstallDir;
	}

	public void setUseAlternateInstallDir(Boolean useAlternateInstallDir) {
		this.useAlternateInstallDir = useAlternateInstallDir;
	}

	public String getDataDir() {
		return dataDir;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	public String getAdvancedOptions() {
		return advancedOptions;
	}

	public void setAdvancedOptions(String advancedOptions) {
		this.advancedOptions = advancedOptions;
	}

	/** The database servers a policy can back up. */
	public enum SupportedDatabaseType {
		MYSQL, SQLSERVER
	}

}
