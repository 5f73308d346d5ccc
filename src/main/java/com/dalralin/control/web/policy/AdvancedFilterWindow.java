/*
 * Extends the basic policy filter with frequency and run-time criteria. getListFilter takes the
 * filter built by the parent and adds property filters on frequencyType, lastRunTime and
 * nextRunTime, each only when its section checkbox is ticked. The checkbox and datebox fields are
 * read but never assigned in this class, so they must be filled in before getListFilter runs.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.DateFilter;

import java.util.ArrayList;
import java.util.Calendar;

import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Datebox;

public class AdvancedFilterWindow extends BasicFilterWindow {
	private static final long serialVersionUID = 1L;

	
	protected Checkbox frequencyTypeCheckbox;
    protected Checkbox onDemand;
    protected Checkbox minutely;
    protected Checkbox hourly;
    protected Checkbox daily;
    protected Checkbox weekly;
    protected Checkbox monthly;
    protected Checkbox yearly;
    

	protected Checkbox lastExecutionCheckbox;
    protected Datebox lastExecutionBegin;
    protected Datebox lastExecutionEnd;
    protected Checkbox haveNotRunCheckbox;
    protected Checkbox nextExecutionCheckbox;
    protected Datebox nextExecutionBegin;
    protected Datebox nextExecutionEnd;
    protected Checkbox willNotRunCheckbox;


	public AdvancedFilterWindow() {
	}
	
	@Override
	public PolicyListFilter getListFilter() {
        PolicyListFilter listFilter = super.getListFilter();
        // Each ticked frequency box adds its enum constant; if the section is ticked but no box
        // is, an empty list is still set as the frequencyType filter.
        if(frequencyTypeCheckbox.isChecked()){
        	ArrayList<Policy.PolicyFrequencyType> frequencyTypes = new ArrayList<Policy.PolicyFrequencyType>();
            if(onDemand.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.ON_DEMAND);
            }
            if(minutely.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.MINUTELY);
            }
            if(hourly.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.HOURLY);
            }
            if(daily.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.DAILY);
            }
            if(weekly.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.WEEKLY);
            }
            if(monthly.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.MONTHLY);
            }
            if(yearly.isChecked()){
            	frequencyTypes.add(Policy.PolicyFrequencyType.YEARLY);
            }
            ArrayListFilter filter = new ArrayListFilter();
            filter.setValue((ArrayList) frequencyTypes);
        	listFilter.addPropertyFilter("frequencyType", filter);
        }        
        if(lastExecutionCheckbox.isChecked()){
        	DateFilter filter = new DateFilter();
            if(lastExecutionBegin.getValue() != null){
            	// The begin date is moved to 00:00:00 of its day so the whole first day is
            	// included; 5 March 14:30 becomes 5 March 00:00:00. Milliseconds are left as they
            	// were.
            	Calendar begin = Calendar.getInstance();
            	begin.setTime(lastExecutionBegin.getValue());
            	begin.set(Calendar.HOUR_OF_DAY, 0);
            	begin.set(Calendar.MINUTE, 0);
            	begin.set(Calendar.SECOND, 0);
            	filter.setBegin( begin.getTime() );
            }
            if(lastExecutionEnd.getValue() != null){
            	// The end date is moved to 23:59:59 of its day so the whole last day counts; 7
            	// March 09:00 becomes 7 March 23:59:59. An empty datebox leaves that bound unset.
            	Calendar end = Calendar.getInstance();
            	end.setTime(lastExecutionEnd.getValue());
            	end.set(Calendar.HOUR_OF_DAY, 23);
            	end.set(Calendar.MINUTE, 59);
            	end.set(Calendar.SECOND, 59);
            	filter.setEnd( end.getTime() );
            }
            // With the date section ticked, the have-not-run box is passed as allowNull on the
            // same lastRunTime filter.
            filter.setAllowNull(haveNotRunCheckbox.isChecked());
        	listFilter.addPropertyFilter("lastRunTime", filter);
        }else if(haveNotRunCheckbox.isChecked()){
        	DateFilter filter = new DateFilter();
        	filter.setAllowNull(true);
        	listFilter.addPropertyFilter("lastRunTime", filter);
        }
        
        // Same rules as the last-run section, with the will-not-run box supplying allowNull for
        // nextRunTime.
        if(nextExecutionCheckbox.isChecked()){
        	DateFilter filter = new DateFilter();
            if(nextExecutionBegin.getValue() != null){
            	Calendar begin = Calendar.getInstance();
            	begin.setTime(nextExecutionBegin.getValue());
            	begin.set(Calendar.HOUR_OF_DAY, 0);
            	begin.set(Calendar.MINUTE, 0);
            	begin.set(Calendar.SECOND, 0);
            	filter.setBegin( begin.getTime() );
            }
            if(nextExecutionEnd.getValue() != null){
            	Calendar end = Calendar.getInstance();
            	end.setTime(nextExecutionEnd.getValue());
            	end.set(Calendar.HOUR_OF_DAY, 23);
            	end.set(Calendar.MINUTE, 59);
            	end.set(Calendar.SECOND, 59);
            	filter.setEnd( end.getTime() );
            }
            filter.setAllowNull(willNotRunCheckbox.isChecked());
        	listFilter.addPropertyFilter("nextRunTime", filter);
        }else if(willNotRunCheckbox.isChecked()){
        	DateFilter filter = new DateFilter();
        	filter.setAllowNull(true);
        	listFilter.addPropertyFilter("nextRunTime", filter);
        }        
    	return listFilter;
    }
}
