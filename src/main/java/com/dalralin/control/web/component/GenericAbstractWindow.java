/*
 * Base window that shares a localized logger and a log4j logger, and turns an exception's cause
 * chain into strings for display.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.util.LocalizedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mazz.i18n.LoggerFactory;
import mazz.i18n.Msg;

import org.apache.log4j.Logger;
import org.zkoss.zul.Window;

public abstract class GenericAbstractWindow extends Window{
	static final long serialVersionUID = 1L;
	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(GenericAbstractWindow.class);
	protected final static Logger debug = Logger.getLogger(GenericAbstractWindow.class);

	public List<String> getLocalizedExceptionStrings(Throwable cause){
		List<String> strings = new ArrayList<String>();
		if( cause != null) {
			Locale locale = SessionUtil.getSelectedLocale();
			Msg msg = null;
			Throwable e = cause;
			// Walks the cause chain. Leading LocalizedException links are formatted from their
			// message key and arguments in the session locale. Once a link of another type
			// appears, it and every later cause add getLocalizedMessage, which may be null. A null
			// cause gives an empty list.
			while(e instanceof LocalizedException){
				LocalizedException le = (LocalizedException)e;
				msg   = Msg.createMsg(locale, le.getMsgKey(), (Object[])le.getVarArgs());
				strings.add(msg.toString());
				e = e.getCause();
			}
			while(e != null){
				strings.add(e.getLocalizedMessage());
				e = e.getCause();
			}
			
		}
		
		return strings;
	}
}
