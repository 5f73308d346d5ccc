/* Stand-in for the Control Server's registered CDP backup server (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import java.util.Date;

public class CDP extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String description;
	protected String ipHost;
	protected Integer apiPort;
	protected Integer apiSSLPort;
	protected Integer comSSLPort;
	protected Integer webPort;
	protected Integer webSSLPort;
	protected boolean isSSL;
	protected String serverKey;
	protected OSType osType;
	protected CDPProductType productType;
	protected String productVersion;
	protected Boolean licenseValid;
	protected Boolean enabled = Boolean.TRUE;
	protected String licenseType;
	protected Date licenseExpires;
	protected int lastCDPTransactionID;
	protected Boolean mysqlDriverLoaded;
	protected String username;
	protected String password;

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

	public String getIpHost() {
		return ipHost;
	}

	public void setIpHost(String ipHost) {
		this.ipHost = ipHost;
	}

	public Integer getApiPort() {
		return apiPort;
	}

	public void setApiPort(Integer apiPort) {
		this.apiPort = apiPort;
	}

	public Integer getApiSSLPort() {
		return apiSSLPort;
	}

	public void setApiSSLPort(Integer apiSSLPort) {
		this.apiSSLPort = apiSSLPort;
	}

	public Integer getComSSLPort() {
		return comSSLPort;
	}

	public void setComSSLPort(Integer comSSLPort) {
		this.comSSLPort = comSSLPort;
	}

	public Integer getWebPort() {
		return webPort;
	}

	public void setWebPort(Integer webPort) {
		this.webPort = webPort;
	}

	public Integer getWebSSLPort() {
		return webSSLPort;
	}

	public void setWebSSLPort(Integer webSSLPort) {
		this.webSSLPort = webSSLPort;
	}

	public boolean getIsSSL() {
		return isSSL;
	}

	public void setIsSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}

	public String getServerKey() {
		return serverKey;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public OSType getOsType() {
		return osType;
	}

	public void setOsType(OSType osType) {
		this.osType = osType;
	}

	public CDPProductType getProductType() {
		return productType;
	}

	public void setProductType(CDPProductType productType) {
		this.productType = productType;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public Boolean getLicenseValid() {
		return licenseValid;
	}

	public void setLicenseValid(Boolean licenseValid) {
		this.licenseValid = licenseValid;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public Date getLicenseExpires() {
		return licenseExpires;
	}

	public void setLicenseExpires(Date licenseExpires) {
		this.licenseExpires = licenseExpires;
	}

	public int getLastCDPTransactionID() {
		return lastCDPTransactionID;
	}

	public void setLastCDPTransactionID(int lastCDPTransactionID) {
		this.lastCDPTransactionID = lastCDPTransactionID;
	}

	public Boolean getMysqlDriverLoaded() {
		return mysqlDriverLoaded;
	}

	public void setMysqlDriverLoaded(Boolean mysqlDriverLoaded) {
		this.mysqlDriverLoaded = mysqlDriverLoaded;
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

}
