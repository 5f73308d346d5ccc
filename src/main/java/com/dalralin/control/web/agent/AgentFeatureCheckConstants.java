/*
 * Pairs component ids from the agent screens with the feature checks that decide whether each one
 * is available. Two checks are built here from product types, presets, features and user types.
 * Every other check constant reuses one of these two or a shared check on CDPFeatureCheck, so
 * several ids share one check and change together. Each id constant sits beside the check whose
 * name shares its prefix.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import com.dalralin.control.facade.CDPFeatureCheck;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductFeature;
import com.dalralin.control.facade.CDPProductFeatures.CDPProductPreset;

public interface AgentFeatureCheckConstants
{
	/**
	 * Lists no product types, two presets, the GROUPS feature, and super and power users; how the
	 * four arrays combine is decided inside CDPFeatureCheck.
	 */
	public static final CDPFeatureCheck ALLOW_GROUP_ASSIGNMENT_CHECK = new CDPFeatureCheck(
			new CDPProductType[] {  },
			new CDPProductPreset[] { CDPProductPreset.ENTERPRISE_WITH_GROUPS, CDPProductPreset.CUSTOM },
			new CDPProductFeature[] { CDPProductFeature.GROUPS },
			new UserType[] { UserType.SUPER_USER, UserType.POWER_USER } );

	/**
	 * Unlike the group check, it names only super users, adds the ENTERPRISE product type and
	 * lists four presets instead of two.
	 */
	public static final CDPFeatureCheck ALLOW_OWNER_ASSIGNMENT_CHECK = new CDPFeatureCheck(
			new CDPProductType[] { CDPProductType.ENTERPRISE },
			new CDPProductPreset[] { CDPProductPreset.ENTERPRISE_WITH_GROUPS, CDPProductPreset.SERVICE_PROVIDER, CDPProductPreset.MULTILEVEL_RESELLER, CDPProductPreset.CUSTOM },
			new CDPProductFeature[] { CDPProductFeature.POWER_USERS },
			new UserType[] { UserType.SUPER_USER } );
	
	public static final String CREATE_AGENT_ACTION_ITEM_ID = "createAgentActionItem";
	/**
	 * Aliases the shared agent-creation check, so changing that check changes this item too.
	 */
	public static final CDPFeatureCheck CREATE_ACTION_ACTION_ITEM_CHECK = CDPFeatureCheck.USER_CAN_CREATE_AGENT_CHECK;
	
	public static final String AGENT_SELECT_USERS_GROUPBOX_ID = "agentSelectUsersGroupbox";
	/**
	 * The four user-assignment pieces (select groupbox, select tab, statistics row, detail tab)
	 * all alias this same shared check.
	 */
	public static final CDPFeatureCheck AGENT_SELECT_USERS_GROUPBOX_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;

	public static final String AGENT_SELECT_USERS_TAB_ID = "agentSelectUsersTab";
	public static final CDPFeatureCheck AGENT_SELECT_USERS_TAB_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;

	public static final String AGENT_SELECT_GROUPS_GROUPBOX_ID = "agentSelectGroupsGroupbox";
	/**
	 * The four group-related pieces all point at ALLOW_GROUP_ASSIGNMENT_CHECK, so editing its
	 * arrays moves every one of them together.
	 */
	public static final CDPFeatureCheck AGENT_SELECT_GROUPS_GROUPBOX_CHECK = AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK;

	public static final String AGENT_SELECT_GROUPS_TAB_ID = "agentSelectGroupsTab";
	public static final CDPFeatureCheck AGENT_SELECT_GROUPS_TAB_CHECK = AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK;
	
	public static final String AGENT_DETAIL_STATISTICS_USERS_ROW_ID = "agentDetailStatisticsUsersRow";
	public static final CDPFeatureCheck AGENT_DETAIL_STATISTICS_USERS_ROW_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;

	public static final String AGENT_DETAIL_STATISTICS_GROUPS_ROW_ID = "agentDetailStatisticsGroupsRow";
	public static final CDPFeatureCheck AGENT_DETAIL_STATISTICS_GROUPS_ROW_CHECK = AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK;

	public static final String AGENT_DETAIL_USERS_TAB_ID = "agentDetailUsersTab";
	public static final CDPFeatureCheck AGENT_DETAIL_USERS_TAB_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;
	
	public static final String AGENT_DETAIL_GROUPS_TAB_ID = "agentDetailGroupsTab";
	public static final CDPFeatureCheck AGENT_DETAIL_GROUPS_TAB_CHECK = AgentFeatureCheckConstants.ALLOW_GROUP_ASSIGNMENT_CHECK;
	
	public static final String AGENT_SELECT_OWNER_GROUPBOX_ID = "agentSelectOwnerGroupbox";
	/**
	 * The owner groupboxes on both the select and detail screens share
	 * ALLOW_OWNER_ASSIGNMENT_CHECK.
	 */
	public static final CDPFeatureCheck AGENT_SELECT_OWNER_GROUPBOX_CHECK = AgentFeatureCheckConstants.ALLOW_OWNER_ASSIGNMENT_CHECK;
	
	public static final String AGENT_DETAIL_OWNER_GROUPBOX_ID = "agentDetailOwnerGroupbox";
	public static final CDPFeatureCheck AGENT_DETAIL_OWNER_GROUPBOX_CHECK = AgentFeatureCheckConstants.ALLOW_OWNER_ASSIGNMENT_CHECK;

}
