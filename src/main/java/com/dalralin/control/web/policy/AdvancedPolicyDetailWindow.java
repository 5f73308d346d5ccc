/*
 * A policy detail window that, after the base class loads a policy, shows the VSS writers row only
 * for Windows agents and the backing-file row only when the policy has a backing file location.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;

import org.zkoss.zul.Row;

public class AdvancedPolicyDetailWindow extends BasePolicyDetailWindow {
	private static final long serialVersionUID = 1L;

	 protected Row skipAllVSSWritersRow;
	 protected Row useBackingFileRow;
	
    public AdvancedPolicyDetailWindow() {
    }
    
    @Override
    public void setObject(SelectablePolicy policy){
        super.setObject(policy);
        Agent agent = policy.getAgent();
        // With no agent, both rows keep whatever visibility they already had.
        if(agent == null){
        	return;
        }
    	skipAllVSSWritersRow.setVisible( OSType.WINDOWS.equals( agent.getAgentOSType() ) );
        useBackingFileRow.setVisible(policy.getBackingFileLocation() != null);
    }
    
}
