/*
 * Decides for ZK data binding whether the manage-devices button is disabled for a disk safe. The
 * button is disabled when the safe has no agent, the agent id is missing, the safe is closed, or
 * the agent lookup by id returns null. Otherwise a super user gets it enabled, and any other user
 * needs the DISK_SAFE agent permission on that agent.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ManageDevicesButtonDisabledConverter implements TypeConverter {

    public Object coerceToBean(final Object value, final Component comp) {
        return null;
    }

    public Object coerceToUi(final Object value, final Component comp) {
        // A null value yields false, so the button stays enabled while no safe is bound.
        if (value == null) {
            return false;
        }
        if (!(value instanceof SelectableDiskSafe)) {
            throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()
                    + "; expected type: " + DiskSafe.class.getName());
        }

        final SelectableDiskSafe data = (SelectableDiskSafe) value;

        if (data.getAgent() == null || data.getAgent().getId() == null || !data.getOpen()) {
            return true;
        }

        final UUID agentId = data.getAgent().getId();
        // The agent is looked up again by id rather than taken from the safe, and a null result
        // disables the button.
        Agent agent = AgentFacade.getAgentById(agentId);
        if (agent == null) {
            return true;
        }
        User currentUser = SessionUtil.getCurrentUser();

        // Super users skip the permission lookup entirely.
        if (currentUser.isSuperUser()) {
            return false;
        }
        return !UserFacade.getInstance().userHasAgentPermission(currentUser, agent, GrantedAgentPermission.DISK_SAFE);
    }
}
