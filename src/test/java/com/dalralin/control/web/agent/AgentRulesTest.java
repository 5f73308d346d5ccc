/*
 * Checks the agent screen rules outside a running page: permission bitmasks and the checkbox
 * converters that show them, the version and type converters, which feature check guards which
 * screen element and how those checks depend on product features and user type, and the agent list
 * filters applied to SelectableAgent wrappers.
 */
package com.dalralin.control.web.agent;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.zkoss.zkplus.databind.TypeConverter;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.facade.CDPFeatureCheck;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductPreset;
import com.dalralin.control.web.converter.HasFullControlBooleanConverter;
import com.dalralin.control.web.converter.UIFeatureCheckLookupTable;
import com.dalralin.control.web.filter.IntegerFilter;
import com.dalralin.control.web.filter.StringFilter;
import com.dalralin.control.web.filter.StringFilterType;
import com.dalralin.control.web.filter.ArrayListFilter;

public class AgentRulesTest {

	/**
	 * The array order fixes the digit order of shown(): full control, edit agent, edit disk safe,
	 * edit policy, restore files, browse recovery points, edit users, view task history.
	 */
	private static final TypeConverter[] PERMISSION_CONVERTERS = { new HasFullControlBooleanConverter(),
			new CanEditAgentBooleanConverter(), new CanEditDiskSafeBooleanConverter(), new CanEditPolicyBooleanConverter(),
			new CanRestoreFilesBooleanConverter(), new CanBrowseRecoveryPointsBooleanConverter(),
			new CanEditUsersBooleanConverter(), new CanViewTaskHistoryBooleanConverter() };

	private static String shown(Object permission) {
		StringBuilder b = new StringBuilder();
		for (TypeConverter c : PERMISSION_CONVERTERS)
			b.append(Boolean.TRUE.equals(c.coerceToUi(permission, null)) ? '1' : '0');
		return b.toString();
	}

	@Test
	public void permissionBitmasksRoundTripAndTheCheckboxesShowExactlyTheGrantedOnes() {
		EnumSet<GrantedAgentPermission> some = EnumSet.of(GrantedAgentPermission.BROWSE, GrantedAgentPermission.POLICY);
		int mask = GrantedAgentPermission.getBitmask(some);
		// BROWSE and POLICY survive the trip to an int mask and back; an empty set is mask 0.
		assertEquals(some, GrantedAgentPermission.getPermissions(mask));
		assertEquals(0, GrantedAgentPermission.getBitmask(EnumSet.noneOf(GrantedAgentPermission.class)));

		User user = new User();
		// Policy is the fourth digit and browse the sixth, so the two grants show as 00010100.
		assertEquals("00010100", shown(new UserAgentPermission(user, null, some)));
		// FULL alone turns on every checkbox.
		assertEquals("11111111", shown(new UserAgentPermission(user, null, EnumSet.of(GrantedAgentPermission.FULL))));
		assertEquals("00000000", shown(new UserAgentPermission(user, null)));
		GroupAgentPermission gap = new GroupAgentPermission(new Group(), null, EnumSet.of(GrantedAgentPermission.AGENT));
		assertEquals("01000000", shown(gap));
		gap.addPermission(GrantedAgentPermission.TASK_HISTORY);
		gap.removePermission(GrantedAgentPermission.AGENT);
		// After adding TASK_HISTORY and removing AGENT only the last digit is set, so the
		// converters read the permission's current state.
		assertEquals("00000001", shown(gap));
		assertEquals(Boolean.FALSE, new CanEditAgentBooleanConverter().coerceToUi(null, null));
		try {
			// Anything other than a permission or null is refused with IllegalArgumentException.
			new CanEditAgentBooleanConverter().coerceToUi("not a permission", null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void agentVersionShowsTheFirstWordAndTypeIsBlankWhenUnknown() {
		AgentVersionConverter v = new AgentVersionConverter();
		// Only the first word is shown: "5.2.0 build 12" becomes "5.2.0".
		assertEquals("5.2.0", v.coerceToUi("5.2.0 build 12", null));
		// The text "? unknown" is shown whole, not cut to "?".
		assertEquals("? unknown", v.coerceToUi("? unknown", null));
		assertNull(v.coerceToUi(null, null));
		assertEquals("", new AgentTypeConverter().coerceToUi(null, null));
	}

	@Test
	public void featureCheckTablePairsTheAgentScreenIdsWithTheirChecks() {
		assertSame(CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK,
				UIFeatureCheckLookupTable.getFeatureCheck("agentSelectUsersGroupbox"));
		assertSame(CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK,
				UIFeatureCheckLookupTable.getFeatureCheck("agentDetailUsersTab"));
		for (String id : new String[] { "agentSelectGroupsGroupbox", "agentSelectGroupsTab", "agentDetailGroupsTab",
				"agentDetailStatisticsGroupsRow" })
			assertSame(id, AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK, UIFeatureCheckLookupTable.getFeatureCheck(id));
		assertSame(AgentFeatureCheckConstants.ALLOW_OWNER_ASSIGNMENT_CHECK,
				UIFeatureCheckLookupTable.getFeatureCheck("agentSelectOwnerGroupbox"));
		assertNull("an id without a check of the same base name", UIFeatureCheckLookupTable.getFeatureCheck("createAgentActionItem"));

		Map<String, String> groups = new HashMap<String, String>();
		groups.put("GROUPS", "true");
		groups.put("POWER_USERS", "true");
		// Same feature map under two presets: with CUSTOM the map's entries count; with ENTERPRISE
		// the group check fails even for a super user.
		CDPProductFeatures custom = new CDPProductFeatures(CDPProductType.ENTERPRISE, CDPProductPreset.CUSTOM, groups);
		CDPProductFeatures plain = new CDPProductFeatures(CDPProductType.ENTERPRISE, CDPProductPreset.ENTERPRISE, groups);
		CDPFeatureCheck groupCheck = AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK;
		// Under CUSTOM with GROUPS and POWER_USERS on, a power user may assign groups but a sub
		// user may not.
		assertTrue(groupCheck.isSatisfiedBy(UserType.POWER_USER, custom));
		assertFalse(groupCheck.isSatisfiedBy(UserType.SUB_USER, custom));
		assertFalse(groupCheck.isSatisfiedBy(UserType.SUPER_USER, plain));
		CDPFeatureCheck ownerCheck = AgentFeatureCheckConstants.ALLOW_OWNER_ASSIGNMENT_CHECK;
		// Under CUSTOM, owner assignment is allowed for the super user but not for the power user.
		assertTrue(ownerCheck.isSatisfiedBy(UserType.SUPER_USER, custom));
		assertFalse(ownerCheck.isSatisfiedBy(UserType.POWER_USER, custom));
	}

	private static SelectableAgent agent(String description, String hostname, int port, OSType os) {
		Agent a = new Agent();
		a.setId(UUID.randomUUID());
		a.setDescription(description);
		a.setHostname(hostname);
		a.setPortNumber(port);
		a.setAgentOSType(os);
		// The filters receive the SelectableAgent wrapper, so paths such as "description" must be
		// readable on it or on the Agent it wraps.
		return new SelectableAgent(a);
	}

	@Test
	public void agentFiltersMatchNameHostPortRangeAndOSType() {
		SelectableAgent web = agent("web-01", "web01.example", 1167, OSType.LINUX);
		SelectableAgent db = agent("db-01", "db01.example", 2000, OSType.WINDOWS);

		AgentListFilter byName = new AgentListFilter();
		// A new filter has no property filters until addPropertyFilter is called.
		assertFalse(byName.hasFilter());
		StringFilter starts = new StringFilter();
		starts.setFilterType(StringFilterType.STARTS_WITH);
		starts.setValue("web");
		byName.addPropertyFilter("description", starts);
		assertTrue(byName.hasFilter());
		assertTrue(byName.matches(web));
		assertFalse(byName.matches(db));

		AgentListFilter byPort = new AgentListFilter();
		IntegerFilter range = new IntegerFilter();
		range.setMinValue(1500);
		range.setAllowNull(false);
		byPort.addPropertyFilter("portNumber", range);
		// With a minimum of 1500, port 1167 fails and 2000 passes.
		assertFalse(byPort.matches(web));
		assertTrue(byPort.matches(db));
		// The filter is held by reference, so setting the maximum after adding it changes the next
		// match; 2000 is now above 1999.
		range.setMaxValue(1999);
		assertFalse("the range is closed at its maximum", byPort.matches(db));

		AgentListFilter byOS = new AgentListFilter();
		ArrayListFilter types = new ArrayListFilter();
		types.setAllowNull(false);
		types.setShouldContain(true);
		types.setValue(new ArrayList<OSType>(Arrays.asList(OSType.WINDOWS, OSType.UNKNOWN)));
		byOS.addPropertyFilter("agentOSType", types);
		assertFalse(byOS.matches(web));
		assertTrue(byOS.matches(db));
		// An agent without an OS type fails because allowNull is false, even though UNKNOWN is in
		// the list.
		assertFalse("no OS type is left out", byOS.matches(agent("new", "new.example", 1, null)));
	}
}
