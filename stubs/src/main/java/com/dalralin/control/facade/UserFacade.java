/* Stand-in for the Control Server's user facade: keeps users in the in-memory store, answers the permission questions (see README). */
package com.dalralin.control.facade;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.PasswordEncoder;
import com.dalralin.backup.server.facade.UserException;
import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.util.LocalizedException;

/**
 * Users, their passwords and what each user may see and do.
 * <p>
 * Rules: a super user sees and may do everything. A power user sees himself, his sub users and
 * the members of his groups, the agents he owns or was granted (directly or through a group), the
 * volumes assigned to him or his groups, and the disk safes and policies of those. A sub user sees
 * what he was granted. An agent permission is held by the owner (owner permission bitmask) or
 * through a user or group permission with that bit (FULL grants every bit).
 * <p>
 * The first super user is made at start from the settings control.admin.username and
 * control.admin.password (system properties, else server.properties); with either missing none is
 * made.
 */
public class UserFacade extends Facade<User, UUID> {
	private static final Logger LOG = Logger.getLogger(UserFacade.class);

	public static final String ADMIN_USERNAME_SETTING = "control.admin.username";
	public static final String ADMIN_PASSWORD_SETTING = "control.admin.password";

	private static UserFacade instance;
	private static boolean initialSuperUserChecked;

	/** user id -> (key -> value): small per-user UI settings, kept for the life of the JVM */
	private final Map<UUID, Map<String, String>> userData = new HashMap<UUID, Map<String, String>>();

	protected UserFacade() {
		super(User.class);
	}

	public static synchronized UserFacade getInstance() {
		if (instance == null) {
			instance = new UserFacade();
		}
		if (!initialSuperUserChecked) {
			initialSuperUserChecked = true;
			ensureInitialSuperUser();
		}
		return instance;
	}

	/**
	 * Makes the first super user from the settings control.admin.username and
	 * control.admin.password unless a user of that name exists. Nothing is made when either
	 * setting is missing.
	 */
	public static synchronized void ensureInitialSuperUser() {
		String username = setting(ADMIN_USERNAME_SETTING);
		String password = setting(ADMIN_PASSWORD_SETTING);
		if (username == null || password == null) {
			LOG.warn("No initial super user: set " + ADMIN_USERNAME_SETTING + " and " + ADMIN_PASSWORD_SETTING
					+ " (system properties or " + ControlServerProperties.getServerPropertiesPath() + ")");
			return;
		}
		UserFacade facade = getInstance();
		if (facade.getUserByUsername(username) != null) {
			return;
		}
		User user = new User();
		user.setUsername(username);
		user.setName(username);
		user.setPassword(facade.hashPassword(password));
		user.setUserType(UserType.SUPER_USER);
		user.setEnabled(true);
		try {
			facade.create(user);
			LOG.info("Created the initial super user " + username);
		} catch (LocalizedException ex) {
			LOG.error("Could not create the initial super user " + username, ex);
		}
	}

	private static String setting(String name) {
		String value = System.getProperty(name);
		if (value != null && value.trim().length() > 0) {
			return value.trim();
		}
		try {
			return new ControlServerProperties(ControlServerProperties.getServerPropertiesPath()).getProperty(name);
		} catch (IOException ex) {
			LOG.warn("Could not read " + ControlServerProperties.getServerPropertiesPath(), ex);
			return null;
		}
	}

	// ------------------------------------------------------------------ lookups

	/** @return the user of that name (case ignored), or null */
	public User getUserByUsername(String username) {
		if (username == null) {
			return null;
		}
		for (User user : findAll()) {
			if (username.trim().equalsIgnoreCase(user.getUsername())) {
				return user;
			}
		}
		return null;
	}

	/** @return the user with that record number, or null */
	public User getUserForRecID(long recID) {
		for (User user : findAll()) {
			Long recId = user.getRecId();
			if (recId != null && recId.longValue() == recID) {
				return user;
			}
		}
		return null;
	}

	public List<User> getUsersByType(UserType type) {
		List<UserType> types = new ArrayList<UserType>();
		types.add(type);
		return dao.find(User.class, QueryLogicalOperator.AND, typeParams(types), QueryOrderByType.ASCENDING, "username");
	}

	// ------------------------------------------------------------------ saving

	public User merge(User user) throws UserException {
		try {
			return super.merge(user);
		} catch (UserException ex) {
			throw ex;
		} catch (LocalizedException ex) {
			throw new UserException(ex, ex.getMsgKey(), ex.getVarArgs());
		}
	}

	@Override
	public User merge(POJO<UUID> pojo) throws LocalizedException {
		if (pojo instanceof User) {
			return merge((User) pojo);
		}
		return super.merge(pojo);
	}

	@Override
	protected void beforeSave(User user, boolean creating) throws LocalizedException {
		String username = user.getUsername() == null ? "" : user.getUsername().trim();
		if (username.length() == 0) {
			throw new UserException("Messages.UI.username-cannot-be-empty");
		}
		User existing = getUserByUsername(username);
		if (existing != null && !existing.getId().equals(user.getId())) {
			throw new UserException("Messages.UI.user-already-exists", username);
		}
		if (user.getUserType() == null) {
			throw new UserException("Messages.UI.user-type-must-be-set", username);
		}
		if (!user.isPowerUser()) {
			user.getSubUsers().clear();
		}
		if (!user.isSubUser()) {
			user.getAdministrators().clear();
		}
		user.getSubUsers().remove(user);
		user.getAdministrators().remove(user);
		if (creating && user.getRecId() == null) {
			long max = 0;
			for (User u : findAll()) {
				if (u.getRecId() != null && u.getRecId() > max) {
					max = u.getRecId();
				}
			}
			user.setRecId(max + 1);
		}
	}

	/** Brings the other side of the user's relations in line: group members, sub users, administrators. */
	@Override
	protected List<POJO<?>> afterSave(User user, boolean created) {
		List<POJO<?>> changed = new ArrayList<POJO<?>>();
		for (Group group : dao.findAll(Group.class)) {
			boolean member = user.getGroups().contains(group);
			if (member != group.getUsers().contains(user)) {
				group.getUsers().remove(user);
				if (member) {
					group.getUsers().add(user);
				}
				dao.save(group);
				changed.add(group);
			}
		}
		for (User other : findAll()) {
			if (other.equals(user)) {
				continue;
			}
			boolean otherChanged = false;
			boolean isSub = user.getSubUsers().contains(other);
			if (isSub != other.getAdministrators().contains(user)) {
				other.getAdministrators().remove(user);
				if (isSub) {
					other.getAdministrators().add(user);
				}
				otherChanged = true;
			}
			boolean isAdmin = user.getAdministrators().contains(other);
			if (isAdmin != other.getSubUsers().contains(user)) {
				other.getSubUsers().remove(user);
				if (isAdmin) {
					other.getSubUsers().add(user);
				}
				otherChanged = true;
			}
			if (otherChanged) {
				dao.save(other);
				changed.add(other);
			}
		}
		return changed;
	}

	/**
	 * Refuses to remove the last enabled super user; drops the user from agents (owner and user
	 * permissions), groups, volumes and other users' relations.
	 */
	@Override
	protected List<POJO<?>> beforeRemove(User user) throws LocalizedException {
		if (user.isSuperUser()) {
			int supers = 0;
			for (User u : findAll()) {
				if (u.isSuperUser() && u.isEnabled()) {
					supers++;
				}
			}
			if (supers <= 1 && user.isEnabled()) {
				throw new UserException("Messages.UI.can-not-delete-the-last-super-user", user.getUsername());
			}
		}
		List<POJO<?>> changed = new ArrayList<POJO<?>>();
		for (Agent agent : dao.findAll(Agent.class)) {
			boolean agentChanged = false;
			if (user.equals(agent.getOwner())) {
				agent.setOwner(null);
				agentChanged = true;
			}
			for (int i = agent.getUsers().size() - 1; i >= 0; i--) {
				if (user.equals(agent.getUsers().get(i).getUser())) {
					agent.getUsers().remove(i);
					agentChanged = true;
				}
			}
			if (agentChanged) {
				dao.save(agent);
				changed.add(agent);
			}
		}
		for (Group group : dao.findAll(Group.class)) {
			if (group.getUsers().remove(user)) {
				dao.save(group);
				changed.add(group);
			}
		}
		for (Volume volume : dao.findAll(Volume.class)) {
			if (volume.getUsers().remove(user)) {
				dao.save(volume);
				changed.add(volume);
			}
		}
		for (User other : findAll()) {
			if (!other.equals(user) && (other.getSubUsers().remove(user) | other.getAdministrators().remove(user))) {
				dao.save(other);
				changed.add(other);
			}
		}
		synchronized (userData) {
			userData.remove(user.getId());
		}
		return changed;
	}

	// ------------------------------------------------------------------ passwords

	/** @return the password salted and hashed (see PasswordEncoder) */
	public String hashPassword(String password) {
		return new PasswordEncoder().encodePassword(password, null);
	}

	/**
	 * @return whether the password matches the user's stored hash; false for LDAP users, whose
	 *         password is checked by the LDAP server
	 */
	public boolean testPassword(User user, String password) {
		if (user == null || password == null || user.getPassword() == null) {
			return false;
		}
		String stored = user.getPassword();
		String salt = PasswordEncoder.saltOf(stored);
		if (salt == null) {
			return false;
		}
		String hash = new PasswordEncoder().encodePassword(password, salt);
		return MessageDigest.isEqual(hash.getBytes(), stored.getBytes());
	}

	/** @return a label naming how the user logs in: LDAP or the console's own password */
	public static String getAuthenticationType(User user) {
		if (user != null && LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN.equals(user.getPassword())) {
			return I18NUtil.getLocalizedMessage("Labels.UI.ldap-authentication");
		}
		return I18NUtil.getLocalizedMessage("Labels.UI.local-authentication");
	}

	// ------------------------------------------------------------------ per-user data

	public String getUserData(User user, String key) {
		if (user == null || key == null) {
			return null;
		}
		synchronized (userData) {
			Map<String, String> data = userData.get(user.getId());
			return data == null ? null : data.get(key);
		}
	}

	public void setUserData(User user, String key, String value) {
		if (user == null || key == null) {
			return;
		}
		synchronized (userData) {
			Map<String, String> data = userData.get(user.getId());
			if (data == null) {
				data = new HashMap<String, String>();
				userData.put(user.getId(), data);
			}
			data.put(key, value);
		}
	}

	/**
	 * Removes the value of the key. The third argument is a key prefix: every key starting with
	 * key + prefix goes too when it is not empty.
	 */
	public void removeUserData(User user, String key, String prefix) {
		if (user == null || key == null) {
			return;
		}
		synchronized (userData) {
			Map<String, String> data = userData.get(user.getId());
			if (data != null) {
				data.remove(key);
				if (prefix != null && prefix.length() > 0) {
					for (String k : new ArrayList<String>(data.keySet())) {
						if (k.startsWith(key + prefix)) {
							data.remove(k);
						}
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------ users a user may see or pick

	/** Users the user may see or assign to an agent (never himself); a new, changeable list. */
	public List<User> getPermissibleUsers(User user) {
		List<User> result = new ArrayList<User>();
		if (user == null) {
			return result;
		}
		for (User other : findAll()) {
			if (!other.equals(user) && userHasUserPermission(user, other)) {
				result.add(other);
			}
		}
		return result;
	}

	/**
	 * Users a report may belong or be addressed to: all for a super user, a power user's sub
	 * users, none for a sub user (the callers add the user himself and his administrators).
	 */
	public List<User> getAccessibleUsers(User user) {
		List<User> result = new ArrayList<User>();
		if (user == null) {
			return result;
		}
		for (User other : findAll()) {
			if (user.isSuperUser() || (user.isPowerUser() && isSubUserOf(other, user))) {
				result.add(other);
			}
		}
		return result;
	}

	/** Power users the user may assign (as administrators or group members): all for a super user, himself for a power user. */
	public List<User> getAssignablePowerUsers(User user) {
		List<User> result = new ArrayList<User>();
		if (user == null) {
			return result;
		}
		for (User other : getUsersByType(UserType.POWER_USER)) {
			if (user.isSuperUser() || (user.isPowerUser() && other.equals(user))) {
				result.add(other);
			}
		}
		return result;
	}

	/** Sub users the user may assign to a power user: all for a super user, his own for a power user. */
	public List<User> getAssignableSubUsers(User user) {
		List<User> result = new ArrayList<User>();
		if (user == null) {
			return result;
		}
		for (User other : getUsersByType(UserType.SUB_USER)) {
			if (user.isSuperUser() || (user.isPowerUser() && isSubUserOf(other, user))) {
				result.add(other);
			}
		}
		return result;
	}

	/** A page of the users of these types (for the user picker). */
	public List<User> getUsersByTypes(List<UserType> types, int start, int count, List<String> excludedUsernames,
			String searchColumn, String searchValue, String sortColumn, boolean descending) {
		return page(findUsers(typeParams(types), excludedUsernames, searchColumn, searchValue, sortColumn, descending),
				start, count);
	}

	public int getUsersByTypesCount(List<UserType> types, List<String> excludedUsernames, String searchColumn,
			String searchValue) {
		return findUsers(typeParams(types), excludedUsernames, searchColumn, searchValue, null, false).size();
	}

	/** A page of the sub users that have no administrator yet (for the user picker). */
	public List<User> getUnassignedSubUsers(int start, int count, List<String> excludedUsernames, String searchColumn,
			String searchValue, String sortColumn, boolean descending) {
		return page(unassigned(findUsers(typeParams(singleType(UserType.SUB_USER)), excludedUsernames, searchColumn,
				searchValue, sortColumn, descending)), start, count);
	}

	public int getUnassignedSubUsersCount(List<String> excludedUsernames, String searchColumn, String searchValue) {
		return unassigned(findUsers(typeParams(singleType(UserType.SUB_USER)), excludedUsernames, searchColumn,
				searchValue, null, false)).size();
	}

	private static List<UserType> singleType(UserType type) {
		List<UserType> types = new ArrayList<UserType>();
		types.add(type);
		return types;
	}

	private static List<User> unassigned(List<User> users) {
		List<User> result = new ArrayList<User>();
		for (User u : users) {
			if (u.getAdministrators().isEmpty()) {
				result.add(u);
			}
		}
		return result;
	}

	private static List<QueryParameter<?>> typeParams(List<UserType> types) {
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		params.add(new QueryParameter<List<UserType>>("userType", "userTypes",
				types == null ? new ArrayList<UserType>() : types, QueryComparisonOperator.IN));
		return params;
	}

	private List<User> findUsers(List<QueryParameter<?>> params, List<String> excludedUsernames, String searchColumn,
			String searchValue, String sortColumn, boolean descending) {
		if (excludedUsernames != null && !excludedUsernames.isEmpty()) {
			params.add(new QueryParameter<List<String>>("username", "excludedUsernames", excludedUsernames,
					QueryComparisonOperator.NOT_IN));
		}
		if (searchValue != null) {
			params.add(new QueryParameter<String>(userProperty(searchColumn), "searchValue", searchValue,
					QueryComparisonOperator.LIKE));
		}
		return dao.find(User.class, QueryLogicalOperator.AND, params,
				descending ? QueryOrderByType.DESCENDING : QueryOrderByType.ASCENDING, userProperty(sortColumn));
	}

	/** The user property a picker column (a property name or a header label) stands for; username by default. */
	static String userProperty(String column) {
		String c = column == null ? "" : column.replaceAll("[^A-Za-z]", "").toLowerCase();
		if (c.startsWith("email")) {
			return "emailAddress";
		}
		if (c.equals("name") || c.equals("fullname")) {
			return "name";
		}
		if (c.contains("type")) {
			return "userType";
		}
		return "username";
	}

	static <P> List<P> page(List<P> list, int start, int count) {
		int from = Math.max(0, Math.min(start, list.size()));
		int to = count < 0 ? list.size() : Math.min(list.size(), from + count);
		return new ArrayList<P>(list.subList(from, to));
	}

	// ------------------------------------------------------------------ permissions

	/** Whether the user may see the other user: super users all, power users their sub users and group fellows. */
	public boolean userHasUserPermission(User user, User other) {
		if (user == null || other == null) {
			return false;
		}
		if (user.isSuperUser() || user.equals(other)) {
			return true;
		}
		if (user.isPowerUser()) {
			if (isSubUserOf(other, user)) {
				return true;
			}
			for (Group group : groupsOf(user)) {
				if (group.getUsers().contains(other)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the user holds the permission on the agent (as owner, directly or through a group). */
	public boolean userHasAgentPermission(User user, Agent agent, GrantedAgentPermission permission) {
		if (user == null || agent == null || permission == null || !user.isEnabled()) {
			return false;
		}
		if (user.isSuperUser()) {
			return true;
		}
		Agent stored = storedAgent(agent);
		if (user.equals(stored.getOwner()) && stored.hasOwnerPermission(permission)) {
			return true;
		}
		for (UserAgentPermission uap : stored.getUsers()) {
			if (user.equals(uap.getUser()) && uap.hasPermission(permission)) {
				return true;
			}
		}
		Set<Group> groups = groupsOf(user);
		for (GroupAgentPermission gap : stored.getGroups()) {
			if (gap.getGroup() != null && groups.contains(gap.getGroup()) && gap.hasPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user may change who else has access to the agent. */
	public boolean canUserEditAgentUsers(User user, Agent agent) {
		if (user == null || agent == null || user.isSubUser()) {
			return false;
		}
		return userHasAgentPermission(user, agent, GrantedAgentPermission.USERS);
	}

	/** Whether the user may see a CDP: super users all, others those holding an agent or volume of theirs. */
	public boolean canUserAccessCDP(User user, CDP cdp) {
		if (user == null || cdp == null) {
			return false;
		}
		if (user.isSuperUser()) {
			return true;
		}
		for (Agent agent : dao.findAll(Agent.class)) {
			if (cdp.equals(agent.getCdp()) && canSeeAgent(user, agent)) {
				return true;
			}
		}
		for (Volume volume : getVolumesForUser(user)) {
			if (cdp.equals(volume.getCdp())) {
				return true;
			}
		}
		return false;
	}

	/** The user permissions held by the user, one per agent (a new, changeable list). */
	public List<UserAgentPermission> getUserAgentPermissions(User user) {
		List<UserAgentPermission> result = new ArrayList<UserAgentPermission>();
		if (user == null) {
			return result;
		}
		for (Agent agent : dao.findAll(Agent.class)) {
			for (UserAgentPermission uap : agent.getUsers()) {
				if (user.equals(uap.getUser())) {
					if (uap.getAgent() == null) {
						uap.setAgent(agent);
					}
					result.add(uap);
				}
			}
		}
		return result;
	}

	/** Agents on which the user may manage disk safes (a new, changeable list). */
	public List<Agent> getAgentsWithDiskSafeAccessForUser(User user) {
		List<Agent> result = new ArrayList<Agent>();
		for (Agent agent : dao.findAll(Agent.class)) {
			if (userHasAgentPermission(user, agent, GrantedAgentPermission.DISK_SAFE)) {
				result.add(agent);
			}
		}
		return result;
	}

	/** Volumes assigned to the user or one of his groups; all for a super user. */
	public List<Volume> getVolumesForUser(User user) {
		List<Volume> result = new ArrayList<Volume>();
		if (user == null) {
			return result;
		}
		Set<Group> groups = groupsOf(user);
		for (Volume volume : dao.findAll(Volume.class)) {
			if (user.isSuperUser() || volume.getUsers().contains(user) || intersects(volume.getGroups(), groups)) {
				result.add(volume);
			}
		}
		return result;
	}

	public Set<UUID> getVolumeIDsForUser(User user) {
		Set<UUID> ids = new LinkedHashSet<UUID>();
		for (Volume volume : getVolumesForUser(user)) {
			ids.add(volume.getId());
		}
		return ids;
	}

	// ------------------------------------------------------------------ permission queries for the lists

	public List<QueryParameter<?>> buildUserQueryParametersForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		List<UUID> ids = new ArrayList<UUID>();
		for (User other : findAll()) {
			if (userHasUserPermission(user, other)) {
				ids.add(other.getId());
			}
		}
		return idIn(ids);
	}

	public List<QueryParameter<?>> buildGroupQueryParametersForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		List<UUID> ids = new ArrayList<UUID>();
		for (Group group : GroupFacade.getPermissibleGroups(user)) {
			ids.add(group.getId());
		}
		return idIn(ids);
	}

	/** Agents the user owns or was granted (any permission). */
	public List<QueryParameter<?>> buildAgentQueryParametersForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		List<UUID> ids = new ArrayList<UUID>();
		for (Agent agent : dao.findAll(Agent.class)) {
			if (canSeeAgent(user, agent)) {
				ids.add(agent.getId());
			}
		}
		return idIn(ids);
	}

	public List<QueryParameter<?>> buildAgentQueryParametersWithDiskSafeAccessForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		List<UUID> ids = new ArrayList<UUID>();
		for (Agent agent : getAgentsWithDiskSafeAccessForUser(user)) {
			ids.add(agent.getId());
		}
		return idIn(ids);
	}

	/** Disk safes on agents the user may see, or in volumes assigned to him. */
	public List<QueryParameter<?>> buildDiskSafeQueryParametersForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		return idIn(visibleDiskSafeIds(user, null));
	}

	/** The disk safes of one agent that the user may see (a single parameter, so it holds under OR too). */
	public List<QueryParameter<?>> buildDiskSafeQueryParametersWithAgentIdForUser(User user, UUID agentId) {
		if (user != null && user.isSuperUser()) {
			List<QueryParameter<?>> params = noRestriction();
			if (agentId != null) {
				params.add(new QueryParameter<UUID>("agent.id", "agentId", agentId, QueryComparisonOperator.EQUAL));
			}
			return params;
		}
		return idIn(visibleDiskSafeIds(user, agentId));
	}

	/** Policies of the disk safes the user may see. */
	public List<QueryParameter<?>> buildPolicyQueryParametersForUser(User user) {
		if (user != null && user.isSuperUser()) {
			return noRestriction();
		}
		Set<UUID> diskSafes = new LinkedHashSet<UUID>(visibleDiskSafeIds(user, null));
		List<UUID> ids = new ArrayList<UUID>();
		for (Policy policy : dao.findAll(Policy.class)) {
			if (policy.getDiskSafe() != null && diskSafes.contains(policy.getDiskSafe().getId())) {
				ids.add(policy.getId());
			}
		}
		return idIn(ids);
	}

	// ------------------------------------------------------------------ helpers

	private List<UUID> visibleDiskSafeIds(User user, UUID agentId) {
		List<UUID> ids = new ArrayList<UUID>();
		if (user == null) {
			return ids;
		}
		Set<UUID> volumes = getVolumeIDsForUser(user);
		for (DiskSafe diskSafe : dao.findAll(DiskSafe.class)) {
			Agent agent = diskSafe.getAgent();
			if (agentId != null && (agent == null || !agentId.equals(agent.getId()))) {
				continue;
			}
			if ((agent != null && canSeeAgent(user, agent))
					|| (diskSafe.getVolume() != null && volumes.contains(diskSafe.getVolume().getId()))) {
				ids.add(diskSafe.getId());
			}
		}
		return ids;
	}

	/** Whether the user may see the agent at all: super user, owner, or any user or group permission. */
	boolean canSeeAgent(User user, Agent agent) {
		if (user == null || agent == null || !user.isEnabled()) {
			return false;
		}
		if (user.isSuperUser()) {
			return true;
		}
		Agent stored = storedAgent(agent);
		if (user.equals(stored.getOwner())) {
			return true;
		}
		for (UserAgentPermission uap : stored.getUsers()) {
			if (user.equals(uap.getUser())) {
				return true;
			}
		}
		Set<Group> groups = groupsOf(user);
		for (GroupAgentPermission gap : stored.getGroups()) {
			if (gap.getGroup() != null && groups.contains(gap.getGroup())) {
				return true;
			}
		}
		return false;
	}

	/** The stored state of an agent (the caller's copy may be stale); the copy itself when it isn't stored. */
	private Agent storedAgent(Agent agent) {
		Agent stored = agent.getId() == null ? null : dao.findById(Agent.class, agent.getId());
		return stored == null ? agent : stored;
	}

	/** The groups the user belongs to, by either side of the membership. */
	Set<Group> groupsOf(User user) {
		Set<Group> groups = new LinkedHashSet<Group>();
		if (user == null) {
			return groups;
		}
		for (Group group : dao.findAll(Group.class)) {
			if (group.getUsers().contains(user)) {
				groups.add(group);
			}
		}
		User stored = user.getId() == null ? null : findById(user.getId());
		groups.addAll((stored == null ? user : stored).getGroups());
		return groups;
	}

	/** Whether sub is a sub user administered by admin (by either side of the relation). */
	boolean isSubUserOf(User sub, User admin) {
		if (sub == null || admin == null || sub.equals(admin)) {
			return false;
		}
		User storedSub = sub.getId() == null ? null : findById(sub.getId());
		User storedAdmin = admin.getId() == null ? null : findById(admin.getId());
		return (storedSub == null ? sub : storedSub).getAdministrators().contains(admin)
				|| (storedAdmin == null ? admin : storedAdmin).getSubUsers().contains(sub);
	}

	private static boolean intersects(Collection<?> a, Collection<?> b) {
		for (Object o : a) {
			if (b.contains(o)) {
				return true;
			}
		}
		return false;
	}

	private static List<QueryParameter<?>> noRestriction() {
		return new ArrayList<QueryParameter<?>>();
	}

	/** A single "id IN ids" parameter (matches nothing when ids is empty). */
	private static List<QueryParameter<?>> idIn(List<UUID> ids) {
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		params.add(new QueryParameter<List<UUID>>("id", "permittedIds", ids, QueryComparisonOperator.IN));
		return params;
	}
}
