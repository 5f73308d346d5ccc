/*
 * Exposes the autohide flag of the grid's paging child as a property of the grid itself,
 * delegating both read and write to that child.
 */
package com.dalralin.control.web.component;

public class Grid extends org.zkoss.zul.Grid
{
	static final long serialVersionUID = 1L;

	public boolean isAutohide()
	{
		return getPagingChild().isAutohide();
	}

	public void setAutohide(boolean autohide)
	{
		getPagingChild().setAutohide(autohide);
	}
}
