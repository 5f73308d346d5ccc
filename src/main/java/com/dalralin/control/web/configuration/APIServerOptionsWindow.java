/*
 * Form for the API server's HTTP and SSL listener settings. afterCompose wires the protected
 * fields to the page's components by name, loads values from ServerFacade.getAPIServerProperties
 * and pushes them through the setters. The enable setters and check handlers keep each section's
 * inputs disabled while its checkbox is off. Getters read live widget values, and the save button
 * validates the enabled sections before posting onAPIServerOptionsSave.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.APIServerProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Path;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Textbox;

public class APIServerOptionsWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	
	/**
	 * These widgets are filled in by wireVariables in afterCompose; the getters and setters need
	 * that wiring to have run.
	 */
	protected Checkbox  httpEnabled;
	protected Intbox httpPort;
	protected Intbox httpMaxConnections;
	
	protected Checkbox  sslEnabled;
	protected Intbox sslPort;
	protected Intbox sslMaxConnections;
	protected Textbox sslKeystore;
	
	public Boolean getHttpEnabled() {
		return httpEnabled.isChecked();
	}
	public void setHttpEnabled(Boolean httpEnabled) {
		this.httpEnabled.setChecked(httpEnabled);
		// The Boolean is unboxed, so a non-null value is required; unchecked disables both HTTP
		// inputs and checked enables them.
		if( !httpEnabled ) {
			httpPort.setDisabled(true);
			httpMaxConnections.setDisabled(true);
		} else {
			httpPort.setDisabled(false);
			httpMaxConnections.setDisabled(false);
		}
	}
	public Integer getHttpPort() {
		return httpPort.getValue();
	}
	public void setHttpPort(Integer httpPort) {
		this.httpPort.setValue(httpPort);
	}


	public Integer getHttpMaxConnections() {
		return httpMaxConnections.getValue();
	}
	public void setHttpMaxConnections(Integer httpMaxConnections) {
		this.httpMaxConnections.setValue(httpMaxConnections);
	}


	public Boolean getSslEnabled() {
		return sslEnabled.isChecked();
	}
	public void setSslEnabled(Boolean sslEnabled) {
		this.sslEnabled.setChecked(sslEnabled);
		
		if( !sslEnabled ) {
			sslPort.setDisabled(true);
			sslMaxConnections.setDisabled(true);
			sslKeystore.setDisabled(true);
		} else {
			sslPort.setDisabled(false);
			sslMaxConnections.setDisabled(false);
			sslKeystore.setDisabled(false);
		}
		
		
	}
	public Integer getSslPort() {
		return sslPort.getValue();
	}
	public void setSslPort(Integer sslPort) {
		this.sslPort.setValue(sslPort);
	}


	public Integer getSslMaxConnections() {
		return sslMaxConnections.getValue();
	}
	public void setSslMaxConnections(Integer sslMaxConnections) {
		this.sslMaxConnections.setValue(sslMaxConnections);
	}


	public String getSslKeystore() {
		 // Whitespace around the keystore path is trimmed on read.
		 return sslKeystore.getValue().trim();
	}
	public void setSslKeystore(String sslKeystore) {
		this.sslKeystore.setValue(sslKeystore);
	}
	
	public  void afterCompose() {
		// Wiring must come before the setters below because they use the wired fields.
		ConventionWires.wireVariables(this,this);
		ConventionWires.addForwards(this,this);
		try {
			APIServerProperties apiProperties = ServerFacade.getAPIServerProperties();
			setHttpEnabled(apiProperties.isHttpEnabled());
			setHttpPort(apiProperties.getHttpPort());
			setHttpMaxConnections(apiProperties.getHttpMaxConnections());
			
			setSslEnabled(apiProperties.isSslEnabled());
			setSslPort(apiProperties.getSslPort());
			setSslMaxConnections(apiProperties.getSslMaxConnections());
			setSslKeystore(apiProperties.getSslKeystorePath());
		} catch (IOException e) {
			WebUtil.showErrorBox(e,"Messages.UI.could-not-load-server-properties-file");
		}
	}
	
	
	 public void onCheck$httpEnabled(Event e) { 
	    // The checkbox is looked up by path from the event target instead of using the wired
	    // field; unchecked disables the port and connection inputs.
	    Checkbox checkbox = (Checkbox)Path.getComponent(Path.getPath(e.getTarget()) + "/httpEnabled");
	    httpPort.setDisabled(!checkbox.isChecked());
	    httpMaxConnections.setDisabled(!checkbox.isChecked());
	 }
	 
	 
	 public void onCheck$sslEnabled(Event e) { 
		 Checkbox checkbox = (Checkbox)Path.getComponent(Path.getPath(e.getTarget()) + "/sslEnabled");
		 sslPort.setDisabled(!checkbox.isChecked());
		 sslMaxConnections.setDisabled(!checkbox.isChecked());
		 sslKeystore.setDisabled(!checkbox.isChecked());
	 }
	 
	 public void onClick$saveButton(Event e) {
		 validate();
		 // validate() throws on bad input, so the save event is posted only when every enabled
		 // field passes; the null target posts it to the desktop's root components.
		 Events.postEvent( new Event("onAPIServerOptionsSave", null, null));
	 }
	 
	 
	 public void validate() {
		 // Failures are collected rather than thrown one at a time, so every bad field in the
		 // enabled sections is reported in one exception.
		 List<WrongValueException> exs = new ArrayList<WrongValueException>();
		 if( httpEnabled.isChecked() ) {
			 try {
				 // The value is read only to trigger the widget's own constraint check, which
				 // throws WrongValueException; the result is discarded.
				 this.httpPort.getValue();
			 } catch(WrongValueException ex) {
				 exs.add(ex); 
			 }
			 
			 try {
				 this.httpMaxConnections.getValue();
			 } catch(WrongValueException ex) {
				 exs.add(ex);
			 }
		 }
		 
		 // Fields of a disabled section are not checked, so they cannot block a save.
		 if( sslEnabled.isChecked() ) {
			 try {
				 this.sslPort.getValue();
			 } catch(WrongValueException ex) {
				 exs.add(ex); 
			 }
			 
			 try {
				 this.sslMaxConnections.getValue();
			 } catch(WrongValueException ex) {
				 exs.add(ex);
			 }
			 try {
				 sslKeystore.getValue().trim();
			 } catch(WrongValueException ex) {
				 exs.add(ex);
			 }
		 }
		 
		 if(! exs.isEmpty() ) {
			 throw new WrongValuesException( exs.toArray(new WrongValueException[ exs.size() ] ) );
		 }
	 }
}
