/*
 * Extends the ZK listbox with an autoScroll flag sent to the client, paging autohide passed
 * through to the paging child, and helpers that find and reapply the sorted column.
 */
package com.dalralin.control.web.component.zul.sel;

import com.dalralin.control.web.WebUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;

public class Listbox extends org.zkoss.zul.Listbox {
	static final long serialVersionUID = 1L;
	
	protected boolean _autoScroll = true; 
	
	public boolean getAutoScroll() {
		return _autoScroll;
	}
	
	public void setAutoScroll(boolean autoScroll) {
		if( this._autoScroll != autoScroll) {
			this._autoScroll = autoScroll;
			smartUpdate("autoScroll", _autoScroll);
		}
	}
	
	public boolean isAutohide() {
		return getPagingChild().isAutohide();
	}
	
	public void setAutohide(boolean autohide) {
		getPagingChild().setAutohide(autohide);
	}
	
	
	public boolean isSorted() {
		return getSortedHeader() != null;
	}
	
	public void sort() {
		Listheader hdr = getSortedHeader();
		if( hdr != null ) {
			// Any direction other than "ascending" is treated as descending; passing true sorts
			// again even though the direction is unchanged.
			boolean asc = hdr.getSortDirection().equals("ascending");
			hdr.sort(asc, true);
		}
	}
	
	public Listheader getSortedHeader() {
		Listhead listhead = getListhead();
		for( Component c : WebUtil.getChildrenByClass(listhead,  Listheader.class) ) {
			Listheader hdr = (Listheader) c;
			// The first header found whose direction is not "natural" is taken as the sort column.
			if( !hdr.getSortDirection().equals("natural") ) {
				return hdr;
			}
		}
		return null;
	}
	
	public void setSortedHeader(Listheader sortBy) {
		Listhead listhead = getListhead();
		for( Component c : WebUtil.getChildrenByClass(listhead, Listheader.class) ) {
			Listheader hdr = (Listheader) c;
			// Every other header is reset to "natural" and sortBy keeps its own direction, so
			// getSortedHeader finds it only if that direction is not "natural".
			if( !hdr.equals(sortBy) ) {
				hdr.setSortDirection("natural");
			}
			
		}
	}
	
	protected void renderProperties(org.zkoss.zk.ui.sys.ContentRenderer renderer) throws java.io.IOException
	{
	  super.renderProperties(renderer);
	  // Only false is rendered, so the default of true adds nothing to the output.
	  if(! _autoScroll ) {
		  renderer.render("autoScroll", false);
	  }
		
	}
}
