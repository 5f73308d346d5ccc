/*
 * Supplies the policy screens' fixed settings to the generic MinimalController: page paths, an
 * event queue name, a filter event name, a filter parameter key and a detail panel id. One shared
 * instance is created lazily on first request. Two static helpers build the ordered
 * schedule-trigger choices for a frequency payload. Each helper passes the payload only to the
 * trigger whose frequency type matches it, and every other trigger gets null.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.pickers.triggers.AfterReplicationTrigger;
import com.dalralin.control.web.pickers.triggers.DailyTrigger;
import com.dalralin.control.web.pickers.triggers.FrequencyPayload;
import com.dalralin.control.web.pickers.triggers.HourlyTrigger;
import com.dalralin.control.web.pickers.triggers.MinutelyTrigger;
import com.dalralin.control.web.pickers.triggers.MonthlyTrigger;
import com.dalralin.control.web.pickers.triggers.OnDemandTrigger;
import com.dalralin.control.web.pickers.triggers.Trigger;
import com.dalralin.control.web.pickers.triggers.WeeklyTrigger;
import com.dalralin.control.web.pickers.triggers.YearlyTrigger;

import java.util.ArrayList;
import java.util.List;

public class Controller extends
MinimalController<SelectablePolicy, Policy, UUID>
{
	private static final long			serialVersionUID	= 1L;
	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	protected static Controller			instance;

	/**
	 * Synchronized so that two threads making the first call at once cannot each see null and
	 * build separate instances.
	 */
	public static synchronized Controller getInstance()
	{
		if(instance==null) {
			instance = new Controller(); 
		}
		return instance;
	}
	
	/**
	 * Paths of policy sub-pages, kept as protected constants rather than getter methods.
	 */
	protected static final String	RETENTION_URL							= "/Policy/retention.zul";
	protected static final String ADVANCED_POLICY_SETTINGS_URL = "/Policy/advanced-policy-settings.zul";
	protected static final String	CONTROL_PANELS_URL					= "/Policy/control-panels.zul";
	protected static final String	DATABASES_URL								= "/Policy/databases.zul";
	protected static final String	SQL_SERVER_DATABASES_URL				= "/Policy/sql-server-databases.zul";
	protected static final String	MS_EXCHANGE_URL						= "/Policy/ms-exchange.zul";
	protected static final String	FILE_AND_FOLDER_EXCLUDES_URL		= "/Policy/file-and-folder-excludes.zul";
	protected static final String	ADVANCED_EXCLUDES_URL					= "/Policy/advanced-excludes.zul";


	/**
	 * Builds seven choices in a fixed order: on demand, minutely, hourly, daily, weekly, monthly,
	 * yearly. The payload must be non-null because its frequency type is read for each entry. For
	 * example, a DAILY payload goes only to the fourth entry, DailyTrigger, and the other six are
	 * built with null.
	 */
	public static List<Trigger> getDPPScheduleTriggers(FrequencyPayload fpl) {
		List<Trigger> triggers = new ArrayList<Trigger>();
		triggers.add(new OnDemandTrigger(FrequencyType.NOW.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new MinutelyTrigger(FrequencyType.MINUTELY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new HourlyTrigger(FrequencyType.HOURLY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new DailyTrigger(FrequencyType.DAILY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new WeeklyTrigger(FrequencyType.WEEKLY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new MonthlyTrigger(FrequencyType.MONTHLY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new YearlyTrigger(FrequencyType.YEARLY.equals(fpl.getFrequencyType())?fpl:null));
		return triggers;
	}
	/**
	 * Builds four choices: after replication, hourly, daily, weekly. A NOW payload goes to
	 * AfterReplicationTrigger. A MINUTELY, MONTHLY or YEARLY payload matches none of the four, so
	 * every trigger is built with null.
	 */
	public static List<Trigger> getMergeScheduleTriggers(FrequencyPayload fpl) {
		List<Trigger> triggers = new ArrayList<Trigger>();
		triggers.add(new AfterReplicationTrigger(FrequencyType.NOW.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new HourlyTrigger(FrequencyType.HOURLY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new DailyTrigger(FrequencyType.DAILY.equals(fpl.getFrequencyType())?fpl:null));
		triggers.add(new WeeklyTrigger(FrequencyType.WEEKLY.equals(fpl.getFrequencyType())?fpl:null));
		return triggers;
	}
	
	
	
	/**
	 * Each override below returns a constant string, so repeated calls always give the same value.
	 */
	@Override
	public String getEventQueueName()
	{
		return "policyEventQueue";
	}

	
	@Override
	public String getFilterEventName() {
		return "onPolicyFilterChanged";
	}

	
	@Override
	public String getListFilterParamKey() {
		return "policyListFilter";
	}

	
	@Override
	public String getListURL() {
		return "/Policy/list.zul";
	}
	@Override
	public String getCreateURL() {
		return "/Policy/create.zul";
	}


	@Override
	public String getEditURL() {
		return "/Policy/edit.zul";
	}


	@Override
	public String getDeleteURL() {
		return "/Policy/delete.zul";
	}
	
	@Override
	public String getBulkDeleteURL() {
		return "/Policy/delete-many.zul";
	}

	

	@Override
	public String getBulkEditURL() {
		return "/Policy/bulk-edit.zul";
	}
	
	/**
	 * Enable and disable pages come in single and bulk pairs, like the delete pages above.
	 */
	public String getEnableURL() {
		return "/Policy/enable.zul";
	}
	
	public String getBulkEnableURL() {
		return "/Policy/enable-many.zul";
	}
	
	public String getDisableURL() {
		return "/Policy/disable.zul";
	}
	public String getBulkDisableURL() {
		return "/Policy/disable-many.zul";
	}



	@Override
	public String getDetailURL() {
		return "/Policy/detail.zul";
	}
	/**
	 * Unlike the getters around it, this returns a component id, not a page path.
	 */
	@Override
	public String getDetailPanelID() {
		return "policyDetailsPanel";
	}

	/**
	 * The basic and advanced filters each have their own page.
	 */
	@Override
	public String getBasicFilterURL() {
		return "/Policy/basic-filter.zul";
	}
	@Override
	public String getAdvancedFilterURL() {
		return "/Policy/advanced-filter.zul";
	}
}
