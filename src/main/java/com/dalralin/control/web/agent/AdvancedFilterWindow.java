/*
 * Extends the basic agent filter form with an optional port-number range. getListFilter builds on
 * the parent's filter and adds one integer filter on portNumber when either bound's checkbox is
 * ticked. validate checks only the ticked bounds and their order, and gathers every problem into a
 * single exception.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.filter.IntegerFilter;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class AdvancedFilterWindow extends BasicFilterWindow
{
	private static final long serialVersionUID = 1L;

	protected Checkbox portNumMinCheckbox;
	protected Intbox portNumMin;
	protected Checkbox portNumMaxCheckbox;
	protected Intbox portNumMax;

	@Override
	public AgentListFilter getListFilter() 
	{
		// The parent's filter is kept and the port range is only appended to it.
		AgentListFilter listFilter = super.getListFilter();

		// Stays null unless a bound is ticked, so no port filter is added when both boxes are
		// clear; ticking only the minimum gives an open range, e.g. 1024 and above.
		IntegerFilter portNumFilter = null;

		if ( portNumMinCheckbox.isChecked() )
		{
			if ( portNumFilter == null )
				portNumFilter = new IntegerFilter();
			
			portNumFilter.setMinValue( portNumMin.getValue() );
		}
		
		if ( portNumMaxCheckbox.isChecked() )
		{
			if ( portNumFilter == null )
				portNumFilter = new IntegerFilter();
			
			portNumFilter.setMaxValue( portNumMax.getValue() );
		}
		
		if ( portNumFilter != null )
		{
			// Once any port bound is set, agents without a port number never match.
			portNumFilter.setAllowNull( false );
			listFilter.addPropertyFilter( "portNumber", portNumFilter );
		}
		
		return listFilter;
	}
	
	@Override
	public void validate() throws WrongValuesException 
	{
		List<WrongValueException> exs = new ArrayList< WrongValueException >();
		if ( portNumMinCheckbox.isChecked() )
		{
			try
			{
				// Read only to trigger the box's own constraint check; the value itself is
				// discarded.
				portNumMin.getValue();
			}
			catch(WrongValueException ex)
			{
				exs.add( ex );
			}
		}
		
		if ( portNumMaxCheckbox.isChecked() )
		{
			try
			{
				portNumMax.getValue();
			}
			catch(WrongValueException ex)
			{
				exs.add( ex );
			}
		}

		
		if ( portNumMaxCheckbox.isChecked() &&  portNumMinCheckbox.isChecked() )
		{
			// An invalid bound was already recorded by the checks above, so its exception is
			// swallowed here rather than added twice.
			try
			{
				Integer min = portNumMin.getValue();
				Integer max = portNumMax.getValue();
				
				// Null bounds skip the comparison and equal bounds pass: min 80 with max 80 is
				// accepted, min 90 with max 80 is reported on the max box.
				if ( min != null && max != null && min > max )
				{
					WrongValueException ex = new WrongValueException(portNumMax, ELFunctions.getMessage("Messages.UI.maximum-must-be-greater-than-minimum"));
					exs.add( ex );
				}
			}catch(WrongValueException ex)
			{
				/* ignore */
			}
		}	
		
		
		if ( !exs.isEmpty() )
		{
			throw new WrongValuesException( (WrongValueException[]) exs.toArray(new WrongValueException[exs.size()]) );
		}
	}
}
