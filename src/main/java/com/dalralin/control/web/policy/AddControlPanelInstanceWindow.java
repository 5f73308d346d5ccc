/*
 * A ZK wizard window that gathers the settings for a new control panel instance over four steps:
 * introduction, instance details, advanced options and summary. Next and Previous go through
 * getNextStep and getPrevStep, and moving forward validates the step being left. validate runs
 * every step's checks, shows the first step that failed and throws all errors together. submit
 * then posts an onControlPanelInstanceAdded event to the parent, carrying an instance built from
 * the fields, and detaches this window. The uniqueness checks cast the parent to
 * ControlPanelsWindow, so this window must be placed directly under one.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.dao.pojo.ControlPanelInstance.ControlPanelInstanceType;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.AbstractWizardWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

/**
 * Wizard window that relies on the base class for the introduction and summary components and for
 * step activation.
 */
public class AddControlPanelInstanceWindow extends AbstractWizardWindow {
    static final long serialVersionUID = 1L;

    /**
     * Session user-data key that holds the user's show-introduction choice as the string "true" or
     * "false".
     */
    protected static final String SHOW_INTRO_KEY = "showAddEditControlPanelInstanceIntro";

    /**
     * Kept only for callers through its getter and setter; nothing in this class reads it.
     */
    protected DiskSafe diskSafePointer;
    /**
     * Starts as true and is replaced in afterCompose from the session setting.
     */
    protected Boolean displayIntro = true;

    protected AnnotateDataBinder binder;
    protected A instanceDetailsListItem;
    protected A advancedOptionsListItem;
    protected Panel instanceDetailsPanel;
    protected Panel advancedOptionsPanel;



    // Instance Details
    protected Checkbox enabledCheckbox;
    protected Textbox nameTextbox;

    protected Textbox descriptionTextbox;
    protected Combobox typeCombobox;
    protected Textbox authScriptTextbox;
    protected Textbox listUsersScriptTextbox;
    protected Row authScriptRow;
    protected Row listUsersScriptRow;
    protected Row authScriptSummaryRow;
    protected Row listUsersScriptSummaryRow;

    // Advanced Options
    protected Checkbox specifyVirtuozzoIDCheckbox;
    protected Textbox virtuozzoContainerIDIntbox;

    // Summary
    protected ImageLabel summaryTypeImageLabel;

    protected Combobox verifyLogLevel;

    /**
     * Built lazily by getControlPanelTypes and narrowed by removeExistingTypes.
     */
    protected List<ControlPanelInstanceType> instanceTypes;

    @Override
    public void afterCompose() {
        // The superclass runs first so the wired components exist before the binder is created
        // over this window.
        super.afterCompose();

        binder = new AnnotateDataBinder(this);

        // Boolean.valueOf gives true only for "true" in any case; a missing value or any other
        // text gives false.
        displayIntro =  Boolean.valueOf(SessionUtil.getUserData(SHOW_INTRO_KEY));

        if(null == displayIntro) {
            displayIntro = true;
        }

        binder.loadAll();

        // Preselecting the first log level gives buildControlPanelInstance an item to read; ZK
        // returns null from getSelectedItem when nothing is selected.
        verifyLogLevel.setSelectedIndex(0);

        StepComponents firstStep = null;

        // The session choice decides whether the wizard opens on the introduction or skips
        // straight to the instance details.
        if(displayIntro) {
            firstStep = new StepComponents(introductionListItem, introductionPanel);
        }
        else {
            firstStep = new StepComponents(instanceDetailsListItem, instanceDetailsPanel);
        }

        activate(firstStep);
    }

    /**
     * Acts on the cached list, so later callers of getControlPanelTypes see the reduced set.
     * removeAll drops every occurrence of each listed type, and an empty list changes nothing.
     */
    public void removeExistingTypes(List<ControlPanelInstanceType> cpits) {
    	getControlPanelTypes().removeAll(cpits);
    }

    public DiskSafe getDiskSafePointer() {
        return diskSafePointer;
    }

    public void setDiskSafePointer(DiskSafe diskSafePointer) {
        this.diskSafePointer = diskSafePointer;
    }

    public List<ControlPanelInstanceType> getControlPanelTypes() {
        if(instanceTypes == null) {
            // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw
            // UnsupportedOperationException when removeExistingTypes removes entries.
            instanceTypes = new ArrayList<>(Arrays.asList(ControlPanelInstanceType.values()));
        }
    	return instanceTypes;
    }

    public Boolean getDisplayIntro() {
        return displayIntro;
    }

    public void setDisplayIntro(Boolean displayIntro) {
        this.displayIntro = displayIntro;
    }

    /**
     * A forwarded event is unwrapped to its origin before the type check. A failure while saving
     * the choice is only printed, so the checkbox still toggles; any non-CheckEvent is rejected.
     */
    public void onCheck$showIntroCheckbox(Event event) {
        if (event instanceof ForwardEvent) {
            event = ((ForwardEvent) event).getOrigin();
        }

        if (event instanceof CheckEvent) {
            CheckEvent cEvent = (CheckEvent) event;

            try {
                SessionUtil.setUserData(SHOW_INTRO_KEY, String.valueOf(cEvent.isChecked()));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("onCheck event handler called with an event other than CheckEvent");
        }
    }

    public void onClick$instanceDetailsListItem(Event event) {
        activate(instanceDetailsListItem, instanceDetailsPanel);
    }

    public void onClick$advancedOptionsListItem(Event event) {
        activate(advancedOptionsListItem, advancedOptionsPanel);
    }

    /**
     * Moves focus to the container ID field as soon as the option is ticked, because that field is
     * required while the box is checked.
     */
    public void onClick$specifyVirtuozzoIDCheckbox(Event event) {
        if (specifyVirtuozzoIDCheckbox.isChecked()) {
            virtuozzoContainerIDIntbox.focus();
        }
    }

    /**
     * validate runs first, so an invalid form throws and shows the failing step before any verify
     * window is created. The agent comes from the enclosing CreateWindow's disk safe, so this
     * window must have such an ancestor.
     */
    public void onClick$verifyInstanceButton(Event event) {
        validate();

        VerifyControlPanelInstanceWindow verifyWindow = (VerifyControlPanelInstanceWindow)
                Executions.createComponents("/Policy/verify-cp-instance.zul", this, null);

        CreateWindow parentWindow = WebUtil.getParentByClass(this, CreateWindow.class);

        verifyWindow.setControlPanelInstance(buildControlPanelInstance());
        verifyWindow.setAgent(parentWindow.getDiskSafe().getAgent());
        verifyWindow.doHighlighted();
    }

    /**
     * Pressing Enter in the field advances the wizard the same way Next does.
     */
    public void onOK$nameTextbox(Event event) {
        this.onNext(event);
    }

    /**
     * Checking on both change and blur shows a duplicate or empty name as soon as the user leaves
     * the field.
     */
    public void onChange$nameTextbox(Event event) {
        this.validateName();
    }

    public void onBlur$nameTextbox(Event event) {
        this.validateName();
    }

    public void onOK$descriptionTextbox(Event event) {
        this.onNext(event);
    }

    public void onChange$descriptionTextbox(Event event) {
        this.validateDescription();
    }

    public void onBlur$descriptionTextbox(Event event) {
        this.validateDescription();
    }

    public void onOK$typeCombobox(Event event) {
        this.onNext(event);
    }

    public void onOK$virtuozzoContainerIDIntbox(Event event) {
        onNext(event);
    }

    public void onChange$virtuozzoContainerIDIntbox(Event event) {
        validateVirtuozzoContainerID();
    }

    public void onBlur$virtuozzoContainerIDIntbox(Event event) {
        validateVirtuozzoContainerID();
    }

    /**
     * Selects the first type once the combobox raises this event, so validateType finds a
     * selection even if the user never opens the list.
     */
    public void onInitRenderLater$typeCombobox(Event event) {
        Comboitem comboItem = typeCombobox.getItemAtIndex(0);
        typeCombobox.setSelectedItem(comboItem);
    }

    @Override
    protected StepComponents getNextStep() {
        StepComponents step = null;

        Panel active = getActivePanel();

        if (introductionPanel.equals(active))
        {
            step = new StepComponents(instanceDetailsListItem, instanceDetailsPanel);
        }
        else if (instanceDetailsPanel.equals(active))
        {
            validateInstanceDetails();

            step = new StepComponents(advancedOptionsListItem, advancedOptionsPanel);
        }
        else if (advancedOptionsPanel.equals(active))
        {
            validateAdvancedOptions();

            step = new StepComponents(summaryListItem, summaryPanel);
        }

        return step;
    }

    @Override
    protected StepComponents getPrevStep() {
        StepComponents step = null;

        Panel active = getActivePanel();

        if (instanceDetailsPanel.equals(active))
        {
            step = new StepComponents(introductionListItem, introductionPanel);
        }
        else if (advancedOptionsPanel.equals(active))
        {
            step = new StepComponents(instanceDetailsListItem, instanceDetailsPanel);
        }
        else if (summaryPanel.equals(active))
        {
            step = new StepComponents(advancedOptionsListItem, advancedOptionsPanel);
        }

        return step;
    }

    public void onChange$typeCombobox(Event event)
    {
        // customSelected is true only for the CUSTOM type. The four script rows are then reloaded
        // so they reflect the new value without reloading the whole window.
        this.binder.bindBean("customSelected", ControlPanelInstanceType.CUSTOM.equals(
                this.typeCombobox.getSelectedItem().getValue()
        ));

        this.binder.loadComponent(this.authScriptRow);
        this.binder.loadComponent(this.authScriptSummaryRow);
        this.binder.loadComponent(this.listUsersScriptRow);
        this.binder.loadComponent(this.listUsersScriptSummaryRow);
    }

    @Override
    protected void validate()
    throws WrongValuesException
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        StepComponents firstError = null;

        try
        {
            validateInstanceDetails();
        }
        catch (WrongValuesException ex)
        {
            if (firstError == null)
            {
                firstError = new StepComponents(instanceDetailsListItem, instanceDetailsPanel);
            }

            for (WrongValueException wve : ex.getWrongValueExceptions())
            {
                exs.add(wve);
            }
        }

        try
        {
            validateAdvancedOptions();
        }
        catch (WrongValuesException ex)
        {
            if (firstError == null)
            {
                firstError = new StepComponents(advancedOptionsListItem, advancedOptionsPanel);
            }

            for (WrongValueException wve : ex.getWrongValueExceptions())
            {
                exs.add(wve);
            }
        }

        if (!exs.isEmpty())
        {
            // Go to the first step that showed an error when the errors are thrown.
            if (firstError != null)
            {
                activate(firstError);
            }

            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    public void onCheckForAssociations(Event event)
    {
        // Intentionally does nothing.
    }


    @Override
    protected void submit()
    {
        validate();

        Events.postEvent("onControlPanelInstanceAdded", getParent(), buildControlPanelInstance());

        this.detach();
    }

    /**
     * Forwards an instance supplied in the event data instead of building one from the fields,
     * then closes the wizard in the same way submit does.
     */
    public void onControlPanelInstanceContinue(Event event)
    {
        Events.postEvent("onControlPanelInstanceAdded", getParent(), event.getData());

        this.detach();
    }

    protected ControlPanelInstance buildControlPanelInstance()
    {

        // Expects validation to have passed, since the type cast and the log level lookup both
        // read selected combobox items.
        ControlPanelInstance instance = new ControlPanelInstance();

        instance.setEnabled(this.enabledCheckbox.isChecked());
        instance.setName(nameTextbox.getValue().trim());
        instance.setType((ControlPanelInstanceType) typeCombobox.getSelectedItem().getValue());
        instance.setDescription(descriptionTextbox.getValue().trim());

        // Script names are stored only for CUSTOM, so the other types leave them unset even if the
        // hidden fields hold text.
        if (ControlPanelInstanceType.CUSTOM.equals(instance.getType()))
        {
            instance.setAuthScript(authScriptTextbox.getValue().trim());
            instance.setListUsersScript(listUsersScriptTextbox.getValue().trim());
        }

        // The container ID is copied only while the option is checked; otherwise it stays unset.
        if (specifyVirtuozzoIDCheckbox.isChecked())
        {
            instance.setVirtuozzoContainerID(virtuozzoContainerIDIntbox.getValue());
        }

        instance.setAdvancedOption(
                ControlPanelInstance.CP_LOG_LEVEL_MSG_KEY, (String) verifyLogLevel.getSelectedItem().getValue()
        );

        return instance;
    }

    /**
     * Gathers the name, description and type errors into a single WrongValuesException so the user
     * sees every problem on this step at once.
     */
    protected void validateInstanceDetails()
    throws WrongValuesException
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        try
        {
            validateName();
        }
        catch (WrongValueException ex)
        {
            exs.add(ex);
        }

        try
        {
            validateDescription();
        }
        catch (WrongValueException ex)
        {
            exs.add(ex);
        }

        try
        {
            validateType();
        }
        catch (WrongValueException ex)
        {
            exs.add(ex);
        }

        if (!exs.isEmpty())
        {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    /**
     * The trimmed name must be non-empty and must differ, ignoring case, from every instance the
     * parent already holds. For example, "Web1" is rejected when "web1" exists.
     */
    protected void validateName()
    throws WrongValueException
    {
        String name = nameTextbox.getValue().trim();

        if (name.equals(""))
        {
            throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) getParent()).getControlPanelInstances();

        for (ControlPanelInstance instance : existingInstances)
        {
            if (name.equalsIgnoreCase(instance.getName()))
            {
                throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Errors.UI.name-is-in-use"));
            }
        }
    }

    /**
     * A blank description is allowed. A non-blank one must differ, ignoring case, from every
     * existing description; instances without a description are skipped.
     */
    protected void validateDescription()
    throws WrongValueException
    {
        String description = descriptionTextbox.getValue().trim();

        // Description is optional
        if (description.trim().equals(""))
        {
            return;
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) getParent()).getControlPanelInstances();

        for (ControlPanelInstance instance : existingInstances)
        {
        	if((instance.getDescription() != null) && (description.equalsIgnoreCase(instance.getDescription())))
            {
                throw new WrongValueException(
                        descriptionTextbox, ELFunctions.getMessage("Errors.UI.description-is-in-use")
                );
            }
        }
    }

    /**
     * A script entry must be a non-blank bare file name. For example, "auth.sh" passes, while
     * "bin/auth.sh" or "scripts\auth.sh" is rejected because it contains a separator.
     */
    private void validateScript(Textbox textbox)
    throws WrongValueException {
        String script = textbox.getValue();

        if (script == null || script.trim().isEmpty()) {
            throw new WrongValueException(textbox, ELFunctions.getMessage("Messages.Main.field-can-not-be-empty"));
        }

        // Should not contain a path
        if (script.contains("/") || script.contains("\\")) {
            throw new WrongValueException(textbox, ELFunctions.getMessage("Messages.UI.only-the-file-name-can-be-specified"));
        }
    }

    /**
     * The selection must exist and carry a ControlPanelInstanceType value. Only CUSTOM requires
     * scripts; if the auth script fails, the exception escapes before the list-users script is
     * checked.
     */
    protected void validateType()
    throws WrongValueException
    {
        if (
                typeCombobox.getSelectedItem() == null
                || !(typeCombobox.getSelectedItem().getValue() instanceof ControlPanelInstanceType)
        ) {
            throw new WrongValueException(typeCombobox, ELFunctions.getMessage("Messages.UI.invalid-control-panel-instance-type"));
        }
        else {
            if (
                    ControlPanelInstanceType.CUSTOM.equals(
                            (ControlPanelInstanceType) typeCombobox.getSelectedItem().getValue()
                    )
            ) {
                validateScript(authScriptTextbox);
                validateScript(listUsersScriptTextbox);
            }
        }
    }

    /**
     * Wraps the single container ID check in a WrongValuesException so validate and getNextStep
     * handle both steps the same way.
     */
    protected void validateAdvancedOptions()
    throws WrongValuesException
    {
        List<WrongValueException> exs = new ArrayList<WrongValueException>();

        try
        {
            validateVirtuozzoContainerID();
        }
        catch (WrongValueException ex)
        {
            exs.add(ex);
        }

        if (!exs.isEmpty())
        {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    protected void validateVirtuozzoContainerID()
    throws WrongValueException
    {
        // With the option unchecked, any text left in the field is ignored, matching
        // buildControlPanelInstance.
        if (!specifyVirtuozzoIDCheckbox.isChecked())
        {
            return;
        }

        String virtuozzoContainerID = virtuozzoContainerIDIntbox.getValue();

        if (virtuozzoContainerID == null || virtuozzoContainerID.trim().isEmpty())
        {
            throw new WrongValueException(
                    virtuozzoContainerIDIntbox,
                    ELFunctions.getMessage("Messages.UI.virtuozzo-container-id-cannot-be-empty-and-must-be-greater-then-zero")
            );
        }

        List<ControlPanelInstance> existingInstances = ((ControlPanelsWindow) getParent()).getControlPanelInstances();

        for (ControlPanelInstance instance : existingInstances)
        {
            // The comparison is exact and case-sensitive on the untrimmed text. For example, "101"
            // clashes with an existing "101".
            if (virtuozzoContainerID.equals(instance.getVirtuozzoContainerID()))
            {
                throw new WrongValueException(
                        virtuozzoContainerIDIntbox,
                        ELFunctions.getMessage("Messages.UI.virtuozzo-conainer-id-is-in-use")
                );
            }
        }

    }

    /**
     * True when Integer.parseInt accepts the text. For example, "42" gives true, while "4.2", "",
     * null or a value beyond the int range gives false because each throws NumberFormatException.
     */
    protected boolean isVirtuozzoContainerIdAnInteger(String virtuozzoContainerId)
    {
        try
        {
            Integer.parseInt(virtuozzoContainerId);
            return true;
        }
        catch(NumberFormatException exception)
        {
            return false;
        }
    }

    /**
     * Text that is not an integer yields false rather than an error. For example, "5" against 10
     * is true, "15" against 10 is false, and "abc" is false.
     */
    protected boolean isStringLessThanGivenInteger(String numberToCheck, Integer valueToCheckAgainst)
    {
        if(isVirtuozzoContainerIdAnInteger(numberToCheck))
        {
            return Integer.parseInt(numberToCheck) < valueToCheckAgainst;
        }

        return false;
    }
}
