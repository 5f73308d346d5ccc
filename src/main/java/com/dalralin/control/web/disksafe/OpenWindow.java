/*
 * Collects an agent, a description and a location for attaching a disk safe in a ZK window. After
 * composition, convention wiring binds the child components and onClick$ handlers. Choosing an
 * agent opens a single-select agent list that is told to fire onSelectAgent, which records the
 * agent id, its label and its CDP. Submitting runs no checks itself; it echoes onAttachDiskSafe to
 * the parent with this window as the event data, so the handler can read the getters and call
 * validate.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.agent.AgentSingleSelectListWindow;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Textbox;

public class OpenWindow extends GenericAbstractWindow implements AfterCompose {

    private static final long serialVersionUID = 1L;

    /**
     * Filled by wireVariables from the child with the same id; validateAgent attaches its error to
     * this button.
     */
    protected Button selectAgentButton;

    /**
     * Set only through setCdp, which setAgent calls, so it follows the agent chosen last.
     */
    protected UUID cdpId;
    protected Label cdpLabel;
    /**
     * Null until an agent is chosen; while it is null, getAgent returns null and validateAgent
     * fails.
     */
    protected UUID agentId;
    protected Label agentLabel;

    private Textbox description;
    private Textbox location;
    /**
     * Starts as false and changes only through setAddToVolume.
     */
    private Boolean addToVolume = false;

    @Override
    public void afterCompose() {
        // wireVariables assigns child components to fields with matching ids, and addForwards
        // routes their events to the onEvent$id handlers. Both need the children to exist, which
        // is why they run in afterCompose.
        ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);
    }

    public Agent getAgent() {
        // Looks the agent up by id on every call instead of keeping the object.
        return agentId == null ? null : AgentFacade.getAgentById(agentId);
    }

    public String getDescription() {
        // An empty box is returned as null, so callers see a single no-description value.
        return description.getValue() == null || description.getValue().isEmpty() ? null : description.getValue();
    }

    public String getLocation() {
        return location.getValue();
    }

    public Boolean getAddToVolume() {
        return addToVolume;
    }

    public void setAddToVolume(final Boolean addToVolume) {
        this.addToVolume = addToVolume;
    }

    public void validate() {
        // All three checks run even when an earlier one fails, and each failure is collected. For
        // example, a missing agent and an empty location give one WrongValuesException with two
        // entries.
        List<WrongValueException> exs = new ArrayList<WrongValueException>();
        try {
            validateAgent();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateDescription();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        try {
            validateLocation();
        } catch (WrongValueException ex) {
            exs.add(ex);
        }
        if (!exs.isEmpty()) {
            throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
        }
    }

    private void validateAgent() {
        // Marks the button for redraw before it may be flagged below.
        selectAgentButton.invalidate();
        if (agentId == null) {
            throw new WrongValueException(selectAgentButton, ELFunctions.getMessage("Messages.UI.invalid-agent"));
        }
    }

    public void validateDescription() {
        String descriptionString = description.getValue();
        if (descriptionString == null || descriptionString.isEmpty()) {
            throw new WrongValueException(description, ELFunctions.getMessage("Errors.UI.name-cannot-be-empty"));
        } else if (descriptionString.length() > 255) {
            throw new WrongValueException(description, ELFunctions.getMessageWithParams(
                    "Messages.UI.name-must-be-x-characters-or-less", 255));
        }
    }

    public void validateLocation() {
        String locationString = location.getValue();
        if (locationString == null || locationString.isEmpty()) {
            throw new WrongValueException(location, ELFunctions.getMessage("Errors.UI.path-cannot-be-empty"));
        }
    }

    public void onClick$submitButton(final Event e) {
        // echoEvent delivers onAttachDiskSafe to the parent in a follow-up request rather than in
        // this one.
        Events.echoEvent(new Event("onAttachDiskSafe", this.getParent(), this));
    }

    public void onClick$cancelButton(final Event e) {
        // Detaching closes the window without sending any event, so nothing is attached.
        detach();
    }

    public void onClick$selectAgentButton(final Event e) {
        com.dalralin.control.web.agent.Controller controller = new com.dalralin.control.web.agent.Controller();

        // The list window is created as a child of this one, told to fire onSelectAgent on submit,
        // and shown highlighted.
        AgentSingleSelectListWindow window = (AgentSingleSelectListWindow) Executions.createComponents(
                controller.getSingleSelectListURL(), this, null);
        window.setOnSubmitEvent("onSelectAgent");
        window.doHighlighted();
    }

    public void onSelectAgent(final Event event) {
        // The event data must be a SelectableAgent, or the cast fails.
        setAgent(((SelectableAgent) event.getData()).getObject());
    }

    public void setAgent(final Agent agent) {
        // The agent and its CDP must be non-null; the agent id and label are set before setCdp
        // runs.
        this.agentId = agent.getId();
        this.agentLabel.setValue(agent.getDescription());
        setCdp(agent.getCdp());
    }

    public void setCdp(final CDP cdp) {
        this.cdpId = cdp.getId();
        this.cdpLabel.setValue(cdp.getName());
    }
}
