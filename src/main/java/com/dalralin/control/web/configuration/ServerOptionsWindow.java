/*
 * Edits the server settings stored in server.properties in the config directory: SMTP, the
 * external address, port and protocol, and the CDP status timing thresholds. afterCompose wires
 * the components, creates the data binder, reads the file into a ControlServerProperties bean
 * bound as "controlServerProperties", and loads every bound component. Saving, from the button or
 * Enter in several fields, validates the fields, which also copies their values into the bean, and
 * then posts an onServerOptionsSave event carrying the bean. Reset rereads the file. The
 * test-email button validates the SMTP fields strictly and opens SendTestEmailWindow as a child,
 * which reads this window's bean directly.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class ServerOptionsWindow extends GenericAbstractWindow implements AfterCompose {
    static final long serialVersionUID = 1L;
    
    protected static final String SEND_TEST_EMAIL_URL = "/Configuration/send-test-email.zul";
	
	/**
	 * Built once at class load from the config directory.
	 */
	private static String serverPropertiesPath = GlobalUtil.configDir + "/" + "server.properties";
	
	protected Textbox smtpHost;
	protected Textbox smtpDefaultReturnAddress;
	protected Intbox smtpPort;
	protected Checkbox useSmtpAuthentication;
	protected Textbox smtpUsername;
	protected Textbox smtpPassword;
	
	protected Textbox externalIPAddress;
	protected Intbox externalComPort;
	protected Radiogroup protocolType;
	
    protected Intbox cdpStatusUpdateInterval;
    protected Intbox warningThreshold;
    protected Intbox failureThreshold;

	
    protected AnnotateDataBinder binder;
    /**
     * Replaced by each loadServerProperties call. It is read directly by SendTestEmailWindow, so
     * it must hold current SMTP values before that window opens.
     */
    protected ControlServerProperties controlServerProperties;

	public void afterCompose() {
		// Wire up variables and add forwards
        ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);
        // The binder must exist before loadServerProperties because that method binds the bean
        // onto it.
        binder = new AnnotateDataBinder(this);
		
		loadServerProperties();
		binder.loadAll();
	}
	
	public ControlServerProperties getControlServerProperties() {
		return controlServerProperties;
	}
	

	public void onClick$saveButton( Event evt ) {
		saveOptions();
	}

	public void onClick$resetButton( Event event ) {
        // Discards unsaved edits by building a fresh bean from the file and reloading every bound
        // component.
        loadServerProperties();
        binder.loadAll();
	}
	
	public void onOK$cdpStatusUpdateInterval(Event evt) {
		saveOptions();
	}
	
	public void onOK$warningThreshold(Event evt) {
		saveOptions();
	}

	public void onOK$failureThreshold(Event evt) {
		saveOptions();
	}

	
	
	public void onOK$externalIPAddress( Event evt ) {
		saveOptions();
	}
	public void onOK$externalComPort( Event evt ) {
		saveOptions();
	}
	
	
	public void onOK$smtpHost( Event evt ) {
		saveOptions();
	}
	
	public void onOK$smtpDefaultReturnAddress( Event evt ) {
		saveOptions();
	}
	
	public void onCheck$useSmtpAuthentication( Event event ) {
		// The check event may arrive wrapped as a ForwardEvent, so the original event is unwrapped
		// before it is cast to CheckEvent.
		if ( event instanceof ForwardEvent )
			event = ((ForwardEvent)event).getOrigin();
		// Clearing the box nulls the username and password in the bean and reloads the two
		// textboxes so they show empty. Checking the box changes nothing.
		if( ! ((CheckEvent)event).isChecked() ) {
			controlServerProperties.setSmtpUsername(null);
			controlServerProperties.setSmtpPassword(null);
			binder.loadComponent(smtpUsername);
			binder.loadComponent(smtpPassword);
		}
	}
	
	public void onClick$sendTestEmailButton( Event event ) {
		// With requireSettings true, a blank host or return address or a missing port throws here,
		// so the dialog is never created. This call also copies the current field values into the
		// bean that the dialog reads.
		validateSmtpSettings(true);
        SendTestEmailWindow window = (SendTestEmailWindow) Executions.createComponents(
                SEND_TEST_EMAIL_URL, this, null);
		window.doHighlighted();
	}
	
	protected void saveOptions() {
		validate();
		// Posted only after validate returns without throwing. The event data is the updated bean.
		Events.postEvent(new Event("onServerOptionsSave", null, controlServerProperties));
	}
	
	/**
	 * All three checks share one try block, so an error in an earlier group skips the later
	 * groups. Only the first failing group's errors are reported.
	 */
	public void validate() {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        
        try {
        	// With requireSettings false, blank SMTP host and address values are stored rather
        	// than rejected.
        	validateSmtpSettings(false);
        	validateCDPCommSettings(true);
        	validateCDPStatusUpdateSettings(true);
        } catch (WrongValuesException e) {
        	for( WrongValueException ex : e.getWrongValueExceptions() ) {
        		exs.add(ex);
        	}
        }

        
        if( ! exs.isEmpty() ) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }
	
	protected void validateCDPStatusUpdateSettings(boolean requireSettings) {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        
        // Clears earlier error marks so only the problems found in this pass are shown.
        Clients.clearWrongValue(new Component[] { cdpStatusUpdateInterval, warningThreshold,
                failureThreshold });
        try {
        	Integer cdpUpdateInterval = cdpStatusUpdateInterval.getValue();
        	Integer warningValue = warningThreshold.getValue();
        	Integer failureValue = failureThreshold.getValue();
        	
        	// The rules are interval of at least 1, warning above the interval, and failure above
        	// the warning. For example, 30, 60 and 120 pass, while 30, 30 and 120 flags the
        	// warning threshold.
        	if( cdpUpdateInterval < 1 ) {
                exs.add(new WrongValueException(cdpStatusUpdateInterval,
                        ELFunctions.getMessage("Messages.UI.cdp-status-update-interval-must-be-greater-than-zero")));    
        	}
        	if( warningValue <= cdpUpdateInterval) {
                exs.add(new WrongValueException(warningThreshold,
                        ELFunctions.getMessage("Messages.UI.cdp-response-warning-threshold-must-be-greater-than-status-update-interval")));
        	}
        	if( failureValue <= warningValue) {
                exs.add(new WrongValueException(failureThreshold,
                        ELFunctions.getMessage("Messages.UI.cdp-response-failure-threshold-must-be-greater-than-warning-threshold")));
        	}
        	
        	// Only when all three pass is the interval published to every CDP and the three values
        	// stored in the bean as strings.
        	if( exs.isEmpty() ) {
        		ControlMessagingFacade.publishStatsFrequencyToAllCDPs(cdpUpdateInterval);
            	controlServerProperties.setCdpStatusUpdateInterval( cdpUpdateInterval.toString() );
            	controlServerProperties.setCdpResponseSoftQuota( warningValue.toString() );
            	controlServerProperties.setCdpResponseHardQuota( failureValue.toString() );
        	}
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        
        if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	protected void validateCDPCommSettings(boolean requireSettings) {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        
        Clients.clearWrongValue(new Component[] { externalIPAddress, externalComPort });
        try {
        	String hostname = externalIPAddress.getValue().trim();
        	// A blank hostname is stored as null rather than as an empty string.
        	if (hostname.trim().equals("")) {
                controlServerProperties.setExternalIPAddress(null);
        	} else {
            	controlServerProperties.setExternalIPAddress(hostname);
        	}
        	controlServerProperties.setPreferredProtocol( getProtocolType() );
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        
        try {
        	Integer portNumber = externalComPort.getValue();
        	
        	// The port is reset to null first, so an empty, zero or negative value clears it. For
        	// example, -1 leaves null, while 8080 stores "8080".
        	controlServerProperties.setExternalComPort(null);
        	if( portNumber != null && portNumber > 0 ) {
        		controlServerProperties.setExternalComPort(portNumber.toString());
        	}
            
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	

	protected void validateSmtpSettings(boolean requireSettings) {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        
        Clients.clearWrongValue(new Component[] { smtpHost, smtpDefaultReturnAddress, smtpPort });
        try {
        	String hostname = smtpHost.getValue().trim();
        	// When settings are not required, a blank host is stored as an empty string.
        	if (requireSettings && hostname.trim().equals("")) {
                exs.add(new WrongValueException(smtpHost,
                        ELFunctions.getMessage("Messages.UI.hostname-cannot-be-empty")));
        	} else {
            	controlServerProperties.setSmtpHost(hostname);
        	}
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
        	String returnAddress = smtpDefaultReturnAddress.getValue().trim();
        	if (requireSettings && returnAddress.equals("")) {
                exs.add(new WrongValueException(smtpDefaultReturnAddress,
                        ELFunctions.getMessage("Messages.UI.address-cannot-be-empty")));
        	} else {
            	controlServerProperties.setSmtpDefaultReturnAddress(returnAddress);
        	}
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
        	Integer portNumber = smtpPort.getValue();
        	// A missing port is an error only when settings are required. Otherwise the bean's
        	// previous port is left unchanged.
        	if (requireSettings && portNumber == null) {
                exs.add(new WrongValueException(smtpPort,
                        ELFunctions.getMessage("Messages.UI.port-number-must-be-an-integer")));
        	} else if (portNumber != null ){
            	controlServerProperties.setSmtpPort(portNumber.toString());
        	}
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        // The username and password are copied only while authentication is checked. Otherwise the
        // bean keeps its current values, which are null after the box is cleared.
        if( useSmtpAuthentication.isChecked() ) {
            try {
            	controlServerProperties.setSmtpUsername( smtpUsername.getValue().trim() );
            } catch (WrongValueException ex) {
                exs.add(ex);
            }
            try {
            	controlServerProperties.setSmtpPassword( smtpPassword.getValue().trim() );
            } catch (WrongValueException ex) {
                exs.add(ex);
            }
        }
        if (!exs.isEmpty()) {
			throw new WrongValuesException(
					exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	
	protected void loadServerProperties() {
		try {
			// If reading the file throws IOException, the field keeps its previous bean and an
			// error box is shown.
			controlServerProperties = new ControlServerProperties(serverPropertiesPath);
	        binder.bindBean( "controlServerProperties", controlServerProperties);
	        String smtpUsername = controlServerProperties.getSmtpUsername();
	        // The checkbox is checked exactly when the stored username is non-null and non-empty.
	        useSmtpAuthentication.setChecked( smtpUsername != null && ! smtpUsername.equals("") ); 
	        
	        setProtocolType( controlServerProperties.getPreferredProtocol() );
		} catch (IOException ex) {
			WebUtil.showErrorBox( ex, "Messages.UI.could-not-load-server-properties-file" );
		}
	}
	
	public String getProtocolType() {
		// Converts the selected radio's value to a String. A null value becomes "null".
		return String.valueOf( (Object) protocolType.getSelectedItem().getValue() ) ;
	}
	

	/**
	 * Selects the first radio whose value equals the argument and returns true. For a null
	 * argument or no match, it returns false and leaves the selection unchanged.
	 */
	protected boolean setProtocolType( String protocolType ) {
		if( protocolType != null ) {
			for( int x=0; x < this.protocolType.getItemCount(); x++ ) {
				Radio item = this.protocolType.getItemAtIndex(x);
				if( item.getValue().equals(protocolType)) {
					this.protocolType.setSelectedItem(item);
					return true;
				}
			}
		}

		return false;
	}
}
