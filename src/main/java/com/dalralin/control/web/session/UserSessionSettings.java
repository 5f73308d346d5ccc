package com.dalralin.control.web.session;

/**
 * Keys for the various per-user settings stored through SessionUtil's user
 * data.
 */
public class UserSessionSettings {
	/**
	 * This key is used to hold information controlling when the tip on Disk
	 * Safe best practices should be shown.
	 */
	public static final String DISK_SAFE_BEST_PRACTICES_TIP_KEY = "diskSafeBestPracticesTip";

	/**
	 * This key is used to hold information controlling whether the tip telling
	 * a user to keep a task progress window open is shown.
	 */
	public static final String TASK_WINDOW_CLOSE_TIP_KEY = "taskWindowCloseTip";

	/**
	 * These keys are used to determine if certain tips are to be shown when
	 * the user loads a page for editing a volume.
	 */
	public static final String VOLUME_EDIT_RECOVERYPOINT_MERGE_TIP = "volumeEditRecoveryPointMergeTip";
	/**
	 * The recovery point and archive point tips use separate keys, so each setting is stored on
	 * its own. Renaming a key drops existing stored values.
	 */
	public static final String VOLUME_EDIT_ARCHIVEPOINT_MERGE_TIP = "volumeEditArchivePointMergeTip";

	/**
	 * These keys are used to determine if certain tips are to be shown when
	 * the user loads a set of volumes for import.
	 */
	public static final String VOLUME_IMPORT_RECOVERYPOINT_MERGE_TIP = "volumeImportRecoveryPointMergeTip";
	/**
	 * These are separate from the volume edit keys, so import tips are tracked on their own.
	 */
	public static final String VOLUME_IMPORT_ARCHIVEPOINT_MERGE_TIP = "volumeImportArchivePointMergeTip";

}
