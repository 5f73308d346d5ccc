/* Stand-in for the web dispatcher's policy transfer object: everything a policy holds on its CDP server (see README). */
package com.dalralin.web.dispatcher.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.backup.server.om.pojo.MergeSchedule;
import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;

/**
 * A policy as sent to and read from a CDP server. The enums are mapped by ordinal to the
 * console's own enums, so their constants keep the same order.
 */
public class Policy implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Same order as the agent pojo's AgentOSType. */
	public enum AgentOSType {
		UNKNOWN, WINDOWS, LINUX
	}

	/** Same order as the control panel pojo's ControlPanelInstanceType. */
	public enum ControlPanelInstanceType {
		CPANEL, PLESK, VIRTUOZZO, PARALLELSPRO, INTERWORX, DIRECTADMIN, PARALLELS_H_SPHERE, LINUX, CUSTOM
	}

	/** Same order as DatabaseInstanceSpec.SupportedDatabaseType. */
	public enum DatabaseInstanceType {
		MYSQL, SQLSERVER
	}

	private UUID id;
	private UUID cdpId;
	private UUID userId;
	private UUID diskSafeId;
	private String name;
	private String description;
	private Boolean enabled = Boolean.TRUE;
	private FrequencyType frequencyType;
	private CrontabEntry crontabEntry;
	private FrequencyType mergeFrequencyType;
	private CrontabEntry mergeCrontabEntry;
	private MergeSchedule mergeSchedule;
	private Integer recoveryPointLimit;
	private List<ArchiveScheduleInfo> archiveSchedules = new ArrayList<ArchiveScheduleInfo>();
	private Integer archiveSchedulesMode;
	private Boolean forceMD5 = Boolean.FALSE;
	private Boolean verifyChecksums = Boolean.FALSE;
	private Boolean multiVolumeSnapshot = Boolean.FALSE;
	private Boolean skipAllVSSWriters = Boolean.FALSE;
	private Boolean backupALLSQLServerInstances = Boolean.FALSE;
	private AgentOSType agentOSType = AgentOSType.UNKNOWN;
	private Set<ControlPanelInstance> controlPanelInstances = new HashSet<ControlPanelInstance>();
	private Set<DatabaseInstance> databaseInstances = new HashSet<DatabaseInstance>();
	private FileBrowserSelectionModel fileBrowserSelectionModel;
	private List<FileExclusion> advancedFileExcludes = new ArrayList<FileExclusion>();
	private String backingFileLocation;
	private ExchangeVerifyFrequency exchangeVerifyFrequency = ExchangeVerifyFrequency.NEVER_VERIFY;
	private Boolean backUpAllExchangeInstances = Boolean.FALSE;
	private Integer verifyAllFrequency = 0;
	private Boolean truncateExchangeLogs = Boolean.FALSE;

	public UUID getId() {
		return id;
	}

	public void setUUID(UUID id) {
		this.id = id;
	}

	public UUID getCdpId() {
		return cdpId;
	}

	public void setCdpId(UUID cdpId) {
		this.cdpId = cdpId;
	}

	public UUID getUserId() {
		return userId;
	}

	public void setUserId(UUID userId) {
		this.userId = userId;
	}

	public UUID getDiskSafeId() {
		return diskSafeId;
	}

	public void setDiskSafeId(UUID diskSafeId) {
		this.diskSafeId = diskSafeId;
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

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public FrequencyType getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(FrequencyType frequencyType) {
		this.frequencyType = frequencyType;
	}

	public CrontabEntry getCrontabEntry() {
		return crontabEntry;
	}

	public void setCrontabEntry(CrontabEntry crontabEntry) {
		this.crontabEntry = crontabEntry;
	}

	public FrequencyType getMergeFrequencyType() {
		return mergeFrequencyType;
	}

	public void setMergeFrequencyType(FrequencyType mergeFrequencyType) {
		this.mergeFrequencyType = mergeFrequencyType;
	}

	public CrontabEntry getMergeCrontabEntry() {
		return mergeCrontabEntry;
	}

	public void setMergeCrontabEntry(CrontabEntry mergeCrontabEntry) {
		this.mergeCrontabEntry = mergeCrontabEntry;
	}

	/** The merge schedule with its run times, as the CDP server reports it (null when none). */
	public MergeSchedule getMergeSchedule() {
		return mergeSchedule;
	}

	public void setMergeSchedule(MergeSchedule mergeSchedule) {
		this.mergeSchedule = mergeSchedule;
	}

	public Integer getRecoveryPointLimit() {
		return recoveryPointLimit;
	}

	public void setRecoveryPointLimit(Integer recoveryPointLimit) {
		this.recoveryPointLimit = recoveryPointLimit;
	}

	public List<ArchiveScheduleInfo> getArchiveSchedules() {
		return archiveSchedules;
	}

	public void setArchiveSchedules(List<ArchiveScheduleInfo> archiveSchedules) {
		this.archiveSchedules = archiveSchedules;
	}

	/** How a bulk edit applies the archive schedules (the bulk edit window's mode value). */
	public Integer getArchiveSchedulesMode() {
		return archiveSchedulesMode;
	}

	public void setArchiveSchedulesMode(Integer archiveSchedulesMode) {
		this.archiveSchedulesMode = archiveSchedulesMode;
	}

	public Boolean getForceMD5() {
		return forceMD5;
	}

	public void setForceMD5(Boolean forceMD5) {
		this.forceMD5 = forceMD5;
	}

	public Boolean getVerifyChecksums() {
		return verifyChecksums;
	}

	public void setVerifyChecksums(Boolean verifyChecksums) {
		this.verifyChecksums = verifyChecksums;
	}

	public Boolean getMultiVolumeSnapshot() {
		return multiVolumeSnapshot;
	}

	public void setMultiVolumeSnapshot(Boolean multiVolumeSnapshot) {
		this.multiVolumeSnapshot = multiVolumeSnapshot;
	}

	public Boolean getSkipAllVSSWriters() {
		return skipAllVSSWriters;
	}

	public void setSkipAllVSSWriters(Boolean skipAllVSSWriters) {
		this.skipAllVSSWriters = skipAllVSSWriters;
	}

	public Boolean getBackupALLSQLServerInstances() {
		return backupALLSQLServerInstances;
	}

	public void setBackupALLSQLServerInstances(Boolean backupALLSQLServerInstances) {
		this.backupALLSQLServerInstances = backupALLSQLServerInstances;
	}

	public AgentOSType getAgentOSType() {
		return agentOSType;
	}

	public void setAgentOSType(AgentOSType agentOSType) {
		this.agentOSType = agentOSType;
	}

	public Set<ControlPanelInstance> getControlPanelInstances() {
		return controlPanelInstances;
	}

	public void setControlPanelInstances(Set<ControlPanelInstance> controlPanelInstances) {
		this.controlPanelInstances = controlPanelInstances;
	}

	public Set<DatabaseInstance> getDatabaseInstances() {
		return databaseInstances;
	}

	public void setDatabaseInstances(Set<DatabaseInstance> databaseInstances) {
		this.databaseInstances = databaseInstances;
	}

	public FileBrowserSelectionModel getFileBrowserSelectionModel() {
		return fileBrowserSelectionModel;
	}

	public void setFileBrowserSelectionModel(FileBrowserSelectionModel fileBrowserSelectionModel) {
		this.fileBrowserSelectionModel = fileBrowserSelectionModel;
	}

	public List<FileExclusion> getAdvancedFileExcludes() {
		return advancedFileExcludes;
	}

	public void setAdvancedFileExcludes(List<FileExclusion> advancedFileExcludes) {
		this.advancedFileExcludes = advancedFileExcludes;
	}

	public String getBackingFileLocation() {
		return backingFileLocation;
	}

	public void setBackingFileLocation(String backingFileLocation) {
		this.backingFileLocation = backingFileLocation;
	}

	public ExchangeVerifyFrequency getExchangeVerifyFrequency() {
		return exchangeVerifyFrequency;
	}

	public void setExchangeVerifyFrequency(ExchangeVerifyFrequency exchangeVerifyFrequency) {
		this.exchangeVerifyFrequency = exchangeVerifyFrequency;
	}

	public Boolean getBackUpAllExchangeInstances() {
		return backUpAllExchangeInstances;
	}

	public void setBackUpAllExchangeInstances(Boolean backUpAllExchangeInstances) {
		this.backUpAllExchangeInstances = backUpAllExchangeInstances;
	}

	/** Spelt as the console calls it. */
	public Integer getverifyAllFrequency() {
		return verifyAllFrequency;
	}

	public void setVerifyAllFrequency(Integer verifyAllFrequency) {
		this.verifyAllFrequency = verifyAllFrequency;
	}

	public Boolean getTruncateExchangeLogs() {
		return truncateExchangeLogs;
	}

	public void setTruncateExchangeLogs(Boolean truncateExchangeLogs) {
		this.truncateExchangeLogs = truncateExchangeLogs;
	}

	/** A control panel (cPanel, Plesk, ...) whose accounts the policy backs up. */
	public class ControlPanelInstance implements Serializable {
		private static final long serialVersionUID = 1L;

		private UUID id;
		private Boolean enabled = Boolean.TRUE;
		private String name;
		private String description;
		private ControlPanelInstanceType type;
		private Map<String, String> options = new HashMap<String, String>();
		private String authScript;
		private String listUsersScript;

		public UUID getId() {
			return id;
		}

		public void setUUID(UUID id) {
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

		public Map<String, String> getOptions() {
			return options;
		}

		public void setOptions(Map<String, String> options) {
			this.options = options == null ? new HashMap<String, String>() : options;
		}

		public String getAuthScript() {
			return authScript;
		}

		public void setAuthScript(String authScript) {
			this.authScript = authScript;
		}

		public String getListUsersString() {
			return listUsersScript;
		}

		public void setListUsersScript(String listUsersScript) {
			this.listUsersScript = listUsersScript;
		}
	}

	/** A database server (MySQL, SQL Server) whose databases the policy backs up. */
	public class DatabaseInstance implements Serializable {
		private static final long serialVersionUID = 1L;

		private Boolean enabled = Boolean.TRUE;
		private String name;
		private Boolean useAlternateHostName = Boolean.FALSE;
		private String hostName;
		private Integer portNumber;
		private String baseDirectory;
		private String dataDirectory;
		private Boolean useAlternateBaseDirectory = Boolean.FALSE;
		private Boolean useAlternateDataDirectory = Boolean.FALSE;
		private String options;
		private String password;
		private String userName;
		private DatabaseInstanceType type;
		private String virtuozzoContainerId;
		private Boolean backupAllDatabases = Boolean.TRUE;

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

		public Boolean getUseAlternateHostName() {
			return useAlternateHostName;
		}

		public void setUseAlternateHostName(Boolean useAlternateHostName) {
			this.useAlternateHostName = useAlternateHostName;
		}

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		public Integer getPortNumber() {
			return portNumber;
		}

		public void setPortNumber(Integer portNumber) {
			this.portNumber = portNumber;
		}

		public String getBaseDirectory() {
			return baseDirectory;
		}

		public void setBaseDirectory(String baseDirectory) {
			this.baseDirectory = baseDirectory;
		}

		public String getDataDirectory() {
			return dataDirectory;
		}

		public void setDataDirectory(String dataDirectory) {
			this.dataDirectory = dataDirectory;
		}

		public Boolean getUseAlternateBaseDirectory() {
			return useAlternateBaseDirectory;
		}

		public void setUseAlternateBaseDirectory(Boolean useAlternateBaseDirectory) {
			this.useAlternateBaseDirectory = useAlternateBaseDirectory;
		}

		public Boolean getUseAlternateDataDirectory() {
			return useAlternateDataDirectory;
		}

		public void setUseAlternateDataDirectory(Boolean useAlternateDataDirectory) {
			this.useAlternateDataDirectory = useAlternateDataDirectory;
		}

		public String getOptions() {
			return options;
		}

		public void setOptions(String options) {
			this.options = options;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public DatabaseInstanceType getType() {
			return type;
		}

		public void setType(DatabaseInstanceType type) {
			this.type = type;
		}

		public String getVirtuozzoContainerId() {
			return virtuozzoContainerId;
		}

		public void setVirtuozzoContainerId(String virtuozzoContainerId) {
			this.virtuozzoContainerId = virtuozzoContainerId;
		}

		public Boolean getBackupAllDatabases() {
			return backupAllDatabases;
		}

		public void setBackupAllDatabases(Boolean backupAllDatabases) {
			this.backupAllDatabases = backupAllDatabases;
		}
	}
}
