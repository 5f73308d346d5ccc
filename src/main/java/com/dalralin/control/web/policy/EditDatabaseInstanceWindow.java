/*
 * Edits an existing database instance spec by reusing the add window's form and changing that spec
 * object in place. setDatabaseInstance binds the spec and marks the password fields as entered.
 * submit writes the form-derived fields into the spec, posts it to the parent and closes. The
 * agent kept here is handed to the test-connection window.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DatabaseInstanceSpec;
import com.dalralin.control.web.WebUtil;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

public class EditDatabaseInstanceWindow extends AddDatabaseInstanceWindow {
    /**
     * The default SVUID
     */
    static final long serialVersionUID = 1L;

    protected DatabaseInstanceSpec spec;

    protected Agent agent;

    @Override
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setDatabaseInstance(DatabasesWindow.SelectableDatabaseInstanceSpec spec) {
        this.spec = spec.getDatabaseInstanceSpec();
        // Preloads the confirmation box with the stored password and sets both flags as though the
        // user had typed both fields.
        confirmPasswordTextbox.setRawValue(spec.getPassword());
        confirmHasBeenSet = true;
        passHasBeenSet = true;
        binder.bindBean("spec", this.spec);
        useVirtuozzoContainerIDCheckbox.setChecked(spec.getVirtuozzoContainerID() != null);
        doTableStats.setChecked(spec.getDoTableStatsOption());
        binder.loadAll();
        // Posting onCheck for the enabled checkbox lets its listeners react to the loaded enabled
        // state.
        Events.postEvent(new Event("onCheck", enabledCheckbox));
    }

    @Override
    protected void validate() throws WrongValuesException {
        super.validate();
    }

    @Override
    public void submit() {
        // When the data directory check fails, nothing is written and the window stays open.
        // Otherwise the type is always forced to MYSQL, and the hostname is the alternate textbox
        // value or the agent's hostname.
        if (validateDataDirWillBeBackedUp()) {
            spec.setType(DatabaseInstanceSpec.SupportedDatabaseType.MYSQL);
            spec.setHostname((useAlternateHostnameCheckbox.isChecked() ? hostnameTextbox
                    .getValue() : parentWindow.getAgent().getHostname()));
            spec.setVirtuozzoContainerID(useVirtuozzoContainerIDCheckbox.isChecked() ?
                    virtuozzoContainerIDIntbox.getValue() : null);
            spec.setDoTableStatsOption(doTableStats.isChecked());

            Events.postEvent("onEditDatabaseInstance", parentWindow, spec);
            detach();
        }
    }

    @Override
    public void onLoadInstanceDetails(Event event) {

        try {
            spec.setType(DatabaseInstanceSpec.SupportedDatabaseType.MYSQL);
            spec.setHostname((useAlternateHostnameCheckbox.isChecked() ? hostnameTextbox
                    .getValue() : parentWindow.getAgent().getHostname()));
            // Unlike submit, this also resets the data directory, setting it to null when the
            // alternate directory is unchecked.
            spec.setDataDir((useAlternateDataDirCheckbox.isChecked() ? alternateDataDirTextbox
                    .getValue() : null));
            spec.setVirtuozzoContainerID(useVirtuozzoContainerIDCheckbox.isChecked() ?
                    virtuozzoContainerIDIntbox.getValue() : null);
            spec.setDoTableStatsOption(doTableStats.isChecked());
        } catch (Exception e) {
            Clients.clearBusy();
            WebUtil.showErrorBox(e, "Messages.UI.failed-to-poll-instance-for-databases", new Object[0]);
        }
    }

    @Override
    public void onClick$testConnectionButton(Event event) {

        DatabaseInstanceSpec spec = getDatabaseInstanceSpec();
        // For the connection test a spec without an alternate hostname uses "localhost", whereas
        // submit stores the agent's hostname.
        if (!spec.getUseAlternateHostname()) {
            spec.setHostname("localhost");
        }

        DatabasesWindow.SelectableDatabaseInstanceSpec instance = new DatabasesWindow.SelectableDatabaseInstanceSpec(
                spec);
        testDBConnectionWindow = (TestDBConnectionWindow) Executions.createComponents(
                "/Policy/test-db-connection.zul", this, null);
        testDBConnectionWindow.setInstance(instance);
        testDBConnectionWindow.setAgent(agent);
        testDBConnectionWindow.doHighlighted();
    }
}
