/*
 * Turns a SelectablePolicy into a readable description of one of its two schedules for ZK data
 * binding. coerceToUi checks the bound value's type and hands it to getLabel. getLabel uses the
 * bound component's id to pick either the DPP schedule or the merge schedule. getFrequencyLabel
 * then dispatches on that schedule's frequency type to the matching trigger class, which describes
 * the crontab entry. coerceToBean returns null, so the conversion only runs toward the UI.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.pickers.triggers.AfterReplicationTrigger;
import com.dalralin.control.web.pickers.triggers.DailyTrigger;
import com.dalralin.control.web.pickers.triggers.HourlyTrigger;
import com.dalralin.control.web.pickers.triggers.MinutelyTrigger;
import com.dalralin.control.web.pickers.triggers.MonthlyTrigger;
import com.dalralin.control.web.pickers.triggers.OnDemandTrigger;
import com.dalralin.control.web.pickers.triggers.WeeklyTrigger;
import com.dalralin.control.web.pickers.triggers.YearlyTrigger;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * TypeConverter used to convert a SelectablePolicy to an informative label
 * based on the policy's frequency type.
 * 
 *  It can handle either the DPP or the Merge Scheduele of a policy. Which schedule it will resolve and
 * convert to text is dependant on it Component argument passed into its methods.
 */
public class FrequencyDetailLabelConverter implements TypeConverter {
	/**
	 * The ids are compared with equalsIgnoreCase, so "DppFrequencyLabel" selects the DPP schedule
	 * just as "dppFrequencyLabel" does.
	 */
	protected static final String DPP_FREQUENCY_COMP_ID = "dppFrequencyLabel";
	protected static final String MERGE_FREQUENCY_COMP_ID = "mergeFrequencylabel";
	
	
	/**
	 * The isMerge flag only matters for NOW, where a merge schedule is described as running after
	 * replication and a DPP schedule as on demand.
	 */
	public static String getFrequencyLabel(FrequencyType freqType, CrontabEntry crontabEntry, boolean isMerge) {
		// A policy with no frequency type is described as NOW, so a null DPP type yields the
		// on-demand description rather than an error.
		if (freqType == null) {
			freqType = FrequencyType.NOW;
		}
		
		String ret = null;
		switch(freqType) {
			case NOW:
				if (isMerge) {
					ret = AfterReplicationTrigger.getCrontabDescription(crontabEntry);
				}else{
					ret = OnDemandTrigger.getCrontabDescription(crontabEntry);
				}
				break;
				
			case MINUTELY:
				ret = MinutelyTrigger.getCrontabDescription(crontabEntry);
				break;
			case HOURLY:
				ret = HourlyTrigger.getCrontabDescription(crontabEntry);
				break;
			case DAILY:
				ret = DailyTrigger.getCrontabDescription(crontabEntry);
				break;
			case WEEKLY:
				ret = WeeklyTrigger.getCrontabDescription(crontabEntry);
				break;
			case MONTHLY:
				ret = MonthlyTrigger.getCrontabDescription(crontabEntry);
				break;
			case YEARLY:
				ret = YearlyTrigger.getCrontabDescription(crontabEntry);
				break;
				// Reached for any FrequencyType constant not listed above; it returns the
				// localized "unknown" label instead of a schedule description.
				default:
					ret = ELFunctions.getLabel("Labels.UI.unknown");
		}
		return ret;
	}
	
	public static String getLabel(SelectablePolicy dppInfo, Component comp) {
		// The component must be non-null and carry one of the two ids; any other id throws
		// IllegalArgumentException naming both accepted ids.
		if (DPP_FREQUENCY_COMP_ID.equalsIgnoreCase(comp.getId())) {
			return getFrequencyLabel(dppInfo.getDPPScheduleFrequencyType(), dppInfo.getDPPScheduleCrontabEntry(), false);
		}else if (MERGE_FREQUENCY_COMP_ID.equalsIgnoreCase(comp.getId())) {
			return getFrequencyLabel(dppInfo.getMergeScheduleFrequencyType(), dppInfo.getMergeScheduleCrontabEntry(), true);
		}else{
			throw new IllegalArgumentException("comp: " + comp.getId() + " is neither " + 
					DPP_FREQUENCY_COMP_ID + " or " + MERGE_FREQUENCY_COMP_ID);
		}	
	}

	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	public Object coerceToUi(Object val, Component comp) {
		if (val == null)
			return false;
		
		if (val instanceof SelectablePolicy) {
			return getLabel((SelectablePolicy) val, comp);
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectablePolicy.class.getName());
		}
	}
}
