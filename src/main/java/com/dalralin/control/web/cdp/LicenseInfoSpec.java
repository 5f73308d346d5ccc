/*
 * Holds license facts for one CDP as a serializable bean. The map constructor fills only the four
 * agent counts: it parses string values found under the key constants and keeps the defaults for
 * absent keys, leaving the other fields unset. The two exceeded getters compare a current count to
 * its licensed count. The expiry date is copied on the way in and on the way out, so callers never
 * share the stored Date.
 */
package com.dalralin.control.web.cdp;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class LicenseInfoSpec implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String LICENSE_AGENT_COUNT_KEY = "licenseAgentCount";
	public static final String LICENSE_VIRTUAL_AGENT_COUNT_KEY = "licenseVirtualAgentCount";	
	public static final String AGENT_COUNT_KEY = "agentCount";
	public static final String VIRTUAL_AGENT_COUNT_KEY = "virtualAgentCount";	
	protected Boolean trial;
	protected Boolean timeLimitReportEnabled;
	protected Boolean timeLimited;
	protected Boolean valid;
	protected Boolean pooledLicense;
	protected Boolean standardEdition;
	protected Boolean enterpriseEdition;
	protected Boolean advancedEdition;
	protected Date expireDate;
	protected String licenseKey;

	/**
	 * The defaults of 1 licensed and 0 current also hold after the no-arg constructor or a null
	 * map, so neither exceeded check is true on a fresh object.
	 */
	protected Integer licenseAgentCount = 1;
	protected Integer licenseVirtualAgentCount = 1;
	protected Integer currentAgentCount = 0;
	protected Integer currentVirtualAgentCount = 0;
	
	public LicenseInfoSpec() {

	}

	/**
	 * A key that is absent or maps to null keeps its default; a present value goes through
	 * Integer.valueOf, so non-numeric text throws NumberFormatException. Example:
	 * {licenseAgentCount=5, agentCount=7} gives 5 licensed and 7 current, with the virtual counts
	 * left at 1 and 0.
	 */
	public LicenseInfoSpec(Map<String, String> productConfiguration) {
		if (productConfiguration != null) {
			this.setLicenseAgentCount(productConfiguration
					.get(LICENSE_AGENT_COUNT_KEY) == null ? 1
					: Integer.valueOf(productConfiguration.get(
							LICENSE_AGENT_COUNT_KEY).toString()));
			
			this.setCurrentAgentCount(productConfiguration
					.get(AGENT_COUNT_KEY) == null ? 0
					: Integer.valueOf(productConfiguration.get(
							AGENT_COUNT_KEY).toString()));
			
			this.setLicenseVirtualAgentCount(productConfiguration
					.get(LICENSE_VIRTUAL_AGENT_COUNT_KEY) == null ? 1
					: Integer.valueOf(productConfiguration.get(
							LICENSE_VIRTUAL_AGENT_COUNT_KEY).toString()));
			
			this.setCurrentVirtualAgentCount(productConfiguration
					.get(VIRTUAL_AGENT_COUNT_KEY) == null ? 0
					: Integer.valueOf(productConfiguration.get(
							VIRTUAL_AGENT_COUNT_KEY).toString()));
		}
	}
	
	public Boolean getTrial() {
		return trial;
	}

	public void setTrial(Boolean trial) {
		this.trial = trial;
	}

	public Boolean getTimeLimitReportEnabled() {
		return timeLimitReportEnabled;
	}

	public void setTimeLimitReportEnabled(Boolean timeLimitReportEnabled) {
		this.timeLimitReportEnabled = timeLimitReportEnabled;
	}

	public Boolean getTimeLimited() {
		return timeLimited;
	}

	public void setTimeLimited(Boolean timeLimited) {
		this.timeLimited = timeLimited;
	}

	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public Boolean getPooledLicense() {
		return pooledLicense;
	}

	public void setPooledLicense(Boolean pooledLicense) {
		this.pooledLicense = pooledLicense;
	}

	public Boolean getStandardEdition() {
		return standardEdition;
	}

	public void setStandardEdition(Boolean standardEdition) {
		this.standardEdition = standardEdition;
	}

	public Boolean getEnterpriseEdition() {
		return enterpriseEdition;
	}

	public void setEnterpriseEdition(Boolean enterpriseEdition) {
		this.enterpriseEdition = enterpriseEdition;
	}

	public Boolean getAdvancedEdition() {
		return advancedEdition;
	}

	public void setAdvancedEdition(Boolean advancedEdition) {
		this.advancedEdition = advancedEdition;
	}

	/**
	 * Returns a copy, so changing the result does not alter the stored date.
	 */
	public Date getExpireDate() {
		if (expireDate == null)
			return null;
		return new Date(expireDate.getTime());
	}

	/**
	 * Null clears the date; otherwise the argument is copied.
	 */
	public void setExpireDate(Date expireDate) {
		if (expireDate == null)
			this.expireDate = null;
		else
			this.expireDate = new Date(expireDate.getTime());
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	public Integer getLicenseAgentCount() {
		return licenseAgentCount;
	}

	public void setLicenseAgentCount(Integer licenseAgentCount) {
		this.licenseAgentCount = licenseAgentCount;
	}
	
	/**
	 * Strictly greater: 5 current against 5 licensed gives false, and 6 gives true. Both counts
	 * are unboxed, so a null set through a setter throws NullPointerException here.
	 */
	public boolean getHasExceededMaxAgentCount() {
		return currentAgentCount > licenseAgentCount;
	}

	public Integer getLicenseVirtualAgentCount() {
		return licenseVirtualAgentCount;
	}

	public void setLicenseVirtualAgentCount(Integer virtualAgentCount) {
		this.licenseVirtualAgentCount = virtualAgentCount;
	}
	
	public Integer getCurrentAgentCount() {
		return currentAgentCount;
	}

	public void setCurrentAgentCount(Integer currentAgentCount) {
		this.currentAgentCount = currentAgentCount;
	}
	
	public Integer getCurrentVirtualAgentCount() {
		return currentVirtualAgentCount;
	}

	public void setCurrentVirtualAgentCount(Integer currentVirtualAgentCount) {
		this.currentVirtualAgentCount = currentVirtualAgentCount;
	}
	
	/**
	 * Same strict comparison for the virtual agent pair, with the same need for non-null counts.
	 */
	public boolean getHasExceededMaxVirtualAgentCount() {
		return currentVirtualAgentCount > licenseVirtualAgentCount;
	}
}
