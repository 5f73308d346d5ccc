package com.dalralin.control.web.volume;

import com.dalralin.control.facade.CDPFeatureCheck;

/**
 * Constants for securing volume related web-page UI elements.
 * <p>
 * Each item is split up into 2 parts: ID, CHECK.
 * <li>ID is the name of the item's UI component.
 * <li>CHECK is the {@link CDPFeatureCheck} that determines whether the item
 * is available.
 */
public interface VolumeFeatureCheckConstants {
	/*
	 * Create Volume Action
	 */
	static String CREATE_VOLUME_ACTION_ITEM_ID = "createVolumeActionItem";
	/**
	 * Interface fields are implicitly public static final. Each ID must equal the id of the
	 * component its check shows or hides.
	 */
	static CDPFeatureCheck CREATE_VOLUME_ACTION_ITEM_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;

	/*
	 * Import Volume Action
	 */
	static String IMPORT_VOLUME_ACTION_ITEM_ID = "importVolumeActionItem";
	static CDPFeatureCheck IMPORT_VOLUME_ACTION_ITEM_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;

	/*
	 * Path Column Action
	 */
	static String VOLUME_LIST_PATH_COLUMN_ID = "volumeListPathColumn";
	/**
	 * The path column, the actions column and the path row all require a super user, like the
	 * create and import actions.
	 */
	static CDPFeatureCheck VOLUME_LIST_PATH_COLUMN_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;

	/*
	 * Volume List Actions Column Action
	 */
	static String VOLUME_LIST_ACTIONS_COLUMN_ID = "volumeListActionsColumn";
	static CDPFeatureCheck VOLUME_LIST_ACTIONS_COLUMN_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
		
	/*
	 * Group Tab Action
	 */
	static String VOLUME_DETAIL_GROUPS_TAB_ID = "volumeDetailGroupsTab";
	/**
	 * The groups tab, the statistics groups row and the select-groups tab share one check, so they
	 * appear or hide together.
	 */
	static CDPFeatureCheck VOLUME_DETAIL_GROUPS_TAB_CHECK = CDPFeatureCheck.GROUPS_ENABLED_CHECK;

	/*
	 * Statistics Group Row Action
	 */
	static String VOLUME_DETAIL_STATISTICS_GROUPS_ROW_ID = "volumeDetailStatisticsGroupsRow";
	static CDPFeatureCheck VOLUME_DETAIL_STATISTICS_GROUPS_ROW_CHECK = CDPFeatureCheck.GROUPS_ENABLED_CHECK;

	/*
	 * Users Tab Action
	 */
	static String VOLUME_DETAIL_USERS_TAB_ID = "volumeDetailUsersTab";
	/**
	 * The users tab, the statistics users row and the select-users tab share the user-assignment
	 * check, so they appear or hide together.
	 */
	static CDPFeatureCheck VOLUME_DETAIL_USERS_TAB_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;
	
	/*
	 * Statistics User Row Action
	 */
	static String VOLUME_DETAIL_STATISTICS_USERS_ROW_ID = "volumeDetailStatisticsUsersRow";
	static CDPFeatureCheck VOLUME_DETAIL_STATISTICS_USERS_ROW_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;

	/*
	 * Path Row Action
	 */
	static String VOLUME_DETAIL_PATH_ROW_ID = "volumeDetailPathRow";
	static CDPFeatureCheck VOLUME_DETAIL_PATH_ROW_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;

	/*
	 * Select Users Action
	 */
	static String VOLUME_ATTRIBUTES_USERS_TAB_ID = "volumeSelectUsersTab";
	static CDPFeatureCheck VOLUME_ATTRIBUTES_USERS_TAB_CHECK = CDPFeatureCheck.CAN_ASSIGN_USERS_TO_VOLUMES_OR_AGENTS_CHECK;
	
	/*
	 * Select Groups Action
	 */
	static String VOLUME_ATTRIBUTES_GROUPS_TAB_ID = "volumeSelectgroupsTab";
	static CDPFeatureCheck VOLUME_ATTRIBUTES_GROUPS_TAB_CHECK = CDPFeatureCheck.GROUPS_ENABLED_CHECK;

	/*
	 * Control Panel Row
	 */
	static String VOLUME_CONTROL_PANEL_ROW_ID = "volumeControlPanelRow";
	static CDPFeatureCheck VOLUME_CONTROL_PANEL_ROW_CHECK = CDPFeatureCheck.CONTROL_PANELS_ENABLED_CHECK;
}
