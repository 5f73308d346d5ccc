/*
 * Single-select list of CDP servers, built on GenericSingleSelectListWindow by supplying its
 * settings. These are the session event queue name, the event names for created, updated and
 * deleted servers, the key under which its filter is kept, and the search filter. No permission
 * query list is supplied; the method returns null.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.web.component.GenericSingleSelectListWindow;
import com.dalralin.control.web.filter.Filter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;

import java.util.List;

public class CDPSingleSelectListWindow extends GenericSingleSelectListWindow<SelectableCDP, CDP, UUID> {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	protected String getEventQueueName() {
		return "cdpEventQueue";
	}
	
	@Override
	protected String getCreateEventName() {
		return "onCDPCreated";
	}

	@Override
	protected String getUpdateEventName() {
		return "onCDPUpdated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onCDPDeleted";
	}

	@Override
	protected String getFilterKey() {
		return "cdpSingleListFilter";
	}

	@Override
	protected List<QueryParameter<?>> getPermissionQueryList() {
		return null;
	}

	@Override
	protected Filter<?> getFilter(String filterProperty,
			String filterValue) {
		// The same contains-match filter on the typed text is built whatever filterProperty names,
		// so typing "lab" matches values containing "lab".
		StringFilter searchFilter = new StringFilter();
		searchFilter.setFilterType(StringFilterType.CONTAINS);
		searchFilter.setValue(filterValue);
		return searchFilter;
	}
}
