/*
 * Shared string names for the event queues that UI components publish and subscribe to, and for
 * the events sent on each queue. Most entity groups pair one queue name with created, updated,
 * deleted and filter-changed event names, while the health groups pair a queue with a single
 * update event. A publisher and a subscriber meet only when both use the same constant, so values
 * must stay distinct within a queue.
 */
package com.dalralin.control.web;

/**
 * Fields of an interface are implicitly public, static and final, so classes can read these by
 * name or inherit them by implementing the interface.
 */
public interface EventConstants {

	/**
	 * Health indication queues carry status updates for CDPs, volumes and policies, separate from
	 * the CDP, volume and policy change queues further down.
	 */
	public final static String CDP_HEALTH_INDICATION_QUEUE_NAME = "cdpHealthIndicationQueue";
	public final static String CDP_HEALTH_UPDATE_EVENT_NAME = "cdpHealthUpdate";
	
	public final static String VOLUME_HEALTH_INDICATION_QUEUE_NAME = "volumeHealthIndicationQueue";
	public final static String VOLUME_HEALTH_UPDATE_EVENT_NAME = "volumeHealthUpdate";
	
	public final static String POLICY_HEALTH_INDICATION_QUEUE_NAME="policyHealthIndicationQueue";
	public final static String POLICY_HEALTH_UPDATE_EVENT_NAME="policyHealthUpdate";
	
	
	/**
	 * Both ends read these constants rather than literals, so changing a value here changes what
	 * publishers send and what listeners match at the same time.
	 */
	public final static String CDP_EVENT_QUEUE_NAME = "cdpEventQueue";
	public final static String CDP_CREATE_EVENT_NAME = "onCDPCreated";
	public final static String CDP_UPDATE_EVENT_NAME = "onCDPUpdated";
	public final static String CDP_DELETE_EVENT_NAME = "onCDPDeleted";
	public final static String CDP_FILTER_EVENT_NAME = "onCDPFilterChanged";
	
	/**
	 * Stats updates have no queue constant of their own in this interface.
	 */
	public final static String CDP_STATS_UPDATE_EVENT_NAME="onCDPStatsUpdated";

	public final static String USER_EVENT_QUEUE_NAME = "userEventQueue";
	public final static String USER_CREATE_EVENT_NAME = "onUserCreated";
	public final static String USER_UPDATE_EVENT_NAME = "onUserUpdated";
	public final static String USER_DELETE_EVENT_NAME = "onUserDeleted";
	public final static String USER_FILTER_EVENT_NAME = "onUserFilterChanged";

	public final static String GROUP_EVENT_QUEUE_NAME = "groupEventQueue";
	public final static String GROUP_CREATE_EVENT_NAME = "onGroupCreated";
	public final static String GROUP_UPDATE_EVENT_NAME = "onGroupUpdated";
	public final static String GROUP_DELETE_EVENT_NAME = "onGroupDeleted";
	public final static String GROUP_FILTER_EVENT_NAME = "onGroupFilterChanged";

	public final static String AGENT_EVENT_QUEUE_NAME = "agentEventQueue";
	public final static String AGENT_CREATE_EVENT_NAME = "onAgentCreated";
	public final static String AGENT_UPDATE_EVENT_NAME = "onAgentUpdated";
	public final static String AGENT_DELETE_EVENT_NAME = "onAgentDeleted";
	public final static String AGENT_FILTER_EVENT_NAME = "onAgentFilterChanged";
	
	public final static String VOLUME_EVENT_QUEUE_NAME="volumeEventQueue";
	public final static String VOLUME_CREATE_EVENT_NAME="onVolumeCreated";
	public final static String VOLUME_UPDATE_EVENT_NAME="onVolumeUpdated";
	/**
	 * The plural name is a separate string from the single-volume update, so listeners can tell a
	 * change to one volume from a change to several.
	 */
	public final static String VOLUMES_UPDATE_EVENT_NAME="onVolumesUpdated";
	public final static String VOLUME_DELETE_EVENT_NAME="onVolumeDeleted";
	public final static String VOLUME_FILTER_EVENT_NAME="onVolumeFilterChanged";
	
	public final static String DISK_SAFE_EVENT_QUEUE_NAME="diskSafeEventQueue";
	public final static String DISK_SAFE_CREATE_EVENT_NAME="onDiskSafeCreated";
	public final static String DISK_SAFE_UPDATE_EVENT_NAME="onDiskSafeUpdated";
	public final static String DISK_SAFE_DELETE_EVENT_NAME="onDiskSafeDeleted";
	public final static String DISK_SAFE_FILTER_EVENT_NAME="onDiskSafeFilterChanged";
	/**
	 * As with volumes, the plural update is its own event name, distinct from the single disk safe
	 * update.
	 */
	public final static String DISK_SAFES_UPDATE_EVENT_NAME="onDiskSafesUpdated";
	
	public final static String POLICY_EVENT_QUEUE_NAME="policyEventQueue";
	public final static String POLICY_CREATE_EVENT_NAME="onPolicyCreated";
	public final static String POLICY_UPDATE_EVENT_NAME="onPolicyUpdated";
	public final static String POLICY_DELETE_EVENT_NAME="onPolicyDeleted";
	public final static String POLICY_FILTER_EVENT_NAME="onPolicyFilterChanged";
	
	/**
	 * The create, update and delete names in this group lack the on prefix that the other event
	 * names carry, so listeners matching by name must use these exact strings.
	 */
	public final static String NATIVE_DISK_EVENT_QUEUE_NAME = "nativeDiskEventQueue";
	public final static String NATIVE_DISK_CREATE_EVENT_NAME = "nativeDiskCreated";
	public final static String NATIVE_DISK_UPDATE_EVENT_NAME = "nativeDiskUpdated";
	public final static String NATIVE_DISK_DELETE_EVENT_NAME = "nativeDiskRemoved";
	public final static String NATIVE_DISK_FILTER_EVENT_NAME = "onNativeDiskFilterChanged";
	
	public final static String REPORT_EVENT_QUEUE_NAME = "reportEventQueue";
	public final static String REPORT_CREATE_EVENT_NAME = "onReportCreated";
	public final static String REPORT_UPDATE_EVENT_NAME = "onReportUpdated";
	public final static String REPORT_DELETE_EVENT_NAME = "onReportDeleted";
	public final static String REPORT_FILTER_EVENT_NAME = "onReportFilterChanged";
	
	/**
	 * Name of the queue and event used to push new server info data.
	 */
	public final static String SERVER_INFO_EVENT_QUEUE_NAME = "serverInfoEventQueue";
	public final static String SERVER_INFO_UPDATE_EVENT_NAME = "serverInfoUpdatedEventQueue";
	

}
