/*
 * A list filter over SelectableAgent rows, telling its generic base which class it filters.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.web.filter.AbstractListFilter;

@SuppressWarnings("serial")
public class AgentListFilter extends AbstractListFilter<SelectableAgent>
{
	@Override
	protected Class< ? > getListClass()
	{
		return SelectableAgent.class;
	}
}
