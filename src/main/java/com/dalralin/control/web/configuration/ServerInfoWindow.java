/*
 * Shows server status details and offers support tools: downloads of zipped log and dump files,
 * and a live change of the logging level. afterCompose wires the components, binds the server info
 * spec, the last transaction ID and a public key string through a lazily obtained data binder, and
 * selects the current log level. It then subscribes to an application-scope event queue so that
 * later server info updates rebind the spec. A level change rebuilds the whole log4j configuration
 * from fixed names and system properties and applies it.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.GlobalUtil;
import com.dalralin.ServerConstants;
import com.dalralin.backup.server.facade.ServerInfoSpec;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.facade.TransactionFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.util.Log4JConfiguration;
import com.dalralin.util.misc.UIInsulator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkmax.zul.Filedownload;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

@SuppressWarnings("serial")
public class ServerInfoWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected AnnotateDataBinder binder;
	/**
	 * Holds this window so the event-queue listener created in afterCompose can call
	 * refreshSystemDetails on it.
	 */
	protected ServerInfoWindow local;
	protected Combobox loglevel;
	protected Button dumpFilesButton;
	/**
	 * One configuration object per window, fully reconfigured on every level change.
	 */
	private Log4JConfiguration configuration = new Log4JConfiguration();

	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		local = this;
		// Runs before the key binding, so the spec and transaction ID are already bound when
		// loadAll runs below.
		refreshSystemDetails(ControlServerFacade.getServerInfoSpec(), TransactionFacade.getLastTransactionID());
		AnnotateDataBinder binder = getBinder();
		// If the public key lookup throws UIInsulatorException, both the key binding and the log
		// level selection are skipped.
		try {
			String key = UIInsulator.getInstance().getPublicKeyString();
			binder.bindBean("key", key);
			binder.loadAll();
			
			// Selects an item whose value text equals the name of the current level. If nothing
			// matches, the selection is left as it is.
			for( int i=0; i < loglevel.getItemCount(); i++ ) {
				Comboitem item = loglevel.getItemAtIndex(i);
				String value = String.valueOf( (Object) item.getValue() );
				if( value.equals( Log4JConfiguration.current.name() ) ) {
					loglevel.setSelectedIndex(i);
				}
			}
		} catch (UIInsulator.UIInsulatorException e) {
		}
		// The queue has application scope and is created if it does not exist, so updates
		// published by any session reach this window. Only events named
		// "serverInfoUpdatedEventQueue" trigger a refresh, with the event data cast to
		// ServerInfoSpec and the transaction ID fetched again.
		EventQueues.lookup("serverInfoEventQueue", "application", true).subscribe(
			new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					if (event.getName().equals("serverInfoUpdatedEventQueue"))
						local.refreshSystemDetails((ServerInfoSpec) event.getData(),TransactionFacade.getLastTransactionID());
				}
			});
		
		TechSupportDataDownloader downloader = new TechSupportDataDownloader();
		// The dump download button stays enabled only when detectDumpFiles reports that dump files
		// exist.
		dumpFilesButton.setDisabled(!downloader.detectDumpFiles());
	}

	public void refresh(Locale locale) {
	}

	/**
	 * Rebinds both beans and then pushes them to the bound components with loadAll.
	 */
	protected void refreshSystemDetails(ServerInfoSpec spec, int lastTransactionID) {
		AnnotateDataBinder binder = getBinder();
		binder.bindBean("spec", spec);
		binder.bindBean("lastTransactionID", Integer.toString(lastTransactionID));
		binder.loadAll();
	}


	/**
	 * Returns the cached binder. Otherwise it looks for one stored under "binder" on this
	 * component only (the second argument is false), and creates a new binder as a last resort.
	 */
	protected AnnotateDataBinder getBinder() {
		if (binder == null) {
			binder = (AnnotateDataBinder) getAttributeOrFellow("binder", false);
			if (binder == null) {
				binder = new AnnotateDataBinder(this);
			}
		}
		return binder;
	}

	public void onClick$logFilesButton(Event event) {
		TechSupportDataDownloader downloader = new TechSupportDataDownloader("LOG_FILES");
		try {
			InputStream is = downloader.getInputStream();
			// The downloader's stream is sent to the browser as a zip file under a fixed name. An
			// IOException shows an error box instead.
			Filedownload.save(is, "application/zip", "dalralin-support-log-files.zip");
		} catch (IOException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.failed-to-download-log-files-for-tech-support");
		}
	}

	public void onClick$dumpFilesButton(Event event) {

		TechSupportDataDownloader downloader = new TechSupportDataDownloader("DUMP_FILES");
		try {
			InputStream is = downloader.getInputStream();
			Filedownload.save(is, "application/zip", "dalralin-support-dump-files.zip");
		} catch (IOException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.failed-to-download-dump-files-for-tech-support");
		}
	}
	
	/**
	 * Builds the full configuration each time: the properties file in the config directory, fixed
	 * appender names and pattern, and the directory and size limits from the log.dir, log.max-size
	 * and log.max-count system properties. change() then applies it.
	 */
	public void onChange$loglevel(Event event ) {
		try {
			configuration.setConfiguraionDirectory(GlobalUtil.configDir);
			configuration.setPropertiesFileName(configuration.getConfigurationDirectory() + "/" + "log4j.properties");
			configuration.setLogFileName("server.log");
			configuration.setEnableConsoleLogging(ServerConstants.ENABLE_CONSOLE_LOGGING);
			configuration.setConsoleAppenderName("stdout");
			configuration.setLogFileAppenderName("LOGFILE");
			configuration.setConversionPattern("%d %-5p %x - %m%n");
			// The selected item's value must match a Level constant name. If it does not, valueOf
			// throws IllegalArgumentException, which the generic catch turns into an error box.
			configuration.setLevel( Log4JConfiguration.Level.valueOf( String.valueOf( (Object) loglevel.getSelectedItem().getValue() )));
			configuration.setLoggingDirectory(System.getProperty("log.dir"));
			configuration.setMaxFileSize(System.getProperty("log.max-size"));
			configuration.setMaxFileIndex(System.getProperty("log.max-count"));
			configuration.change();
		} catch (IOException e) {
			WebUtil.showErrorBox(e,"Messages.Main.failed-to-properly-close-log4j-properties-input-stream");
		} catch (Exception e) {
			WebUtil.showErrorBox(e,"Errors.Main.log4j-error");
		}
	}


}
