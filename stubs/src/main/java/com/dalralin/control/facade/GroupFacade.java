/* Stand-in for the Control Server's group facade: keeps groups in the in-memory store, keeps memberships consistent (see README). */
package com.dalralin.control.facade;

import java.util.ArrayList;
import java.util.List;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.util.LocalizedException;

/**
 * Groups of users. A super user sees every group, other users the groups they belong to. Group
 * names are unique (case ignored).
 */
public class GroupFacade extends Facade<Group, UUID> {
	private static GroupFacade instance;

	protected GroupFacade() {
		super(Group.class);
	}

	public static synchronized GroupFacade getInstance() {
		if (instance == null) {
			instance = new GroupFacade();
		}
		return instance;
	}

	/** @return the group of that name (case ignored), or null */
	public Group getGroupByName(String name) {
		if (name == null) {
			return null;
		}
		for (Group group : findAll()) {
			if (name.trim().equalsIgnoreCase(group.getName())) {
				return group;
			}
		}
		return null;
	}

	/** @return the group with that description (case ignored), or null */
	public Group getGroupByDescription(String description) {
		if (description == null) {
			return null;
		}
		for (Group group : findAll()) {
			if (description.trim().equalsIgnoreCase(group.getDescription())) {
				return group;
			}
		}
		return null;
	}

	/** Groups the user may see and assign to agents and volumes (a new, changeable list). */
	public static List<Group> getPermissibleGroups(User user) {
		List<Group> result = new ArrayList<Group>();
		if (user == null) {
			return result;
		}
		if (user.isSuperUser()) {
			result.addAll(getInstance().findAll());
		} else {
			result.addAll(UserFacade.getInstance().groupsOf(user));
		}
		return result;
	}

	/** Groups the user may put a new user in: all for a super user, his own for a power user. */
	public static List<Group> getAssignableGroups(User user) {
		List<Group> result = new ArrayList<Group>();
		if (user != null && !user.isSubUser()) {
			result.addAll(getPermissibleGroups(user));
		}
		return result;
	}

	public static int getGroupsCount(List<String> excludedNames, String searchColumn, String searchValue) {
		return findGroups(excludedNames, searchColumn, searchValue, null, false).size();
	}

	/** A page of the groups (for the group picker). */
	public static List<Group> getGroups(int start, int count, List<String> excludedNames, String searchColumn,
			String searchValue, String sortColumn, boolean descending) {
		return UserFacade.page(findGroups(excludedNames, searchColumn, searchValue, sortColumn, descending), start, count);
	}

	private static List<Group> findGroups(List<String> excludedNames, String searchColumn, String searchValue,
			String sortColumn, boolean descending) {
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		if (excludedNames != null && !excludedNames.isEmpty()) {
			params.add(new QueryParameter<List<String>>("name", "excludedNames", excludedNames,
					QueryComparisonOperator.NOT_IN));
		}
		if (searchValue != null) {
			params.add(new QueryParameter<String>(groupProperty(searchColumn), "searchValue", searchValue,
					QueryComparisonOperator.LIKE));
		}
		return getInstance().dao.find(Group.class, QueryLogicalOperator.AND, params,
				descending ? QueryOrderByType.DESCENDING : QueryOrderByType.ASCENDING, groupProperty(sortColumn));
	}

	/** The group property a picker column (a property name or a header label) stands for; name by default. */
	static String groupProperty(String column) {
		return column != null && column.toLowerCase().contains("desc") ? "description" : "name";
	}

	@Override
	protected void beforeSave(Group group, boolean creating) throws LocalizedException {
		String name = group.getName() == null ? "" : group.getName().trim();
		if (name.length() == 0) {
			throw new LocalizedException("Messages.UI.group-name-cannot-be-empty");
		}
		Group existing = getGroupByName(name);
		if (existing != null && !existing.getId().equals(group.getId())) {
			throw new LocalizedException("Messages.UI.group-already-exists", name);
		}
	}

	/** Brings the members' side in line with the group's member list. */
	@Override
	protected List<POJO<?>> afterSave(Group group, boolean created) {
		List<POJO<?>> changed = new ArrayList<POJO<?>>();
		for (User user : dao.findAll(User.class)) {
			boolean member = group.getUsers().contains(user);
			if (member != user.getGroups().contains(group)) {
				user.getGroups().remove(group);
				if (member) {
					user.getGroups().add(group);
				}
				dao.save(user);
				changed.add(user);
			}
		}
		return changed;
	}

	/** Drops the group from its members, from agents' group permissions and from volumes. */
	@Override
	protected List<POJO<?>> beforeRemove(Group group) throws LocalizedException {
		List<POJO<?>> changed = new ArrayList<POJO<?>>();
		for (User user : dao.findAll(User.class)) {
			if (user.getGroups().remove(group)) {
				dao.save(user);
				changed.add(user);
			}
		}
		for (Agent agent : dao.findAll(Agent.class)) {
			boolean agentChanged = false;
			for (int i = agent.getGroups().size() - 1; i >= 0; i--) {
				if (group.equals(agent.getGroups().get(i).getGroup())) {
					agent.getGroups().remove(i);
					agentChanged = true;
				}
			}
			if (agentChanged) {
				dao.save(agent);
				changed.add(agent);
			}
		}
		for (Volume volume : dao.findAll(Volume.class)) {
			if (volume.getGroups().remove(group)) {
				dao.save(volume);
				changed.add(volume);
			}
		}
		return changed;
	}
}
