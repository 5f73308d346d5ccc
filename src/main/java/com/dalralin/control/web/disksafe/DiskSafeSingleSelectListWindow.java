/*
 * Specialises the generic single-select list window for disk safes. It supplies the event queue
 * and the create, update and delete event names, a filter key, and the permission query that
 * limits which disk safes the current user may pick. The optional agent ID is passed into that
 * query. It should therefore be set before the window asks for its permission list.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.component.GenericSingleSelectListWindow;
import com.dalralin.control.web.filter.Filter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;
import com.dalralin.control.web.session.SessionUtil;

import java.util.List;

public class DiskSafeSingleSelectListWindow extends GenericSingleSelectListWindow<SelectableDiskSafe, DiskSafe, UUID> {
    private static final long serialVersionUID = 1L;
    /**
     * Passed to the user facade with the current user when the permission query parameters are
     * built.
     */
    protected UUID agentId;

    public UUID getAgentId() {
        return agentId;
    }

    public void setAgentId(UUID agentId) {
        this.agentId = agentId;
    }

    @Override
    protected String getEventQueueName() {
        return "diskSafeEventQueue";
    }

    @Override
    protected String getCreateEventName() {
        return "onDiskSafeCreated";
    }

    @Override
    protected String getUpdateEventName() {
        return "onDiskSafeUpdated";
    }

    @Override
    protected String getDeleteEventName() {
        return "onDiskSafeDeleted";
    }


    @Override
    protected String getFilterKey() {
        return "diskSafeSingleListFilter";
    }

    @Override
    protected QueryLogicalOperator getPermissionQueryLogicalOperator() {
        // The permission parameters built below are joined with OR, so a disk safe matching any
        // one of them is allowed.
        return QueryLogicalOperator.OR;
    }

    @Override
    protected List<QueryParameter<?>> getPermissionQueryList() {
        // Calls the facade for the session's current user on every invocation, so a changed
        // agentId takes effect on the next query.
        return UserFacade.getInstance().buildDiskSafeQueryParametersWithAgentIdForUser(SessionUtil.getCurrentUser(), agentId);
    }

    @Override
    protected Filter<?> getFilter(String filterProperty, String filterValue) {
        StringFilter searchFilter = new StringFilter();
        searchFilter.setFilterType(StringFilterType.CONTAINS);
        searchFilter.setValue(filterValue);
        return searchFilter;
    }
}
