/*
 * Pairs the ID string of each disk safe list, detail, filter and action component with the
 * CDPFeatureCheck that goes with it, so that a component ID and its check are read from one place.
 * Every ID constant is followed by its matching check constant, and the two share a name prefix
 * that ends in _ID and _CHECK. Most pairs use the super-user check. The others use the
 * volumes-enabled, not-sub-user, enterprise-edition or control-panels checks. Being interface
 * fields, all of them are implicitly public, static and final.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.facade.CDPFeatureCheck;

public interface DiskSafeFeatureCheckConstants {
	/**
	 * Each ID value must match the id given to the component in the page markup; renaming one side
	 * alone breaks the pairing.
	 */
	String DISK_SAFE_LIST_BULK_CLOSE_BUTTON_ID = "diskSafeListBulkCloseButton";
	CDPFeatureCheck DISK_SAFE_LIST_BULK_CLOSE_BUTTON_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_BULK_OPEN_BUTTON_ID = "diskSafeListBulkOpenButton";
	CDPFeatureCheck DISK_SAFE_LIST_BULK_OPEN_BUTTON_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_BULK_REMOVE_BUTTON_ID = "diskSafeListBulkRemoveButton";
	CDPFeatureCheck DISK_SAFE_LIST_BULK_REMOVE_BUTTON_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_VOLUME_COLUMN_ID = "diskSafeListVolumeColumn";
	/**
	 * Volume entries in the list, detail and filter use the volumes-enabled check instead of the
	 * super-user check, so they depend on a feature setting rather than on the user's role.
	 */
	CDPFeatureCheck DISK_SAFE_LIST_VOLUME_COLUMN_CHECK = CDPFeatureCheck.VOLUMES_ENABLED_CHECK;
	
	String DISK_SAFE_LIST_PATH_COLUMN_ID = "diskSafeListPathColumn";
	CDPFeatureCheck DISK_SAFE_LIST_PATH_COLUMN_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_CLOSE_ACTION_CELL_ID = "diskSafeListCloseActionCell";
	CDPFeatureCheck DISK_SAFE_LIST_CLOSE_ACTION_CELL_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_OPEN_ACTION_CELL_ID = "diskSafeListOpenActionCell";
	CDPFeatureCheck DISK_SAFE_LIST_OPEN_ACTION_CELL_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_LIST_REMOVE_ACTION_CELL_ID = "diskSafeListRemoveActionCell";
	CDPFeatureCheck DISK_SAFE_LIST_REMOVE_ACTION_CELL_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_DETAIL_ID_ROW_ID = "diskSafeDetailIdRow";
	CDPFeatureCheck DISK_SAFE_DETAIL_ID_ROW_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_DETAIL_VOLUME_ROW_ID = "diskSafeDetailVolumeRow";
	CDPFeatureCheck DISK_SAFE_DETAIL_VOLUME_ROW_CHECK = CDPFeatureCheck.VOLUMES_ENABLED_CHECK;
	
	String DISK_SAFE_DETAIL_PATH_ROW_ID = "diskSafeDetailPathRow";
	CDPFeatureCheck DISK_SAFE_DETAIL_PATH_ROW_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_ACTION_ITEM_CREATE_ID = "createDiskSafeActionItem";
	/**
	 * Create and attach use the not-sub-user check, which is a different condition from the
	 * super-user check used by the bulk and per-row actions above.
	 */
	CDPFeatureCheck DISK_SAFE_ACTION_ITEM_CREATE_CHECK = CDPFeatureCheck.IS_NOT_SUB_USER_CHECK;
	
	String DISK_SAFE_ACTION_ITEM_ATTACH_ID = "attachDiskSafeActionItem";
	CDPFeatureCheck DISK_SAFE_ACTION_ITEM_ATTACH_CHECK = CDPFeatureCheck.IS_NOT_SUB_USER_CHECK;
	
	String DISK_SAFE_FILTER_AGENT_ROW_ID = "diskSafeFilterAgentRow";
	/**
	 * The agent filter row and its groupbox both use the enterprise-edition check, so they are
	 * governed together.
	 */
	CDPFeatureCheck DISK_SAFE_FILTER_AGENT_ROW_CHECK = CDPFeatureCheck.IS_ENTERPRISE_EDITION_CHECK;
	
	String DISK_SAFE_FILTER_AGENT_GROUPBOX_ID = "diskSafeFilterAgentsGroupbox";
	CDPFeatureCheck DISK_SAFE_FILTER_AGENT_GROUPBOX_CHECK = CDPFeatureCheck.IS_ENTERPRISE_EDITION_CHECK;
	
	String DISK_SAFE_FILTER_VOLUME_ROW_ID = "diskSafeFilterVolumeRow";
	CDPFeatureCheck DISK_SAFE_FILTER_VOLUME_ROW_CHECK = CDPFeatureCheck.VOLUMES_ENABLED_CHECK;
	
	String DISK_SAFE_FILTER_VOLUME_GROUPBOX_ID = "diskSafeFilterVolumesGroupbox";
	CDPFeatureCheck DISK_SAFE_FILTER_VOLUME_GROUPBOX_CHECK = CDPFeatureCheck.VOLUMES_ENABLED_CHECK;
	
	String DISK_SAFE_ALLOW_CONTROL_PANELS_ROW_ID = "diskSafeAllowControlPanelsRow";
	/**
	 * The only pair that uses the control-panels check.
	 */
	CDPFeatureCheck DISK_SAFE_ALLOW_CONTROL_PANELS_ROW_CHECK = CDPFeatureCheck.CONTROL_PANELS_ENABLED_CHECK;
	
	/**
	 * Unlike the other IDs, the two vacuum IDs carry no diskSafe prefix in their string values.
	 */
	String DISK_SAFE_BULK_VACUUM_BUTTON_ID = "bulkVacuumButton";
	CDPFeatureCheck DISK_SAFE_BULK_VACUUM_BUTTON_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
	
	String DISK_SAFE_VACUUM_BUTTON_ID = "vacuumDiskSafe";
	CDPFeatureCheck DISK_SAFE_VACUUM_BUTTON_CHECK = CDPFeatureCheck.IS_SUPER_USER_CHECK;
}
