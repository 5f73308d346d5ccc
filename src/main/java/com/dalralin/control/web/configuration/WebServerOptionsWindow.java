/*
 * Binds a ZK settings window to the server's WebServerProperties. afterCompose wires the child
 * controls to the fields by id and forwards their events, then fills each control from
 * ServerFacade, or shows an error box if loading fails. Each protocol checkbox enables or disables
 * its related inputs, both in the setters and in the onCheck handlers. The save button runs
 * validate and posts an onWebServerOptionsSave event only if every enabled field is valid; the
 * getters expose the values that were entered.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.backup.server.facade.WebServerProperties;
import com.dalralin.control.web.ELFunctions;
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

public class WebServerOptionsWindow extends GenericAbstractWindow implements AfterCompose
{
	static final long serialVersionUID = 1L;
	
	
	/**
	 * These fields are filled by wireVariables in afterCompose and stay null until then, so the
	 * setters must not run before that.
	 */
	protected Checkbox httpEnabled;
	protected Intbox httpPort;
	protected Intbox httpMaxConnections;
	protected Checkbox sslEnabled;
	protected Checkbox sslRedirect;
	protected Intbox sslPort;
	protected Intbox sslMaxConnections;
	protected Textbox sslKeystore;
   
    /**
	 * @return the httpEnabled
	 */
	public Boolean getHttpEnabled()
	{
		return httpEnabled.isChecked();
	}

	/**
	 * @param httpEnabled the httpEnabled to set
	 */
	public void setHttpEnabled(Boolean httpEnabled)
	{
		// Setting the checkbox from code does not fire onCheck, so the setter updates the
		// dependent inputs itself.
		this.httpEnabled.setChecked(httpEnabled);
		
		if( httpEnabled == false )
		{
			httpPort.setDisabled(true);
			httpMaxConnections.setDisabled(true);
		}
		else
		{
			httpPort.setDisabled(false);
			httpMaxConnections.setDisabled(false);
		}
	}
	
	/**
	 * @return the httpPort
	 */
	public Integer getHttpPort()
	{
		return httpPort.getValue();
	}
	/**
	 * @param httpPort the httpPort to set
	 */
	public void setHttpPort(Integer httpPort)
	{
		this.httpPort.setValue(httpPort);
	}
	/**
	 * @return the httpMaxConnections
	 */
	public Integer getHttpMaxConnections()
	{
		return httpMaxConnections.getValue();
	}
	/**
	 * @param httpMaxConnections the httpMaxConnections to set
	 */
	public void setHttpMaxConnections(Integer httpMaxConnections)
	{
		this.httpMaxConnections.setValue(httpMaxConnections);
	}
	/**
	 * @return the sslEnabled
	 */
	public Boolean getSslEnabled()
	{
		return sslEnabled.isChecked();
	}
	/**
	 * @param sslEnabled the sslEnabled to set
	 */
	public void setSslEnabled(Boolean sslEnabled)
	{
		// Same reason as in setHttpEnabled: the SSL inputs have to be toggled here, because
		// setting the checkbox from code raises no onCheck event.
		this.sslEnabled.setChecked(sslEnabled);
		
		if( sslEnabled == false )
		{
			this.sslPort.setDisabled(true);
			this.sslRedirect.setDisabled(true);
			this.sslMaxConnections.setDisabled(true);
			this.sslKeystore.setDisabled(true);
		}
		else
		{
			this.sslPort.setDisabled(false);
			this.sslRedirect.setDisabled(false);
			this.sslMaxConnections.setDisabled(false);
			this.sslKeystore.setDisabled(false);
		}
	}
	/**
	 * @return the sslPort
	 */
	public Integer getSslPort()
	{
		return sslPort.getValue();
	}
	/**
	 * @param sslPort the sslPort to set
	 */
	public void setSslPort(Integer sslPort)
	{
		this.sslPort.setValue(sslPort);
	}
	/**
	 * @return the sslMaxConnections
	 */
	public Integer getSslMaxConnections()
	{
		return sslMaxConnections.getValue();
	}
	/**
	 * @param sslMaxConnections the sslMaxConnections to set
	 */
	public void setSslMaxConnections(Integer sslMaxConnections)
	{
		this.sslMaxConnections.setValue(sslMaxConnections);
	}
	/**
	 * @return the sslKeystore
	 */
	public String getSslKeystore()
	{
		// Leading and trailing spaces are removed, so a path typed with stray spaces comes back
		// without them.
		return sslKeystore.getValue().trim();
	}
	/**
	 * @param sslKeystore the sslKeystore to set
	 */
	public void setSslKeystore(String sslKeystore)
	{
		this.sslKeystore.setValue(sslKeystore);
	}
	public void afterCompose()
	{
		// Must run before the setters below, which use the wired fields.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		
		WebServerProperties webServerProperties;
		try {
			webServerProperties = ServerFacade.getWebServerProperties();
			
			setHttpEnabled(webServerProperties.isHttpEnabled());
			setHttpPort(webServerProperties.getHttpPort());
			setHttpMaxConnections(webServerProperties.getHttpMaxConnections());
			setSslEnabled(webServerProperties.isSslEnabled());
			setSslRedirect(webServerProperties.getSslRedirect());
			setSslPort(webServerProperties.getSslPort());
			setSslMaxConnections(webServerProperties.getSslMaxConnections());
			setSslKeystore(webServerProperties.getSslKeystorePath());
		} 	catch (IOException e) {
			
			// On failure the controls keep whatever values they were declared with.
			WebUtil.showErrorBox(e, "Messages.UI.could-not-load-server-properties-file");
		}
		

	}
	public void onCheck$httpEnabled(Event e)
	{
		// Finds the checkbox by the event target's path plus its id, not through the wired field.
		Checkbox checkbox = (Checkbox)Path.getComponent( Path.getPath(e.getTarget())+"/httpEnabled" );
		httpPort.setDisabled(!checkbox.isChecked());
		httpMaxConnections.setDisabled(!checkbox.isChecked());
	}
	
	public void onCheck$sslEnabled(Event e)
	{
		Checkbox checkbox = (Checkbox)Path.getComponent( Path.getPath(e.getTarget())+"/sslEnabled" );
		sslPort.setDisabled(!checkbox.isChecked());
		sslRedirect.setDisabled(!checkbox.isChecked());
		sslMaxConnections.setDisabled(!checkbox.isChecked());
		sslKeystore.setDisabled(!checkbox.isChecked());
	}
	/**
	 * @return the sslRedirect
	 */
	public Boolean getSslRedirect()
	{
		return sslRedirect.isChecked();
	}

	/**
	 * @param sslRedirect the sslRedirect to set
	 */
	public void setSslRedirect(Boolean sslRedirect)
	{
		this.sslRedirect.setChecked(sslRedirect);
	}
	
	public void onClick$saveButton(Event e)
	{
		validate();
		// Reached only when validate throws nothing; a WrongValuesException skips the save event
		// and passes to ZK, which marks each bad field.
		Events.postEvent( new Event("onWebServerOptionsSave",null,null) );
	}
	/**
	 * Intbox.getValue throws WrongValueException when a box's constraint or format check fails.
	 * Calling each getter collects these errors, so every bad field is reported at once instead of
	 * only the first. Fields in a disabled section are not checked.
	 */
	public void validate()
	{
		final List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
				
		
		if( httpEnabled.isChecked() )
		{
			try
			{
				httpPort.getValue();
				
			}catch( WrongValueException ex ){
				exs.add(ex);
			}
			
			try
			{
				httpMaxConnections.getValue();
				
			}catch( WrongValueException ex ){
				exs.add(ex);
			}
		}
		
		if( sslEnabled.isChecked() )
		{
			try
			{
				sslPort.getValue();
				
			}catch( WrongValueException ex ){
				exs.add(ex);
			}
			try
			{
				sslMaxConnections.getValue();
				
			}catch( WrongValueException ex ){
				exs.add(ex);
			}
			
			try
			{
				sslKeystore.getValue().trim();
				
			}
			catch( WrongValueException ex )
			{
				exs.add(ex);
			}
		}
		else if( sslEnabled.isChecked() == false && httpEnabled.isChecked() == false )
		{
			exs.add( new WrongValueException(httpEnabled, ELFunctions.getMessage("Messages.UI.at-least-one-protocol-must-be-enabled")) );
			exs.add( new WrongValueException(sslEnabled, ELFunctions.getMessage("Messages.UI.at-least-one-protocol-must-be-enabled")) );
		}
		if(!exs.isEmpty())
		{
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
}
