/*
 * Wraps a control-side Policy entity for the policy screens, combining three sources. The stored
 * Policy is reloaded through PolicyFacade and supplies name, description, state, CDP and disk
 * safe. A PolicyCache entry supplies run statistics such as last and next run time, errors,
 * warnings and alerts. When the object is built from a dispatcher Policy, schedule, retention,
 * verification and application settings are copied into local fields. Entity getters read through
 * obj, while the copied settings live only in this object and their setters touch nothing else.
 * The cache entry is read at construction and again only on updateCacheStats, and compareTo sorts
 * policies by name.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.backup.server.om.pojo.MergeSchedule;
import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.cache.PolicyCache;
import com.dalralin.control.cache.PolicyCachePOJO;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.web.SelectablePOJO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectablePolicy extends SelectablePOJO<Policy, com.dalralin.backup.server.om.uuid.UUID> implements Comparable<SelectablePolicy> {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when PolicyCache has no entry for this id; every getter that reads it checks for null
	 * and returns null or a new empty set instead.
	 */
	protected PolicyCachePOJO cacheEntry;
	protected FrequencyType dppFrequencyType;
	protected FrequencyType mergeFrequencyType;
	protected CrontabEntry dppCrontabEntry;
	protected CrontabEntry mergeCrontabEntry;
	/**
	 * The default of 10 holds only for objects built from a dao Policy; the dispatcher constructor
	 * overwrites it with the dispatcher policy's value.
	 */
	protected Integer recoveryPointLimit = 10; 
	protected List<ArchiveScheduleInfo> archiveSchedules;
	protected boolean forceMD5 = false;
	protected boolean verifyChecksums = false;
	protected boolean multiVolumeSnapshot = false;
	protected boolean backupAllSQLServerInstances = false; 
	protected boolean skipAllVSSWriters = false;        
	protected String backingFileLocation = null;	
	
	protected Agent.AgentOSType agentOSType;
	/**
	 * These start as empty collections, so an object built from a dao Policy never hands out null
	 * here; the dispatcher constructor replaces them with the collections the dispatcher policy
	 * returns.
	 */
	protected Set<com.dalralin.web.dispatcher.pojo.Policy.ControlPanelInstance> controlPanelInstances = new HashSet<com.dalralin.web.dispatcher.pojo.Policy.ControlPanelInstance>();
	protected Set<com.dalralin.web.dispatcher.pojo.Policy.DatabaseInstance> databaseInstances = new HashSet<com.dalralin.web.dispatcher.pojo.Policy.DatabaseInstance>();
	protected FileBrowserSelectionModel fileBrowserSelectionModel = new  FileBrowserSelectionModel();
	protected List<FileExclusion> advancedExclusions = new ArrayList<FileExclusion>();
	protected MergeSchedule mergeSchedule;
	/**
	 * These Exchange defaults apply only until the dispatcher constructor copies the policy's own
	 * values.
	 */
	protected ExchangeVerifyFrequency exchangeVerifyFrequency =  ExchangeVerifyFrequency.NEVER_VERIFY;
	protected Boolean backUpAllExchangeInstances = false;
	protected Integer verifyAllFrequency = 0;
	protected Boolean truncateExchangeLogs = false; 	
	
	/**
	 * Builds the entity part through the dao constructor, looked up by the dispatcher policy's id,
	 * then fills the settings fields, which the other constructors leave at their defaults, from
	 * the dispatcher object.
	 */
	public SelectablePolicy(com.dalralin.web.dispatcher.pojo.Policy policy) {
		this(PolicyFacade.getInstance().findById(policy.getId()));
		cacheEntry = PolicyCache.getInstance().read(policy.getId());
		dppFrequencyType = policy.getFrequencyType();
		dppCrontabEntry = policy.getCrontabEntry();
		mergeFrequencyType = policy.getMergeFrequencyType();
		mergeCrontabEntry = policy.getMergeCrontabEntry();
		recoveryPointLimit = policy.getRecoveryPointLimit();
		archiveSchedules = policy.getArchiveSchedules();
		forceMD5 = policy.getForceMD5();
		verifyChecksums = policy.getVerifyChecksums();
		multiVolumeSnapshot = policy.getMultiVolumeSnapshot();
		// Maps the dispatcher's OS type to Agent.AgentOSType by position, so both enums must
		// declare their constants in the same order; the n-th dispatcher constant becomes the n-th
		// Agent constant.
		agentOSType = Agent.AgentOSType.values()[policy.getAgentOSType().ordinal()];
		skipAllVSSWriters = policy.getSkipAllVSSWriters();
		controlPanelInstances = policy.getControlPanelInstances();
		databaseInstances = policy.getDatabaseInstances();
		fileBrowserSelectionModel = policy.getFileBrowserSelectionModel();
		advancedExclusions = policy.getAdvancedFileExcludes();
		archiveSchedules = policy.getArchiveSchedules();
		mergeSchedule = policy.getMergeSchedule();
		backingFileLocation = policy.getBackingFileLocation();
		backupAllSQLServerInstances = policy.getBackupALLSQLServerInstances();
		exchangeVerifyFrequency = policy.getExchangeVerifyFrequency();
		backUpAllExchangeInstances = policy.getBackUpAllExchangeInstances();
		verifyAllFrequency = policy.getverifyAllFrequency();
		truncateExchangeLogs = policy.getTruncateExchangeLogs();
	}
	
	/**
	 * Starts from the given entity, then swaps in the copy PolicyFacade loads by the same id when
	 * one exists, so getters show stored values rather than the caller's instance; if none is
	 * found, the passed object stays wrapped.
	 */
	public SelectablePolicy(com.dalralin.control.dao.pojo.Policy target) {
		super(target);
		Policy o = PolicyFacade.getInstance().findById(target.getId());
		if (o != null) {
			setObject(o);
		}
		PolicyCachePOJO pojo = PolicyCache.getInstance().read(target.getId());
		cacheEntry = pojo;
	}

	public SelectablePolicy(com.dalralin.control.dao.pojo.Policy target,
			Boolean selected) {
		this(target);
		this.selected = selected;
	}

	public CDP getCdp() {
		return obj.getCdp();
	}

	public void setCdp(CDP cdp) {
		obj.setCdp(cdp);
	}
	
	/**
	 * Expects a CDP to be set on the policy.
	 */
	public String getCDPServerName() {
		return getCdp().getName();
	}

	public String getDescription() {
		return obj.getDescription();
	}

	public void setDescription(String description) {
		obj.setDescription(description);
	}

	public DiskSafe getDiskSafe() {
		return obj.getDiskSafe();
	}

	/**
	 * Expects a disk safe to be set, unlike getAgent below, which tolerates none.
	 */
	public String getDiskSafeName() {
		return obj.getDiskSafe().getName();
	}
	
	public Agent getAgent() {
		return obj.getDiskSafe() != null ? obj.getDiskSafe().getAgent() : null;
	}

	public boolean getEnabled() {
		return obj.getEnabled();
	}

	public String getName() {
		return obj.getName();
	}

	public Date getLastEditedOn() {
		return obj.getLastEditedOn();
	}

	public Date getLastRunTime() {
		return cacheEntry != null ? cacheEntry.getLastRunTime() : null;
	}

	/**
	 * A disabled policy reports no next run time even when the cache holds one; otherwise it
	 * returns the cached value, or null without a cache entry.
	 */
	public Date getNextRunTime() {
		return getEnabled() ? (cacheEntry != null ? cacheEntry.getNextRunTime() : null) : null;
	}

	public com.dalralin.control.dao.hibernate.entity.Policy.PolicyFrequencyType getFrequencyType() {
		return obj.getFrequencyType();
	}

	public com.dalralin.control.dao.hibernate.entity.Policy.PolicyState getState() {
		return obj.getState();
	}

	/**
	 * The empty set returned without a cache entry is new on each call, so adding to it changes
	 * nothing stored.
	 */
	public Collection<String> getErrors() {
		return cacheEntry != null ? cacheEntry.getErrors() : new HashSet<String>();
	}

	public Collection<String> getWarnings() {
		return cacheEntry != null ? cacheEntry.getWarnings() : new HashSet<String>();
	}
	
	public Collection<PolicyCachePOJO.PolicyAlert> getAlerts() {
		return cacheEntry != null ? cacheEntry.getAlerts() : new HashSet<PolicyCachePOJO.PolicyAlert>();
	}

	/**
	 * Re-reads the cache entry for the wrapped policy's id, so last and next run times, errors,
	 * warnings and alerts reflect the cache as of this call; without it they keep the values read
	 * at construction.
	 */
	public void updateCacheStats() {
		cacheEntry = PolicyCache.getInstance().read(obj.getId());
	}

	public FrequencyType getDPPScheduleFrequencyType() {
		return dppFrequencyType;
	}
	
	public void setDPPScheduleFrequencyType(FrequencyType dppFrequencyType) {
		this.dppFrequencyType = dppFrequencyType;
	}

	public CrontabEntry getDPPScheduleCrontabEntry() {
		return dppCrontabEntry;
	}
	
	public void setDPPScheduleCrontabEntry(CrontabEntry crontabEntry) {
		this.dppCrontabEntry = crontabEntry;
	}	
	
	public FrequencyType getMergeScheduleFrequencyType() {
		return mergeFrequencyType;
	}
	public void setMergeScheduleFrequencyType(
			FrequencyType mergeFrequencyType) {
		this.mergeFrequencyType = mergeFrequencyType;
	}

	public CrontabEntry getMergeScheduleCrontabEntry() {
		return mergeCrontabEntry;
	}
	public void setMergeScheduleCrontabEntry(CrontabEntry mergeCrontabEntry) {
		this.mergeCrontabEntry = mergeCrontabEntry;
	}	
	
	public List<ArchiveScheduleInfo> getArchiveSchedules() {
		return archiveSchedules;
	}

	public void setArchiveSchedules(List<ArchiveScheduleInfo> archiveSchedules) {
		this.archiveSchedules = archiveSchedules;
	}

	public Integer getRecoveryPointLimit() {
		return recoveryPointLimit;
	}
	public void setRecoveryPointLimit(Integer limit) {
		this.recoveryPointLimit = limit;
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

	public Boolean getBackupAllSQLServerInstances() {
		return backupAllSQLServerInstances;
	}	
	
	public void setBackupAllSQLServerInstances(Boolean backupAllSQLServerInstances) {
		this.backupAllSQLServerInstances =  backupAllSQLServerInstances;
	}
	
	public Agent.AgentOSType getAgentOSType() {
		return agentOSType;
	}
	public void setAgentOSType(Agent.AgentOSType agentOSType) {
		this.agentOSType = agentOSType;
	}

	public Boolean getSkipAllVSSWriters() {
		return skipAllVSSWriters;
	}

	public void setSkipAllVSSWriters(Boolean skipAllVSSWriters) {
		this.skipAllVSSWriters = skipAllVSSWriters;
	}
	
	public Set<com.dalralin.web.dispatcher.pojo.Policy.ControlPanelInstance> getControlPanelInstances() {
		return this.controlPanelInstances;
	}
	public void setControlPanelInstances(Set<com.dalralin.web.dispatcher.pojo.Policy.ControlPanelInstance> instances) {
		this.controlPanelInstances = instances;
	}


	public Set<com.dalralin.web.dispatcher.pojo.Policy.DatabaseInstance> getDatabaseInstances() {
		return databaseInstances;
	}
	public void setDatabaseInstances(Set<com.dalralin.web.dispatcher.pojo.Policy.DatabaseInstance> databaseInstances) {
		this.databaseInstances = databaseInstances;
	}
	
	public FileBrowserSelectionModel getFileBrowserSelectionModel() {
		return this.fileBrowserSelectionModel;
	}
	
	public void setFileBrowserSelectionModel(FileBrowserSelectionModel selection) {
		this.fileBrowserSelectionModel = selection;
	}
	
	public List<FileExclusion> getAdvancedExclusions() {
		return this.advancedExclusions;
	}

	public void setAdvancedExclusions(List<FileExclusion> advancedExclusions) {
		this.advancedExclusions = advancedExclusions;
	}

	public MergeSchedule getMergeSchedule() {
		return mergeSchedule;
	}

	/**
	 * Also copies the schedule's crontab entry and frequency type into the merge fields, so their
	 * getters match the new schedule; the argument must not be null because it is dereferenced
	 * right after being stored.
	 */
	public void setMergeSchedule(MergeSchedule mergeSchedule) {
		this.mergeSchedule = mergeSchedule;
		setMergeScheduleCrontabEntry(mergeSchedule.getMergeCrontabEntry());
		setMergeScheduleFrequencyType(mergeSchedule.getMergeFrequencyType());
	}
	
	/**
	 * Both merge times are null until a merge schedule is set, either by the dispatcher
	 * constructor or by setMergeSchedule.
	 */
	public Date getMergeLastExecutionTime() {
		return mergeSchedule != null ? mergeSchedule.getMergeLastExecutionTime() : null;
	}
	
	public Date getMergeNextExecutionTime() {		
		return  mergeSchedule != null ? mergeSchedule.getMergeNextExecutionTime() : null;
	}


public String getBackingFileLocation() {
	return backingFileLocation;
}

public void setBackingFileLocation(String backingFileLocation) {
	this.backingFileLocation = backingFileLocation;
}
	
public ExchangeVerifyFrequency getExchangeVerifyFrequency(){
	return exchangeVerifyFrequency;
}

public Boolean getBackUpAllExchangeInstances(){
	
	return backUpAllExchangeInstances;
}

public Integer getverifyAllFrequency(){
	return verifyAllFrequency;
}

public Boolean getTruncateExchangeLogs(){
	return truncateExchangeLogs;
}

	@Override
	public int compareTo(SelectablePolicy policy) {
		if (this.getName() == null && policy.getName() != null) {
			return 1;
		}
		if (this.getName() != null && policy.getName() == null) {
			return -1;
		}
		if (this.getName() == null && policy.getName() == null) {
			return 0;
		}
		return getName().compareTo(policy.getName());
	}
}
