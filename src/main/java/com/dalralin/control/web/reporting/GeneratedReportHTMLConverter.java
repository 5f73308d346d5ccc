/*
 * Prepares stored report HTML for display in the browser by replacing each cid: image reference,
 * the form used for images embedded in an email, with a URL to the matching icon. Per-item state
 * icons map to the small size and summary icons to the medium size. Null or whitespace-only input
 * becomes an empty string, and coerceToBean returns null.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class GeneratedReportHTMLConverter implements TypeConverter {
	/**
	 * Filled once at class load. No key occurs inside another key, e.g. "cid:state_ok" is not a
	 * substring of "cid:summary_state_ok", so the HashMap's unspecified iteration order does not
	 * change the result.
	 */
	public static final Map<String, String> CID_TO_URL_MAP;
	
	protected static final String ICON_SIZE_SMALL = "small";
	protected static final String ICON_SIZE_MEDIUM = "medium";
	
	static{
		CID_TO_URL_MAP = new HashMap<String, String>();
		CID_TO_URL_MAP.put("cid:state_error",ELFunctions.getImageURL("error", ICON_SIZE_SMALL));
		CID_TO_URL_MAP.put("cid:state_ok",ELFunctions.getImageURL("check", ICON_SIZE_SMALL));
		CID_TO_URL_MAP.put("cid:state_warn",ELFunctions.getImageURL("warning", ICON_SIZE_SMALL));
		CID_TO_URL_MAP.put("cid:state_unknown",ELFunctions.getImageURL("unknown", ICON_SIZE_SMALL));
		
		CID_TO_URL_MAP.put("cid:summary_state_error",ELFunctions.getImageURL("error", ICON_SIZE_MEDIUM));
		CID_TO_URL_MAP.put("cid:summary_state_ok",ELFunctions.getImageURL("check", ICON_SIZE_MEDIUM));
		CID_TO_URL_MAP.put("cid:summary_state_warn",ELFunctions.getImageURL("warning", ICON_SIZE_MEDIUM));
	}
	
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if(val == null || val.toString().trim().equals("")){
			return "";
		}
		String generatedHTML = val.toString();
		for(String cid : CID_TO_URL_MAP.keySet()){
			String imageURLPath = CID_TO_URL_MAP.get(cid);
			// replaceAll treats the key as a regular expression; these keys hold no special
			// characters, so they match literally.
			generatedHTML = generatedHTML.replaceAll(cid, imageURLPath);
		}
		return generatedHTML;
	}

}
