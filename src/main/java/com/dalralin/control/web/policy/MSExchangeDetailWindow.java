/*
 * Read-only Exchange section of a policy detail window that exposes the shown policy's (obj)
 * Exchange settings as getters for bindings. It shows the verify-count row only when verification
 * runs after every X successful backups.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;

import org.zkoss.zul.Row;

public class MSExchangeDetailWindow extends BasePolicyDetailWindow {
	private static final long serialVersionUID = 1L;
	protected Row verifyExchangeFrequencyRow;

	@Override 
	public void setObject(SelectablePolicy object) {
		super.setObject(object);
		// The constant is the receiver, so a policy with no verify frequency hides the row instead
		// of throwing.
		if (ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP.equals(object.getExchangeVerifyFrequency())) {
			verifyExchangeFrequencyRow.setVisible(true);
		}else{
			verifyExchangeFrequencyRow.setVisible(false);
		}
	}
	
	public Boolean getBackupAllExchangeInstance() {
		return obj.getBackUpAllExchangeInstances();
	}
	
	public ExchangeVerifyFrequency getExchangeVerifyFrequency() {
		return obj.getExchangeVerifyFrequency();
	}
	
	/**
	 * This is the per-backup count that the row shown above displays.
	 */
	public Integer getVerifyExchangeFrequency() {
		return obj.getverifyAllFrequency();
	}
	
	public Boolean getTruncateExchangeLog() {
		return obj.getTruncateExchangeLogs();
	}
}
