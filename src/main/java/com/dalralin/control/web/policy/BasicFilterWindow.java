/*
 * Builds a policy list filter from a form of optional criteria, each switched on by its own
 * checkbox: enabled state, description, name, status, CDP server name, disk safe name and a set of
 * chosen agents. Agents are picked through a single-select list window. Its submit event comes
 * back to onSelectAgent, which adds the agent to agentsModel and shows the agents row, and
 * removing the last agent hides that row again. The validate method checks the switched-on text
 * criteria and the status choice. The getListFilter method turns each checked criterion into a
 * property filter keyed by a path such as "cdp.name" or "diskSafe.agent.id".
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.agent.AgentSingleSelectListWindow;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;

public class BasicFilterWindow extends MinimalFilterWindow<SelectablePolicy>{

	private static final long serialVersionUID = 1L;
	protected Checkbox stateCheckbox;
	protected Checkbox enabled;
	protected Checkbox disabled;
	protected Checkbox descCheckbox;
	protected Combobox descType;
	protected Textbox description;
    protected Checkbox nameCheckbox;
    protected Combobox nameType;
    protected Textbox name;
	protected Row agentsRow;
	protected Checkbox agentsCheckbox;
	protected Grid agentsGrid;
	/**
	 * Holds the agents chosen for the agent criterion; it starts empty, and onSelectAgent keeps
	 * duplicates out of it.
	 */
	protected ListModelList<Agent> agentsModel = new BindingListModelList(new ArrayList<Agent>(), true);

    protected Row statusRow;
    protected Checkbox statusCheckbox;
    protected Checkbox unknownStatus;
    protected Checkbox okStatus;
    protected Checkbox warnStatus;
    protected Checkbox errorStatus;
    
    protected Combobox cdpServerType;
    protected Checkbox cdpServerCheckbox;
    protected Textbox cdpServer;
    
    protected Checkbox diskSafeCheckbox;
    protected Combobox diskSafeType;
    protected Textbox diskSafeName;

	public ListModelList<Agent> getAgentsModel() {
		return agentsModel;
	}

	public void setAgentsModel(ListModelList<Agent> agentsModel) {
		this.agentsModel = agentsModel;
	}

	/**
	 * Opens the agent chooser as a child of this window and tells it to post onSelectAgent on
	 * submit, so that handler must keep its name.
	 */
	public void onClick$addAgentButton(Event e) {
		AgentSingleSelectListWindow w;
		w = (AgentSingleSelectListWindow) Executions.createComponents(new com.dalralin.control.web.agent.Controller().getSingleSelectListURL(), this, null);
		w.setOnSubmitEvent("onSelectAgent");
		w.doHighlighted();
	}
	
	public void onSelectAgent(Event e){
		SelectableAgent data = (SelectableAgent) e.getData();
		Agent agent = data.getObject();
		// An agent already in the list is skipped, so picking the same one twice leaves a single
		// entry.
		if(!agentsModel.contains(agent)){
			agentsModel.add(agent);
		}
		// The row is shown on every selection, even when the agent was a duplicate.
		agentsRow.setVisible(true);
	}
	
	public void onClick$removeAgentButton(Event e){
		// The agent is taken from the data bound to the clicked button's row, as returned by
		// WebUtil.
		Agent agent = (Agent) WebUtil.getRowBindingData(e);
		if(agentsModel.contains(agent)){
			agentsModel.remove(agent);
		}
		// Hides the row once the last agent is removed, undoing what onSelectAgent showed.
		if(agentsModel.isEmpty()){
			agentsRow.setVisible(false);
		}
	}

	/**
	 * Each match-type combobox starts on its first entry, so getListFilter has a selected item to
	 * read the StringFilterType from.
	 */
	public void onCreate$descType(Event e){
		descType.setSelectedIndex(0);
	}

    public void onCreate$nameType(Event e){
        nameType.setSelectedIndex(0);
    }
    
    public void onCreate$cdpServerType(Event e){
        cdpServerType.setSelectedIndex(0);
    }
    
    public void onCreate$diskSafeType(Event e){
        diskSafeType.setSelectedIndex(0);
    }

	/**
	 * Builds a new filter on each call. An unchecked criterion adds nothing, so with every
	 * checkbox clear the filter has no property filters.
	 */
	@Override
	public PolicyListFilter getListFilter() {
		PolicyListFilter filter = new PolicyListFilter();
		if(stateCheckbox.isChecked()){
			BooleanFilter enabledFilter = new BooleanFilter();
			// Maps the two boxes onto allowed values. With only enabled checked, allowTrue is true
			// and allowFalse is false, so only enabled policies match; with both checked, either
			// value matches.
			enabledFilter.setAllowFalse(disabled.isChecked());
			enabledFilter.setAllowTrue(enabled.isChecked());
			filter.addPropertyFilter("enabled", enabledFilter);
		}
		
		if(descCheckbox.isChecked()){
			StringFilter descFilter = new StringFilter();
			StringFilterType type = (StringFilterType) descType.getSelectedItem().getValue();
			descFilter.setFilterType(type);
			// Text values are trimmed, so "  backup " is matched as "backup".
			descFilter.setValue(description.getValue().trim());
			filter.addPropertyFilter("description", descFilter);
		}
		

        if(nameCheckbox.isChecked()){
            StringFilter locFilter = new StringFilter();
            StringFilterType type = (StringFilterType) nameType.getSelectedItem().getValue();
            locFilter.setFilterType(type);
            locFilter.setValue(name.getValue().trim());
            filter.addPropertyFilter("name", locFilter);
        }
        
        if(statusCheckbox.isChecked()){
            ArrayListFilter statusFilter = new ArrayListFilter();
            // The states ticked become the allowed list; with ok and error ticked this is
            // [SUCCESS, FAILED], and null states are excluded.
            statusFilter.setValue(getSelectedStatuses());
            statusFilter.setAllowNull(false);
            statusFilter.setShouldContain(true);
            filter.addPropertyFilter("state", statusFilter);
        }
        
        
		if(cdpServerCheckbox.isChecked()){
		    StringFilter nameFilter = new StringFilter();
		    StringFilterType type = (StringFilterType) cdpServerType.getSelectedItem().getValue();
		    nameFilter.setFilterType(type);
		    nameFilter.setValue(cdpServer.getValue().trim());
		    filter.addPropertyFilter("cdp.name", nameFilter);
		}
		
        
        if(diskSafeCheckbox.isChecked()){
            StringFilter nameFilter = new StringFilter();
            StringFilterType type = (StringFilterType) diskSafeType.getSelectedItem().getValue();
            nameFilter.setFilterType(type);
            nameFilter.setValue(diskSafeName.getValue().trim());
            filter.addPropertyFilter("diskSafe.name", nameFilter);
        }
		
		// Agent IDs are read from the grid's model. The filter is added only when at least one row
		// exists, so a checked box with no agents does not narrow the list.
		if(agentsCheckbox.isChecked()){
			ArrayList<UUID> agentIDs = new ArrayList<UUID>();
			for(int i=0; i<agentsGrid.getModel().getSize(); i++){
				agentIDs.add(((Agent)agentsGrid.getModel().getElementAt(i)).getId());
			}
			if(agentIDs.size()>0){
				ArrayListFilter agentsFilter = new ArrayListFilter();
				agentsFilter.setAllowNull(false);
				agentsFilter.setShouldContain(true);
				agentsFilter.setValue(agentIDs);
				filter.addPropertyFilter("diskSafe.agent.id", agentsFilter);
			}
		}

		return filter;
	}

	/**
	 * Gathers constraint errors from the description box, the name box and the status check, then
	 * throws them together as one WrongValuesException.
	 */
	@Override
	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		if(descCheckbox.isChecked()){
			try{
				// The value is read only so that the textbox raises its WrongValueException if its
				// constraint fails; the trimmed result is discarded.
				description.getValue().trim();
			}catch(WrongValueException ex){
				exs.add(ex);
			}
		}

        if(nameCheckbox.isChecked()){
            try{
                name.getValue().trim();
            }catch(WrongValueException ex){
                exs.add(ex);
            }
        }

        if(cdpServerCheckbox.isChecked()){
            // An empty or all-blank CDP server name throws straight away instead of joining the
            // collected list.
            String n = cdpServer.getValue().trim();
            if(n.equals("")){
                throw new WrongValueException(cdpServer, ELFunctions.getMessage("Messages.UI.cdp-server-name-cannot-be-empty"));
            }
        }
        
        // A checked status criterion with no state ticked would match nothing, so the error is
        // attached to the whole status row.
        if(statusCheckbox.isChecked() && getSelectedStatuses().isEmpty()){
            exs.add(new WrongValueException(statusRow, ELFunctions.getMessage("Messages.UI.you-must-select-at-least-one-status")));
        }
        
        if(diskSafeCheckbox.isChecked()){
            String n = diskSafeName.getValue().trim();
            if(n.equals("")){
                // Like the CDP server check, a blank disk safe name throws at once rather than
                // being collected.
                throw new WrongValueException(diskSafeName, ELFunctions.getMessage("Messages.UI.disksafe-name-cannot-be-empty"));
            }
        }
		
		if(!exs.isEmpty()) throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
	}
	
    /**
     * Returns the ticked states in the fixed order UNKNOWN, SUCCESS, ALERT, FAILED. With none
     * ticked it returns an empty list, which validate reports when the status criterion is on.
     */
    protected ArrayList<Policy.PolicyState> getSelectedStatuses(){
      ArrayList<Policy.PolicyState> statuses = new ArrayList<Policy.PolicyState>();
      if(unknownStatus.isChecked()) statuses.add(Policy.PolicyState.UNKNOWN);
      if(okStatus.isChecked()) statuses.add(Policy.PolicyState.SUCCESS);
      if(warnStatus.isChecked()) statuses.add(Policy.PolicyState.ALERT);
      if(errorStatus.isChecked()) statuses.add(Policy.PolicyState.FAILED);
      return statuses;  
      }


}
