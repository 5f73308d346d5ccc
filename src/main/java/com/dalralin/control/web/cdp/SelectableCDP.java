/*
 * Wraps a CDP POJO for selectable list views and exposes its fields as bean properties that read
 * and write straight through to the wrapped object. It also keeps a status snapshot taken from
 * CDPCache. Status and the sending flag are copied once at construction, and nothing here
 * refreshes them, so a new instance is needed to see later cache changes. Ordering is by name
 * alone.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.SelectablePOJO;

import java.util.Date;

import org.apache.commons.lang.builder.CompareToBuilder;

public class SelectableCDP extends SelectablePOJO<CDP,UUID> implements Comparable<SelectableCDP> {
	private static final long serialVersionUID = 1L;
	
	protected Status status = null;
	protected boolean sendingStatus = false;
	
	/**
	 * Looks up the CDP by id through the facade and reads its cache entry by the same id; with no
	 * cache entry, status is UNKNOWN and sendingStatus stays false.
	 */
	public SelectableCDP(CDP cdp) {
		super((POJO) cdp);
		CDP existing = CDPFacade.getCDPById(cdp.getId());
		if (existing != null) {
			setObject((POJO) cdp);
		}
		CDPCachePOJO pojo = CDPCache.read(cdp.getId());
		
		this.status = (pojo == null ? Status.UNKNOWN : pojo.getStatus());
		if (pojo != null) {
			this.sendingStatus = pojo.isSendingToCDP();
		}
	}
	
	/**
	 * Sets the selection flag only after the single-argument constructor has done its facade and
	 * cache lookups.
	 */
	public SelectableCDP(CDP cdp,Boolean selected){
		this(cdp);
		super.selected=selected;
	}
	
	/**
	 * Most accessors below pass straight to the wrapped CDP with no checks or conversion;
	 * getStatus, getSendingStatus and getLastCDPTransactionID are the ones that differ.
	 */
	public Integer getApiPort() {
		return obj.getApiPort();
	}

	public void setApiPort(Integer apiPort) {
		obj.setApiPort(apiPort);
	}

	public Integer getApiSSLPort() {
		return obj.getApiSSLPort();
	}

	public void setApiSSLPort(Integer apiSSLPort) {
		obj.setApiSSLPort(apiSSLPort);
	}

	public Integer getComSSLPort() {
		return obj.getComSSLPort();
	}

	public void setComSSLPort(Integer comSSLPort) {
		obj.setComSSLPort(comSSLPort);
	}

	public String getDescription() {
		return obj.getDescription();
	}

	public void setDescription(String description) {
		obj.setDescription(description);
	}

	public String getIpHost() {
		return obj.getIpHost();
	}

	public void setIpHost(String ipHost) {
		obj.setIpHost(ipHost);
	}

	public boolean getIsSSL() {
		return obj.getIsSSL();
	}

	public void setIsSSL(boolean isSSL) {
		obj.setIsSSL(isSSL);
	}

	public String getName() {
		return obj.getName();
	}

	public void setName(String name) {
		obj.setName(name);
	}

	public String getServerKey() {
		return obj.getServerKey();
	}

	public void setServerKey(String serverKey) {
		obj.setServerKey(serverKey);
	}

	public Integer getWebPort() {
		return obj.getWebPort();
	}

	public void setWebPort(Integer webPort) {
		obj.setWebPort(webPort);
	}

	public Integer getWebSSLPort() {
		return obj.getWebSSLPort();
	}

	public void setWebSSLPort(Integer webSSLPort) {
		obj.setWebSSLPort(webSSLPort);
	}

	public OSType getOsType() {
		return obj.getOsType();
	}

	public void setOsType(OSType osType) {
		obj.setOsType(osType);
	}

	public com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType getProductType() {
		return obj.getProductType();
	}

	public void setProductType(com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType productType) {
		obj.setProductType(productType);
	}

	public String getProductVersion() {
		return obj.getProductVersion();
	}

	public void setProductVersion(String productVersion) {
		obj.setProductVersion(productVersion);
	}
	
	public Boolean getLicenseValid(){
		return obj.getLicenseValid();
	}
	
	public void setLicenseValid(Boolean licenseValid){
		obj.setLicenseValid(licenseValid);
	}
	
	/**
	 * Falls back to UNKNOWN, so callers never receive null.
	 */
	public com.dalralin.control.cache.Status getStatus() {
		return status == null ? Status.UNKNOWN : status;
	}
	
	/**
	 * Value captured at construction.
	 */
	public Boolean getSendingStatus() {
		return sendingStatus;
	}
	
	/**
	 * Returns the same value as getEnabled, so the property resolves under either accessor style.
	 */
	public Boolean isEnabled(){
		return obj.isEnabled();
	}
	public Boolean getEnabled() {
		return obj.isEnabled();
	}
	public void setEnabled(Boolean flag) {
		obj.setEnabled(flag);
	}
	
	public String getLicenseType() {
		return obj.getLicenseType();
	}
	
	public void setLicenseType(String value) {
		obj.setLicenseType(value);
	}
	public Date getLicenseExpires() {
		return obj.getLicenseExpires();
	}
	
	public void setLicenseExpires(Date value) {
		obj.setLicenseExpires(value);
	}

	/**
	 * Example: version 3.18.1 compares greater than 3.18 and gets the id as text, while 3.18
	 * itself or 3.9 (9 is less than 18) gets an empty string.
	 */
	public String getLastCDPTransactionID() {
		// Only versions after "3.18" return the id; the rest get an empty string.
		if (ValidVersionBooleanConverter.compareVersions(obj.getProductVersion(), "3.18") > 0) {
			return Integer.toString(obj.getLastCDPTransactionID());
		} else {
			return "";
		}
	}
	
	public Boolean getMysqlDriverLoaded() {
		return obj.getMysqlDriverLoaded();
	}
	
	public void setMysqlDriverLoaded(Boolean mysqlDriverLoaded) {
		obj.setMysqlDriverLoaded(mysqlDriverLoaded);
	}

	/**
	 * Compares by name only, so two CDPs with the same name compare equal. CompareToBuilder puts a
	 * null name before any non-null one.
	 */
	@Override
	public int compareTo(SelectableCDP other) {
		return new CompareToBuilder().append(getName(), other.getName()).toComparison();
	}

}
