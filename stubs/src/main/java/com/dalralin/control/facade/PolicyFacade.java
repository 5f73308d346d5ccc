/* Stand-in for the Control Server's policy facade: the stored policies (kept by HibernateDAO). */
package com.dalralin.control.facade;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Policy;

import java.util.ArrayList;
import java.util.List;

/** Finds, creates, merges and removes the stored policies (events as in {@link Facade}). */
public class PolicyFacade extends Facade<Policy, UUID> {
	private static final PolicyFacade INSTANCE = new PolicyFacade();

	private PolicyFacade() {
		super(Policy.class);
	}

	public static PolicyFacade getInstance() {
		return INSTANCE;
	}

	/** The stored policies that back up the disk safe (empty for null). */
	public static List<Policy> getPoliciesForDiskSafe(DiskSafe diskSafe) {
		if (diskSafe == null || diskSafe.getId() == null) {
			return new ArrayList<Policy>();
		}
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		params.add(new QueryParameter<UUID>("diskSafe.id", "id", diskSafe.getId(), QueryComparisonOperator.EQUAL));
		return new HibernateDAO().find(Policy.class, QueryLogicalOperator.AND, params, null, null);
	}
}
