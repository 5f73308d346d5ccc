/*
 * Abstract ZK composer that controllers extend to share two loggers, a handler that opens the user
 * settings popup, a helper that turns an exception and its causes into display strings, and the
 * byte units offered for binding.
 */
package com.dalralin.control.web;

import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.usersettings.ChangeUserSettingsWindow;
import com.dalralin.util.LocalizedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mazz.i18n.LoggerFactory;
import mazz.i18n.Msg;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.util.GenericAutowireComposer;
import org.zkoss.zul.Window;

public abstract class BaseController extends GenericAutowireComposer {

	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(BaseController.class);

	protected final static Logger debug = Logger.getLogger(BaseController.class); 

	/**
	 * Type: String
	 * Constant pointing to the url for the Change User Settings popup window.
	 */
	protected final static String CHANGE_USER_SETTINGS_URL = "/change-user-settings.zul";
	public final static String ERROR_MSG_URL = "/error-msg.zul";

	protected ChangeUserSettingsWindow changeUserSettingsWindow;

	/**
	 * Builds the popup from the page at CHANGE_USER_SETTINGS_URL with no parent, so it becomes a
	 * new root component of the current page, then shows it as a highlighted window.
	 */
	public void onChangeUserSettingsSetup(Event event) {
		Window changeUserSettingsWindow = (Window) Executions.createComponents(
				BaseController.CHANGE_USER_SETTINGS_URL, null, null);
		changeUserSettingsWindow.doHighlighted();
	}

	/**
	 * Null input yields an empty list. Otherwise the method walks the cause chain for as long as
	 * each link is a LocalizedException, formatting each key and its arguments in the session
	 * locale. The first cause that is not localized adds its own localized message and ends the
	 * walk. Example: localized A caused by localized B caused by an IOException gives three
	 * strings, while a plain exception gives one.
	 */
	public static List<String> getLocalizedExceptionStrings(Throwable e1) {
		List<String> strings = new ArrayList<String>();

		if (e1 == null)
			return strings;

		Locale locale = SessionUtil.getSelectedLocale();

		if (e1 instanceof LocalizedException) {

			Throwable e = e1;
			while (e instanceof LocalizedException) {
				LocalizedException le = (LocalizedException) e;
				strings.add(Msg.createMsg(locale, le.getMsgKey(), (Object[]) le.getVarArgs()).toString());
				e = e.getCause();
			}
			if (e != null) {
				strings.add(e.getLocalizedMessage());
			}
		} else {
			strings.add(e1.getLocalizedMessage());
		}
		return strings;
	}

	static final long serialVersionUID = 1;

	/**
	 * Builds a new list on every call, smallest unit first, so callers may change it freely.
	 */
	public List<ByteUnit> getByteUnits() {
		ArrayList<ByteUnit> units = new ArrayList<ByteUnit>();
		units.add(ByteUnit.BYTES);
		units.add(ByteUnit.KB);
		units.add(ByteUnit.MB);
		units.add(ByteUnit.GB);
		units.add(ByteUnit.TB);
		return units;
	}

}
