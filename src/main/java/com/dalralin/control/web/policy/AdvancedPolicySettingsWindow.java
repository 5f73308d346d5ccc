/*
 * A form for a policy's advanced options. afterCompose wires the checkboxes, textbox and rows by
 * name. setDPPInfo then copies the policy's values into those controls and sets the agent OS type
 * last, because that step decides which rows are shown from the values just loaded. The getters
 * read the controls back. The useBackingFile check handler clears the location when unticked, and
 * validate reports an empty location while the backing file is in use.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class AdvancedPolicySettingsWindow extends GenericAbstractWindow implements AfterCompose{
	static final long serialVersionUID = 1L;
	protected SelectablePolicy dppInfo;
	private Agent.AgentOSType agentOSType;
	private Checkbox runImmediately;
    private Checkbox forceMD5; 
    private Checkbox skipAllVSSWriters;
    private Checkbox excludeKnownDiskSafes;    
    private Checkbox verifyChecksums;
    private Checkbox useBackingFile;    
    private Textbox backingFileLocation;
    private Checkbox multiVolumeSnapshot;
    private Row skipAllVSSWritersRow;
    private Row backingFileRow;
    private Row multiVolumeSnapshotRow;
    
	public void afterCompose(){
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);    	
	}
	
	public void setDPPInfo(SelectablePolicy dppInfo){
		this.dppInfo = dppInfo;
		if(dppInfo != null){
			setForceMD5(dppInfo.getForceMD5());
			setSkipAllVSSWriters(dppInfo.getSkipAllVSSWriters());
			setVerifyChecksums(dppInfo.getVerifyChecksums());
			setBackingFileLocation(dppInfo.getBackingFileLocation());
			setMultiVolumeSnapshot(dppInfo.getMultiVolumeSnapshot());
			// The agent's OS type is mapped to Agent.AgentOSType by ordinal, so both enums must
			// list their constants in the same order; ordinal 2 in one picks ordinal 2 in the
			// other. A missing agent or type gives null.
			setAgentOSType(dppInfo.getAgent() == null || dppInfo.getAgent().getAgentOSType() == null ? null : Agent.AgentOSType.values()[dppInfo.getAgent().getAgentOSType().ordinal()]);
		}
	}
	

	public void setAgentOSType(Agent.AgentOSType agentOSType){
		this.agentOSType = agentOSType;
		// The field keeps null but the local becomes UNKNOWN, which is neither Windows nor Linux,
		// so every row below ends up shown.
		if(agentOSType == null){
			agentOSType = Agent.AgentOSType.UNKNOWN;
		}
		Boolean isWindows = Agent.AgentOSType.WINDOWS.equals(agentOSType);
		// On Windows the row is hidden unless a location is already present;
		// getBackingFileLocation gives null when the box is unticked, so Windows with the box
		// ticked and text "x" shows the row.
		backingFileRow.setVisible(!isWindows || (getBackingFileLocation() != null && !getBackingFileLocation().isEmpty()));
		Boolean isLinux = Agent.AgentOSType.LINUX.equals(agentOSType);
		// On Linux the VSS and multi-volume rows show only when their option is already ticked, so
		// a value already set stays visible.
		skipAllVSSWritersRow.setVisible(!isLinux || getSkipAllVSSWriters());
		multiVolumeSnapshotRow.setVisible(!isLinux || getMultiVolumeSnapshot());
	}
	
    public Boolean getRunImmediately(){
		return runImmediately.isChecked();
    }
    
    public void setRunImmediately(boolean runImmediately){
    	this.runImmediately.setChecked(runImmediately);
    }
    
	public Boolean getSkipAllVSSWriters() {
		return skipAllVSSWriters.isChecked();
	}

	public void setSkipAllVSSWriters(boolean enabled) {
		this.skipAllVSSWriters.setChecked(enabled);
	}
	
	public Boolean getVerifyChecksums(){
		return verifyChecksums.isChecked();
	}

	public void setVerifyChecksums(boolean enabled) {
		this.verifyChecksums.setChecked(enabled);
	}
	
	public Boolean getForceMD5() {
		return forceMD5.isChecked();
	}

	public void setForceMD5(boolean enabled) {
		this.forceMD5.setChecked(enabled);
	}
	
	public Boolean getExcludeKnownDiskSafes(){
		return this.excludeKnownDiskSafes.isChecked();
	}

	public void setExcludeKnownDiskSafes(boolean enabled) {
		// The null check lets this setter be called when the box is absent from the page.
		if(this.excludeKnownDiskSafes != null){
			this.excludeKnownDiskSafes.setChecked(enabled);
		}
	}
	

	public Boolean getUseBackingFile(){
		return useBackingFile.isChecked();
	}

	public void setUseBackingFile(boolean useBackingFile) {
		this.useBackingFile.setChecked(useBackingFile);
	}
	
	public String getBackingFileLocation() {
		// Returns the trimmed text only while the box is ticked, and null otherwise, even if text
		// remains in the field.
		if(useBackingFile.isChecked()){
			return backingFileLocation.getValue().trim();
		}
		return null;
	}

	public void setBackingFileLocation(String backingFileLocation) {
		// A null location leaves both controls unchanged, so this never unticks useBackingFile; a
		// non-null one fills, enables and ticks.
		if(backingFileLocation != null){
			this.backingFileLocation.setValue(backingFileLocation);
			this.backingFileLocation.setDisabled(false);
			useBackingFile.setChecked(true);
		}
	}

	public void onCheck$useBackingFile(Event event){
		if(!useBackingFile.isChecked()){
			// Unticking clears the text so that a later tick starts empty; the field is not
			// disabled here.
			backingFileLocation.setValue(null);
		}
	}	
	
	public Boolean getMultiVolumeSnapshot() {
		return multiVolumeSnapshot.isChecked();
	}

	public void setMultiVolumeSnapshot(Boolean multiVolumeSnapshot) {
		this.multiVolumeSnapshot.setChecked(multiVolumeSnapshot);
	}
	
	public void onInitRenderLater$skipAllVSSWritersRow(Event evt){
		// Calls equals on the agentOSType field, so a non-null type must already be set when this
		// event fires; here only Windows shows the row.
		this.skipAllVSSWritersRow.setVisible(agentOSType.equals(Agent.AgentOSType.WINDOWS));
	}
	
	public void validate(){
		List<WrongValueException> exs = new ArrayList();
		try{
			// The location is trimmed first, so whitespace alone counts as empty.
			if(useBackingFile.isChecked() && backingFileLocation.getValue().trim().isEmpty() ){
				throw new WrongValueException(backingFileLocation, ELFunctions.getMessageWithParams("Messages.UI.value-cannot-be-empty", backingFileLocation));
			}
		}catch(WrongValueException ex){
			exs.add(ex);
		}
		if(!exs.isEmpty()){
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
}
