/*
 * A single-select list of agents, built on the generic list window. This class supplies the
 * agent-specific settings: the event queue, the create, update and delete event names, the filter
 * key and the permission query. Search terms become a filter per property, with an exact match for
 * port numbers and a substring match for every other property.
 */
package com.dalralin.control.web.agent;

import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.component.GenericSingleSelectListWindow;
import com.dalralin.control.web.filter.Filter;
import com.dalralin.control.web.filter.IntegerFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;
import com.dalralin.control.web.session.SessionUtil;

import java.util.List;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class AgentSingleSelectListWindow extends
		GenericSingleSelectListWindow<SelectableAgent, Agent, UUID> {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getEventQueueName() {
		return "agentEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onAgentCreated";
	}

	@Override
	protected String getUpdateEventName() {
		return "onAgentUpdated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onAgentDeleted";
	}

	@Override
	protected String getFilterKey() {
		return "agentsSingleListFilter";
	}

	@Override
	protected QueryLogicalOperator getPermissionQueryLogicalOperator() {
		// The permission parameters are combined with OR, so matching any one of them is enough
		// for an agent to be listed.
		return QueryLogicalOperator.OR;
	}

	@Override
	protected List<QueryParameter<?>> getPermissionQueryList() {
		// Parameters are built for the current session user, so the list depends on who is logged
		// in.
		return UserFacade.getInstance()
				.buildAgentQueryParametersWithDiskSafeAccessForUser(
						SessionUtil.getCurrentUser());
	}

	@Override
	protected Filter< ? > getFilter(String filterProperty, String filterValue)
	{
		if ( "portNumber".equals(filterProperty) )
		{
			// Min and max are both set to the parsed value, giving an exact match: searching 8080
			// keeps only port 8080. Non-numeric text makes Integer.valueOf throw
			// NumberFormatException.
			IntegerFilter searchFilter = new IntegerFilter();
			searchFilter.setMinValue( Integer.valueOf(filterValue) );
			searchFilter.setMaxValue( Integer.valueOf(filterValue) );
			searchFilter.setAllowNull( false );
			return searchFilter;
		}
		
		StringFilter searchFilter = new StringFilter();
		// Every other property, including a null one, falls back to a case-free choice of plain
		// substring matching on the given text.
		searchFilter.setFilterType( StringFilterType.CONTAINS );
		searchFilter.setValue( filterValue );
		return searchFilter;
	}
}
