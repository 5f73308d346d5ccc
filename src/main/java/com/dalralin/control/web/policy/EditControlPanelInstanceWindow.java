/*
 * Edits an existing control panel instance by reusing the add window's form.
 * setControlPanelInstance fills the form; afterCompose reapplies the instance if it was assigned
 * before composition. submit validates, builds a fresh instance from the form, gives it the
 * original ID, posts it to the parent and closes. The overridden validators check that the name,
 * description and container ID are unique among the parent ControlPanelsWindow's instances, always
 * skipping the one being edited, so the parent must be a ControlPanelsWindow.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;

public class EditControlPanelInstanceWindow extends AddControlPanelInstanceWindow {
    /**
     * The default SVUID
     */
    static final long serialVersionUID = 1L;

    // ~ Instance fields;
    // ================================================================================================

    protected ControlPanelInstance controlPanelInstance;

    // ~ Methods;
    // ================================================================================================

    @Override
    public void afterCompose() {
        super.afterCompose();

        // The instance may be assigned before the components are composed, so it is applied again
        // once super.afterCompose() has run.
        if (controlPanelInstance != null) {
            setControlPanelInstance(controlPanelInstance);
        }
    }

    public ControlPanelInstance createControlPanelInstance() {
        // Returns the stored original rather than building a new instance from the form.
        return controlPanelInstance;
    }

    public void setControlPanelInstance(ControlPanelInstance controlPanelInstance) {
        this.controlPanelInstance = controlPanelInstance;
        enabledCheckbox.setChecked(controlPanelInstance.getEnabled());
        binder.bindBean("instance", new ControlPanelsWindow.UIControlPanelInstance(controlPanelInstance));
        // Exposes whether the type is CUSTOM as its own bean, so bindings can depend on that flag;
        // loadAll must follow both bindBean calls to push the values into the components.
        binder.bindBean("customSelected",
                ControlPanelInstance.ControlPanelInstanceType.CUSTOM.equals(controlPanelInstance.getType()));
        binder.loadAll();
        // The log level comes from the advanced options under CP_LOG_LEVEL_MSG_KEY. Its enum
        // ordinal is used as the list index, so the verifyLogLevel items must follow the enum
        // order.
        String msgKey = (String) controlPanelInstance.getAdvancedOptions().get(
                ControlPanelInstance.CP_LOG_LEVEL_MSG_KEY);
        ControlPanelInstance.ControlPanelVerificationLogLevel logLevel = ControlPanelInstance.ControlPanelVerificationLogLevel
                .fromString(msgKey);
        verifyLogLevel.setSelectedIndex(logLevel.ordinal());
    }

    @Override
    public void onInitRenderLater$typeCombobox(Event event) {
        /* The type is not re-initialized when editing an existing instance */
    }

    @Override
    protected void submit() {
        validate();
        ControlPanelInstance cpInstance = buildControlPanelInstance();
        // Carrying the original ID lets the parent's onControlPanelInstanceEdited handler relate
        // the rebuilt object to the existing record.
        cpInstance.setId(controlPanelInstance.getId());
        Events.postEvent("onControlPanelInstanceEdited", getParent(), cpInstance);
        detach();
    }

    @Override
    protected void validateName() throws WrongValueException {
        String name = nameTextbox.getValue();
        if (name == null || name.trim().equals("")) {
            throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) this
                .getParent()).getControlPanelInstances();
        for (ControlPanelInstance instance : existingInstances) {
            if (controlPanelInstance.equals(instance)) {
                continue;
            }
            // Names are compared ignoring case, so renaming to "web" fails when another instance
            // is called "Web".
            if (name.equalsIgnoreCase(instance.getName())) {
                throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Errors.UI.name-is-in-use"));
            }
        }
    }

    @Override
    protected void validateDescription() throws WrongValueException {
        String description = descriptionTextbox.getValue();
        // An empty description is allowed and skips the duplicate check; instances without a
        // description never conflict.
        if (description == null || description.trim().equals("")) {
            return;
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) this
                .getParent()).getControlPanelInstances();
        for (ControlPanelInstance instance : existingInstances) {
            if (controlPanelInstance.equals(instance)) {
                continue;
            }
            if ((instance.getDescription() != null)
                    && (description.equalsIgnoreCase(instance.getDescription()))) {
                throw new WrongValueException(descriptionTextbox,
                        ELFunctions.getMessage("Errors.UI.description-is-in-use"));
            }
        }
    }

    @Override
    protected void validateVirtuozzoContainerID() throws WrongValueException {

        // if not checked, no need to validate this
        if (!specifyVirtuozzoIDCheckbox.isChecked()) {
            return;
        }

        String virtuozzoContainerID = virtuozzoContainerIDIntbox.getValue();
        if (virtuozzoContainerID == null || virtuozzoContainerID.trim().isEmpty()) {
            throw new WrongValueException(
                    virtuozzoContainerIDIntbox,
                    ELFunctions.getMessage("Messages.UI.virtuozzo-container-id-cannot-be-empty-and-must-be-greater-then-zero"));
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) this
                .getParent()).getControlPanelInstances();
        for (ControlPanelInstance instance : existingInstances) {
            if (controlPanelInstance.equals(instance)) {
                continue;
            }

            // if equal
            if (virtuozzoContainerID.equals(instance.getVirtuozzoContainerID())) {
                throw new WrongValueException(virtuozzoContainerIDIntbox,
                        ELFunctions.getMessage("Messages.UI.virtuozzo-conainer-id-is-in-use"));
            }
        }
    }

    @Override
    public void onClick$verifyInstanceButton(Event event) {
        // Validates the form first, but the verify window receives the instance as last assigned,
        // not one built from the form.
        validate();
        final VerifyControlPanelInstanceWindow verifyWindow = (VerifyControlPanelInstanceWindow) Executions
                .createComponents("/Policy/verify-cp-instance.zul", this, null);
        // The agent comes from the enclosing CreateWindow's disk safe, so this window must sit
        // inside one.
        CreateWindow parentWindow = WebUtil
                .getParentByClass(this, CreateWindow.class);
        verifyWindow.setControlPanelInstance(controlPanelInstance);
        verifyWindow.setAgent(parentWindow.getDiskSafe().getAgent());
        verifyWindow.doHighlighted();
    }
}
