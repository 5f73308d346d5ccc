/*
 * Backs a ZK policy panel that lists database instances for a disk safe and lets the user add,
 * edit, test, enable, disable and delete them. Each DatabaseInstanceSpec is wrapped in a
 * SelectableDatabaseInstanceSpec and held in instancesListModel; setDatabaseInstances fills the
 * model and getDatabaseInstances unwraps it again. afterCompose must run before setDiskSafe, since
 * setDiskSafe uses the wired add button and the binder. Add, edit and test open child windows from
 * zul pages, while onAddDatabaseInstance and onEditDatabaseInstance take a DatabaseInstanceSpec as
 * event data and put it into the model. Opening a row's detail loads it in two steps through an
 * echo event, and only while the row is still unloaded.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Detail;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;

public class DatabasesWindow extends GenericAbstractWindow implements
		AfterCompose {
	static final long serialVersionUID = 1L;

	/**
	 * Row wrapper for the instances grid that adds selected and loaded flags and passes every
	 * other property straight through to the wrapped spec, so its setters change that spec itself.
	 * Equality and hash use only the spec, so two wrappers around equal specs count as the same
	 * row whatever their flags; indexOf and remove on instancesListModel depend on this.
	 */
	public static class SelectableDatabaseInstanceSpec {
		protected Boolean selected = true;
		/**
		 * Stays false until onDoLoadInstanceDetails has filled this row's detail;
		 * onOpen$instanceDetail polls again only while it is false.
		 */
		protected Boolean loaded = false;
		protected DatabaseInstanceSpec spec;

		public SelectableDatabaseInstanceSpec(DatabaseInstanceSpec spec) {
			super();
			this.spec = spec;
		}

		/**
		 * Used by setDatabaseInstances with loaded false; the one-argument form also leaves loaded
		 * false, and selected starts true in both.
		 */
		public SelectableDatabaseInstanceSpec(DatabaseInstanceSpec spec,
				boolean loaded) {
			this(spec);
			this.loaded = loaded;
		}

		public Boolean getSelected() {
			return selected;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}

		public Boolean getLoaded() {
			return loaded;
		}

		public void setLoaded(Boolean loaded) {
			this.loaded = loaded;
		}

		public DatabaseInstanceSpec getDatabaseInstanceSpec() {
			return spec;
		}

		public void setDatabaseInstanceSpec(DatabaseInstanceSpec spec) {
			this.spec = spec;
		}

		/**
		 * Each delegating accessor dereferences spec, so a wrapper built around null fails on its
		 * first property access.
		 */
		public String getName() {
			return spec.getName();
		}

		public void setName(String name) {
			spec.setName(name);
		}

		public String getHostname() {
			return spec.getHostname();
		}

		public void setHostname(String hostname) {
			spec.setHostname(hostname);
		}

		public Integer getPortNumber() {
			return spec.getPortNumber();
		}

		public void setPortNumber(Integer portNumber) {
			spec.setPortNumber(portNumber);
		}

		public String getUsername() {
			return spec.getUsername();
		}

		public void setUsername(String username) {
			spec.setUsername(username);
		}

		public String getPassword() {
			return spec.getPassword();
		}

		public void setPassword(String password) {
			spec.setPassword(password);
		}

		public DatabaseInstanceSpec.SupportedDatabaseType getType() {
			return spec.getType();
		}

		public void setType(DatabaseInstanceSpec.SupportedDatabaseType type) {
			spec.setType(type);
		}

		public Boolean getBackupAllDatabases() {
			return spec.getBackupAllDatabases();
		}

		public void setBackupAllDatabases(Boolean backupAllDatabases) {
			spec.setBackupAllDatabases(backupAllDatabases);
		}

		public Set<String> getIncludeDatabaseNames() {
			return spec.getIncludeDatabaseNames();
		}

		public void setIncludeDatabaseNames(Set<String> includeDatabaseNames) {
			spec.setIncludeDatabaseNames(includeDatabaseNames);
		}

		public Boolean getEnabled() {
			return spec.getEnabled();
		}

		public void setEnabled(Boolean enabled) {
			spec.setEnabled(enabled);
		}
		
		public Boolean getDoTableStatsOption() {
			return spec.getDoTableStatsOption();
		}
		
		public void setDoTableStatsOption(Boolean enabled) {
			spec.setDoTableStatsOption(enabled);
		}
		
		public String getVirtuozzoContainerID() {
			return spec.getVirtuozzoContainerID();
		}
		public void setVirtuozzoContainerID(String value) {
			spec.setVirtuozzoContainerID(value);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj.getClass() != getClass()) {
				return false;
			}
			SelectableDatabaseInstanceSpec rhs = (SelectableDatabaseInstanceSpec) obj;
			return new EqualsBuilder().append(spec, rhs.spec).isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(spec).toHashCode();
		}
	}

	/**
	 * Wrapper for one database name in a row's detail grid; equality and hash use only the name,
	 * and selected comes from the constructor.
	 */
	public static class SelectableDatabaseDiscovery {
		protected Boolean selected = true;
		protected Boolean loaded = false;
		protected String databasename;

		public SelectableDatabaseDiscovery(String name, boolean loaded,
				boolean sel) {
			super();
			this.databasename = name;
			selected = sel;
		}

		public Boolean getSelected() {
			return selected;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}

		public Boolean getLoaded() {
			return loaded;
		}

		public void setLoaded(Boolean loaded) {
			this.loaded = loaded;
		}

		public String getName() {
			return databasename;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj.getClass() != getClass()) {
				return false;
			}
			SelectableDatabaseDiscovery rhs = (SelectableDatabaseDiscovery) obj;
			return new EqualsBuilder().append(databasename, rhs.databasename)
					.isEquals();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(databasename)
					.toHashCode();
		}

	}

	/* BEGIN VIEW URLS */
	protected static final String NO_DB_WRAPPER_LOADED_URL = "/Policy/no_db_wrapper.zul";
	protected static final String ADD_INSTANCE_URL = "/Policy/add-database-instance.zul";
	protected static final String EDIT_INSTANCE_URL = "/Policy/edit-database-instance.zul";
	protected static final String TEST_DB_CONNECTION_URL = "/Policy/test-db-connection.zul";
	/* END VIEW URLS */

	/* BEGIN NON-UI MODEL */
	protected DiskSafe diskSafe;
	protected Agent agent;
	/* END NON-UI MODEL */

	/* BEGIN UI MODEL */
	protected ListModelList<SelectableDatabaseInstanceSpec> instancesListModel = new BindingListModelList<SelectableDatabaseInstanceSpec>(
			new ArrayList<SelectableDatabaseInstanceSpec>(), false);
	/* END UI MODEL */

	/* BEGIN UI COMPONENTS */
	protected Grid instancesGrid;
	/**
	 * setDiskSafe disables this unless the agent has the MySQL add-on enabled and the disk safe's
	 * CDP reports its driver loaded.
	 */
	protected Button addNewInstanceButton;

	/* BEGIN VIEWS */
	protected NoDBWrapperWindow noDBWrapperLoadedWindow;
	protected AddDatabaseInstanceWindow addDatabaseInstanceWindow;
	protected EditDatabaseInstanceWindow editDatabaseInstanceWindow;
	protected TestDBConnectionWindow testDBConnectionWindow;
	/* END VIEWS */
	/* END UI COMPONENTS */

	protected AnnotateDataBinder binder;

	@Override
	public void afterCompose() {
		// wireVariables binds fields such as addNewInstanceButton to components with matching ids,
		// and addForwards routes events to the onClick$name and onOpen$name handlers on this
		// window.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// Reuses a binder found as an attribute or fellow named binder and creates its own only
		// when none exists, so one binder serves the page.
		binder = (AnnotateDataBinder) getAttributeOrFellow("binder", false);
		if (binder == null) {
			binder = new AnnotateDataBinder(this);
		}
		binder.loadAll();
	}

	/* BEGIN BIND ACCESSOR METHODS */

	public DiskSafe getDiskSafe() {
		return diskSafe;
	}

	public void setDiskSafe(DiskSafe diskSafe) {
		this.diskSafe = diskSafe;
		// Overwrites any agent set earlier through setAgent with the disk safe's own agent.
		agent = diskSafe.getAgent();

		boolean sqlSupported = agent.getMySQLAddOnEnabled();
		// Looks up the CDP through the facade by the disk safe's CDP id; when none is found,
		// driverLoaded becomes false.
		CDP cdp = CDPFacade.getCDPById(diskSafe.getCdp().getId());
		Boolean driverLoaded = cdp != null ? cdp.getMysqlDriverLoaded() : Boolean.FALSE;
		// Worked cases: add-on on with a driver flag of TRUE enables the button; add-on off, or a
		// flag of null or FALSE, disables it.
		addNewInstanceButton.setDisabled(!sqlSupported || driverLoaded == null
				|| driverLoaded == false);
		binder.loadComponent(addNewInstanceButton);

	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public ListModelList<SelectableDatabaseInstanceSpec> getInstancesModel() {
		return instancesListModel;
	}

	/**
	 * Returns the wrapped specs in model order in a new list; because the wrapper setters write
	 * through, this includes grid edits, enable and disable changes and the localhost rewrite.
	 */
	public List<DatabaseInstanceSpec> getDatabaseInstances() {
		List<DatabaseInstanceSpec> specs = new ArrayList<DatabaseInstanceSpec>();
		for (SelectableDatabaseInstanceSpec sdis : instancesListModel
				.getInnerList()) {
			specs.add(sdis.getDatabaseInstanceSpec());
		}
		return specs;
	}

	public void setDatabaseInstances(List<DatabaseInstanceSpec> instances) {
		// Clears the model first, so each call replaces the rows instead of appending to them.
		instancesListModel.clear();
		for (DatabaseInstanceSpec spec : instances) {
			SelectableDatabaseInstanceSpec sSpec = new SelectableDatabaseInstanceSpec(
					spec, false);
			// Without an alternate hostname the hostname is forced to localhost; the setter writes
			// through, so the passed-in spec itself is changed.
			if (spec.getUseAlternateHostname() == false) {
				sSpec.setHostname("localhost");
			}
			instancesListModel.add(sSpec);
		}
	}

	/* END BIND ACCESSOR METHODS */

	public void onClick$addNewInstanceButton(Event event) {
		// Builds a fresh dialog on each click as a child of this window and shows it in ZK's
		// highlighted mode, handing it this window and the current agent.
		addDatabaseInstanceWindow = (AddDatabaseInstanceWindow) Executions
				.createComponents(ADD_INSTANCE_URL, this, null);
		addDatabaseInstanceWindow.setParentWindow(this);
		addDatabaseInstanceWindow.setAgent(agent);
		addDatabaseInstanceWindow.doHighlighted();
	}

	public void onClick$editInstanceButton(Event event) {
		// The clicked row's wrapper is taken from the event and given to the dialog as is, so the
		// dialog works on the model's own object.
		SelectableDatabaseInstanceSpec instance = WebUtil
				.getRowBindingData(event);
		editDatabaseInstanceWindow = (EditDatabaseInstanceWindow) Executions
				.createComponents(EDIT_INSTANCE_URL, this, null);
		editDatabaseInstanceWindow.setParentWindow(this);
		editDatabaseInstanceWindow.setAgent(agent);
		editDatabaseInstanceWindow.setDatabaseInstance(instance);
		editDatabaseInstanceWindow.doHighlighted();
	}

	public void onClick$testConnectionButton(Event event) {
		SelectableDatabaseInstanceSpec instance = WebUtil
				.getRowBindingData(event);
		testDBConnectionWindow = (TestDBConnectionWindow) Executions
				.createComponents(TEST_DB_CONNECTION_URL, this, null);
		// Unlike the add and edit dialogs, the test dialog is given no parent window.
		testDBConnectionWindow.setInstance(instance);
		testDBConnectionWindow.setAgent(getAgent());
		testDBConnectionWindow.doHighlighted();
	}

	public void onClick$enableInstanceButton(Event event) {
		SelectableDatabaseInstanceSpec instance = WebUtil
				.getRowBindingData(event);
		// indexOf finds the row by spec equality and get returns the model's own wrapper.
		// setEnabled changes its spec in place without a list model event, so loadAll is needed to
		// redraw the bound components.
		instancesListModel.get(instancesListModel.indexOf(instance))
				.setEnabled(true);
		binder.loadAll();
	}

	public void onClick$disableInstanceButton(Event event) {
		SelectableDatabaseInstanceSpec instance = WebUtil
				.getRowBindingData(event);
		instancesListModel.get(instancesListModel.indexOf(instance))
				.setEnabled(false);
		binder.loadAll();
	}

	public void onClick$deleteInstanceButton(Event event) {
		SelectableDatabaseInstanceSpec instance = WebUtil
				.getRowBindingData(event);
		// Removes the first row whose spec equals the clicked row's spec.
		instancesListModel.remove(instance);
	}

	public void onAddDatabaseInstance(Event event) {
		// Event data must be a DatabaseInstanceSpec; the new wrapper starts with selected true and
		// loaded false, and the model's add updates the grid.
		instancesListModel
				.add(new SelectableDatabaseInstanceSpec(
						(DatabaseInstanceSpec) event.getData()));
	}

	public void onEditDatabaseInstance(Event event) {
		// Replaces the row whose spec equals the edited spec with a new wrapper, so that row's
		// loaded flag goes back to false and its detail is polled again on the next open. The
		// edited spec must equal a row already in the model, because set cannot take the -1 that
		// indexOf gives for no match.
		SelectableDatabaseInstanceSpec spec = new SelectableDatabaseInstanceSpec(
				(DatabaseInstanceSpec) event.getData());
		instancesListModel.set(instancesListModel.indexOf(spec), spec);
	}

	public void onOpen$instanceDetail(Event event) {
		// Handlers wired by addForwards receive a ForwardEvent; the original open event carries
		// the Detail as its target.
		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		Detail detail = (Detail) event.getTarget();
		Row row = (Row) WebUtil.getParentByClass(detail, Row.class);
		SelectableDatabaseInstanceSpec spec = (SelectableDatabaseInstanceSpec) row
				.getValue();
		// For an unloaded row, the busy message is shown first and the work is deferred through
		// echoEvent, so the message reaches the browser before onDoLoadInstanceDetails runs in a
		// later request; the Detail's uuid is passed along to find it again.
		if (spec.getLoaded() == false) {
			Clients.showBusy(ELFunctions
					.getMessage("Messages.UI.polling-instance-for-databases"));
			Events.echoEvent("onDoLoadInstanceDetails", this, detail.getUuid());
		}
	}

	public void onDoLoadInstanceDetails(Event event) {
		// Clears the busy message before any work, so it goes away even when loading fails.
		Clients.clearBusy();
		try {
			List<SelectableDatabaseDiscovery> databases = new ArrayList<SelectableDatabaseDiscovery>();
			String uuid = event.getData().toString();
			// Finds the Detail again by the uuid sent as event data; the Detail's first child must
			// be the grid that lists the databases.
			Detail detail = (Detail) Executions.getCurrent().getDesktop()
					.getComponentByUuid(uuid);
			Row row = (Row) WebUtil.getParentByClass(detail, Row.class);

			Grid databasesGrid = (Grid) detail.getFirstChild();
			// Gives the grid a new BindingListModelList; invalidate makes it redraw with that
			// model, and loadComponent refreshes its bindings.
			databasesGrid.setModel(new BindingListModelList<SelectableDatabaseDiscovery>(
					databases, false));
			databasesGrid.invalidate();
			binder.loadComponent(databasesGrid);
			((SelectableDatabaseInstanceSpec) row.getValue()).setLoaded(true);
			// The row is marked loaded only after the grid load succeeded, so a failure leaves it
			// false and the next open polls again; any exception is shown in an error box and not
			// passed on.
			binder.loadComponent(row);
		} catch (Exception ex) {
			WebUtil.showErrorBox(ex,
					"Messages.UI.failed-to-poll-instance-for-databases");
		}
	}
}
