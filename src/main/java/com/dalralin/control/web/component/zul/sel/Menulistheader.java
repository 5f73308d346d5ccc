/*
 * Listheader with five boolean options (byvalue, ignorecase, showlabel, showmenu, showinmenu) that
 * are mirrored to the client. The constructor sets the style class, each setter changes its field
 * and sends a smartUpdate only when the value actually changes, and renderProperties writes all
 * five on a full draw.
 */
package com.dalralin.control.web.component.zul.sel;

import org.zkoss.zul.Listheader;

public class Menulistheader extends Listheader {
	static final long serialVersionUID = 1L;
	
	/**
	 * byvalue and ignorecase start false, while the three show flags start true.
	 */
	private boolean _byvalue=false;
	private boolean _ignorecase=false;
	private boolean _showlabel=true;
	private boolean _showmenu=true;
	private boolean _showinmenu=true;
	
	public Menulistheader() {
		super();
		_zclass="z-listheader";
	}
	
	public boolean isByvalue() {
		return _byvalue;
	}
	
	public void setByvalue(boolean byvalue) {
		// Setting the same value again sends nothing to the client, so repeated setter calls add
		// no traffic.
		if(_byvalue!= byvalue) {
			_byvalue = byvalue;
			smartUpdate("byvalue", _byvalue);
		}
	}
	
	public boolean isIgnorecase() {
		return _ignorecase;
	}
	
	public void setIgnorecase(boolean ignorecase) {
		if( _ignorecase != ignorecase) {
			_ignorecase = ignorecase;
			smartUpdate("ignorecase", _ignorecase);
		}
	}
	
	public boolean isShowlabel() {
		return _showlabel;
	}
	
	public void setShowlabel(boolean showlabel) {
		if( _showlabel != showlabel) {
			_showlabel = showlabel;
			smartUpdate("showlabel", _showlabel);
		}
	}
	
	public boolean isShowmenu() {
		return _showmenu;
	}
	
	public void setShowmenu(boolean showmenu) {
		if( _showmenu != showmenu) {
			_showmenu = showmenu;
			// The parameter is sent instead of the field, which has the same value after the
			// assignment.
			smartUpdate("showmenu", showmenu);
		}
	}
	
	public boolean isShowinmenu() {
		return _showinmenu;
	}
	
	public void setShowinmenu(boolean showinmenu) {
		if( _showinmenu != showinmenu ) {
			_showinmenu = showinmenu;
			smartUpdate("showinmenu", showinmenu);
		}
	}
	
	protected void renderProperties(org.zkoss.zk.ui.sys.ContentRenderer renderer) throws java.io.IOException
	{
		super.renderProperties(renderer);
		// The three show flags, byvalue and ignorecase are rendered on every draw, and later
		// changes reach the client through smartUpdate.
		renderer.render("byvalue", _byvalue);
		renderer.render("ignorecase", _ignorecase);
		renderer.render("showlabel", _showlabel);
		renderer.render("showmenu",_showmenu);
		renderer.render("showinmenu", _showinmenu);
	}
}
