/*
 * Collects the static helpers the console windows call. Error boxes load the error page, fill an
 * ErrorMessageWindow and open it modal. The pickers load their page over a parent and hand it the
 * selection model. All the CDP link methods go through getCDPPageURL, which checks registration,
 * the current user's type against the server's product features and the server's answers before
 * building a URL from host, SSL flag and port. The dropdown comparators share compareIgnoreCase,
 * so their orders treat nulls and case the same way.
 */
package com.dalralin.control.web;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.converter.ByteUnit;
import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.DataBinder;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

/**
 * Static helpers shared by the console's windows: message boxes, component look-ups, form helpers,
 * the pickers, the links into a CDP server's own web console, and the sort orders of dropdowns.
 */
public class WebUtil {

	/**
	 * Page of ErrorMessageWindow, loaded by openErrorWindow.
	 */
	public static final String ERROR_MSG_URL = "/error-msg.zul";
	/** Page of com.dalralin.control.web.userpicker.PickerWindow. */
	public static final String USER_PICKER_URL = "/Pickers/user-picker.zul";
	/** Page of com.dalralin.control.web.grouppicker.PickerWindow. */
	public static final String GROUP_PICKER_URL = "/Pickers/group-picker.zul";

	/** Markers the get...URL methods return instead of a URL. */
	public static final String CDP_URL_NOT_REGISTERED = "notregistered";
	public static final String CDP_URL_POWER_SUB_USER_NOT_SUPPORTED = "powersubusernotsupported";
	public static final String CDP_URL_NO_USER = "nouser";

	/**
	 * Private, so only the static members are used.
	 */
	private WebUtil() {
	}

	/**
	 * Null sorts before any string. Strings equal apart from case are then ordered
	 * case-sensitively, so distinct names never compare as 0.
	 */
	private static int compareIgnoreCase(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		int c = a.compareToIgnoreCase(b);
		// E.g. "Backup" against "backup": ignoring case gives 0, then 'B' (66) before 'b' (98)
		// puts "Backup" first.
		return c != 0 ? c : a.compareTo(b);
	}

	/** Users by username, ignoring case; null names first. */
	public static final Comparator<User> USER_DROPDOWN_COMPARATOR = new Comparator<User>() {
		@Override
		public int compare(User o1, User o2) {
			return compareIgnoreCase(o1.getUsername(), o2.getUsername());
		}
	};

	/** Groups by name, ignoring case; null names first. */
	public static final Comparator<Group> GROUP_DROPDOWN_COMPARATOR = new Comparator<Group>() {
		@Override
		public int compare(Group o1, Group o2) {
			return compareIgnoreCase(o1.getName(), o2.getName());
		}
	};

	/** Agents by description (their shown name), ignoring case. */
	public static final Comparator<Agent> AGENT_DROPDOWN_COMPARATOR = new Comparator<Agent>() {
		@Override
		public int compare(Agent o1, Agent o2) {
			return compareIgnoreCase(o1.getDescription(), o2.getDescription());
		}
	};

	/** Volumes by name, ignoring case. */
	public static final Comparator<Volume> VOLUME_DROPDOWN_COMPARATOR = new Comparator<Volume>() {
		@Override
		public int compare(Volume o1, Volume o2) {
			return compareIgnoreCase(o1.getName(), o2.getName());
		}
	};

	/** Group permissions of an agent by group name, ignoring case. */
	public static final Comparator<GroupAgentPermission> GAP_GROUP_COMPARATOR = new Comparator<GroupAgentPermission>() {
		@Override
		public int compare(GroupAgentPermission o1, GroupAgentPermission o2) {
			// A permission without a group counts as a null name and so sorts first.
			String n1 = o1.getGroup() == null ? null : o1.getGroup().getName();
			String n2 = o2.getGroup() == null ? null : o2.getGroup().getName();
			return compareIgnoreCase(n1, n2);
		}
	};

	/** Report recipients by display name, ignoring case. */
	public static final Comparator<ReportReceipient> REPORT_RECEIPIENT_COMPARATOR = new Comparator<ReportReceipient>() {
		@Override
		public int compare(ReportReceipient o1, ReportReceipient o2) {
			return compareIgnoreCase(o1.getDisplayName(), o2.getDisplayName());
		}
	};

	// ---------------------------------------------------------------- message boxes

	/** Opens the error popup with the key's message (arguments filled in). */
	public static Window showErrorBox(String msgKey, Object... args) {
		// An empty cause list makes the window hide its cause listbox.
		return openErrorWindow(true, ELFunctions.getMessageWithParams(msgKey, args), new ArrayList<String>());
	}

	/**
	 * Opens the error popup with the key's message and, below it, the messages of the cause chain
	 * of t; each message shows once.
	 */
	public static Window showErrorBox(Throwable t, String msgKey, Object... args) {
		String msg = ELFunctions.getMessageWithParams(msgKey, args);
		// The stack trace goes to the log at warn level, because the popup shows only the
		// messages.
		if (t != null)
			org.apache.log4j.Logger.getLogger(WebUtil.class).warn(msg, t);
		// The LinkedHashSet drops repeated messages and keeps first-seen order, e.g. [a, b, a]
		// becomes [a, b].
		List<String> causes = new ArrayList<String>(new LinkedHashSet<String>(BaseController.getLocalizedExceptionStrings(t)));
		// Removes the primary message from the causes, so text that a cause repeats is not shown
		// twice.
		causes.remove(msg);
		return openErrorWindow(true, msg, causes);
	}

	/** Opens the error popup with the key's message; closable decides whether it has a close icon. */
	public static Window showErrorBox(boolean closable, String msgKey) {
		return openErrorWindow(closable, ELFunctions.getMessage(msgKey), new ArrayList<String>());
	}

	private static ErrorMessageWindow openErrorWindow(boolean closable, String primaryCause, List<String> causes) {
		// Created with no parent component; the cast relies on the root of the error page being an
		// ErrorMessageWindow.
		ErrorMessageWindow window = (ErrorMessageWindow) Executions.createComponents(ERROR_MSG_URL, null, null);
		window.setPrimaryCause(primaryCause);
		window.setErrorMessages(new ListModelList<String>(causes));
		window.setClosable(closable);
		// Made modal only after the message and causes are set, so the window appears already
		// filled.
		window.doModal();
		return window;
	}

	/** Shows the key's message (arguments filled in) in an information box with an OK button. */
	public static void showSuccessBox(String msgKey, Object... args) {
		// The title comes from the label key "Labels.UI.success".
		Messagebox.show(ELFunctions.getMessageWithParams(msgKey, args), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK,
			Messagebox.INFORMATION);
	}

	// ---------------------------------------------------------------- component look-ups

	/**
	 * The bean of the list row or grid row the event came from: the data binder's row bean, or the
	 * Listitem's / Row's value. Forwarded events are followed to their origin; a select event starts
	 * from its selected row. Null when the event did not come from inside a row.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getRowBindingData(Event event) {
		Event e = event;
		// A forwarded event's target is the component that forwarded it, so the real origin is
		// taken in order to find the row.
		if (e instanceof ForwardEvent)
			e = Events.getRealOrigin((ForwardEvent) e);
		Component start = e == null ? null : e.getTarget();
		// A select event targets the list itself, which is not inside a row, so the walk starts at
		// the first selected item.
		if (e instanceof SelectEvent && !((SelectEvent) e).getSelectedItems().isEmpty())
			start = (Component) ((SelectEvent) e).getSelectedItems().iterator().next();
		// Walks up from the start component. Each level checks for a data-binder template bean
		// first, then a Listitem or Row value. The first hit wins, so a nested row yields the
		// innermost bean.
		for (Component c = start; c != null; c = c.getParent()) {
			Object map = c.getAttribute(DataBinder.TEMPLATEMAP);
			Object var = c.getAttribute(DataBinder.VARNAME);
			// Both attributes must exist with the right types; the bean is the template map's
			// entry under the variable name.
			if (map instanceof Map && var instanceof String) {
				Object bean = ((Map<Object, Object>) map).get(var);
				if (bean != null)
					return (T) bean;
			}
			if (c instanceof Listitem && ((Listitem) c).getValue() != null)
				return (T) ((Listitem) c).getValue();
			if (c instanceof Row && ((Row) c).getValue() != null)
				return (T) ((Row) c).getValue();
		}
		return null;
	}

	/** The nearest ancestor of comp (comp itself excluded) that is a cls, or null. */
	@SuppressWarnings("unchecked")
	public static <T> T getParentByClass(Component comp, Class<T> cls) {
		// Starts at the parent, so comp itself never matches, even when it is a cls.
		for (Component c = comp == null ? null : comp.getParent(); c != null; c = c.getParent()) {
			if (cls.isInstance(c))
				return (T) c;
		}
		return null;
	}

	/** Every descendant of comp that is a cls, depth first in page order. */
	public static <T> List<T> getChildrenByClass(Component comp, Class<T> cls) {
		List<T> result = new ArrayList<T>();
		if (comp != null)
			collectChildren(comp, cls, result);
		return result;
	}

	private static <T> void collectChildren(Component comp, Class<T> cls, List<T> result) {
		// Each matching child is added before its own subtree is searched, which gives pre-order.
		// The search also continues below children that match.
		for (Component child : comp.getChildren()) {
			if (cls.isInstance(child))
				result.add(cls.cast(child));
			collectChildren(child, cls, result);
		}
	}

	/** The first descendant of comp that is a cls, or null. */
	public static <T> T getFirstChildByClass(Component comp, Class<T> cls) {
		// Collects the whole subtree before taking the first element, so the cost grows with the
		// subtree's size.
		List<T> all = getChildrenByClass(comp, cls);
		return all.isEmpty() ? null : all.get(0);
	}

	/** A component of the desktop with the given id, in any id space, or null. */
	public static Component getComponentById(Desktop desktop, String id) {
		if (desktop == null || id == null)
			return null;
		// Linear scan over all desktop components. When several id spaces use the id, the first in
		// the desktop's iteration order is returned.
		for (Component c : desktop.getComponents()) {
			if (id.equals(c.getId()))
				return c;
		}
		return null;
	}

	// ---------------------------------------------------------------- form helpers

	/** Removes the error marks of the given input components. */
	public static void clearWrongValue(Component... comps) {
		if (comps == null)
			return;
		for (Component c : comps) {
			if (c == null)
				continue;
			// InputElements also drop their server-side error message; every component gets the
			// client-side clear.
			if (c instanceof InputElement)
				((InputElement) c).clearErrorMessage();
			Clients.clearWrongValue(c);
		}
	}

	/**
	 * Selects the combobox item whose value, or whose model element, equals value (in either
	 * direction, so a model of FrequencyUtil.StringInteger matches an Integer). Leaves the
	 * selection as it is when nothing matches.
	 */
	public static void setModelIndex(Combobox combobox, Object value) {
		ListModel<?> model = combobox.getModel();
		List<Comboitem> items = combobox.getItems();
		for (int i = 0; i < items.size(); i++) {
			Object itemValue = items.get(i).getValue();
			// Item i and model element i are taken to be the same row. Items past the model's size
			// are compared only by their own value.
			Object element = (model != null && i < model.getSize()) ? model.getElementAt(i) : null;
			if (same(itemValue, value) || same(element, value)) {
				combobox.setSelectedIndex(i);
				return;
			}
		}
	}

	private static boolean same(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		// Equality is tried in both directions because a model element's class may define equals
		// toward Integer, while Integer.equals accepts only Integers.
		return a.equals(b) || b.equals(a);
	}

	/** Checks exactly the checkboxes of row whose (integer) value is in values. */
	public static void setCheckboxesInRow(Row row, Collection<?> values) {
		for (Checkbox box : getChildrenByClass(row, Checkbox.class)) {
			Integer v = checkboxInt(box);
			// A box matches its value as an Integer or as its decimal string, so value 3 is
			// checked for 3 or "3". A box with no integer value, or a null collection, leaves the
			// box unchecked.
			box.setChecked(v != null && values != null && (values.contains(v) || values.contains(v.toString())));
		}
	}

	/** The integer values of the checked checkboxes of row, in page order. */
	public static List<Integer> getCheckBoxIntList(Row row) {
		List<Integer> result = new ArrayList<Integer>();
		for (Checkbox box : getChildrenByClass(row, Checkbox.class)) {
			Integer v = checkboxInt(box);
			if (box.isChecked() && v != null)
				result.add(v);
		}
		return result;
	}

	/** Whether any checkbox of row is checked. */
	public static boolean hasCheckedBox(Row row) {
		for (Checkbox box : getChildrenByClass(row, Checkbox.class)) {
			if (box.isChecked())
				return true;
		}
		return false;
	}

	private static Integer checkboxInt(Checkbox box) {
		Object value = box.getValue();
		if (value == null)
			return null;
		try {
			// Trimmed before parsing, so " 7 " gives 7; text that is not a number gives null.
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Sorts model again by the listbox's sorted header (the first one whose direction is not
	 * "natural") in that header's direction, keeping the direction shown.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sortHeaderAndSetDirection(Listbox listbox, ListModelList model) {
		if (listbox.getListhead() == null || model == null)
			return;
		for (Listheader header : getChildrenByClass(listbox.getListhead(), Listheader.class)) {
			String direction = header.getSortDirection();
			// Headers with direction "natural" are not sorted and are skipped.
			if ("natural".equals(direction))
				continue;
			boolean ascending = "ascending".equals(direction);
			// Raw Comparator, because a header's comparators are not typed to the model's
			// elements.
			Comparator cmpr = ascending ? header.getSortAscending() : header.getSortDescending();
			if (cmpr != null) {
				model.sort(cmpr, ascending);
				header.setSortDirection(direction);
			}
			// Only the first sorted header counts; the method returns here even when that header
			// has no comparator.
			return;
		}
	}

	/** 1 gives "1st", 2 "2nd", 3 "3rd", 11 "11th", 22 "22nd" and so on. */
	public static String getNumericWithSuffix(Integer number) {
		if (number == null)
			return "";
		// The suffix is chosen from the absolute value, so -2 gives "-2nd". The teens of every
		// hundred take "th": 112 gives "112th", 121 gives "121st".
		int n = Math.abs(number.intValue());
		String suffix;
		if (n % 100 >= 11 && n % 100 <= 13)
			suffix = "th";
		else if (n % 10 == 1)
			suffix = "st";
		else if (n % 10 == 2)
			suffix = "nd";
		else if (n % 10 == 3)
			suffix = "rd";
		else
			suffix = "th";
		return number + suffix;
	}

	/** The size units, smallest first. */
	public static List<ByteUnit> getByteUnits() {
		// A new list on every call, so callers may change it freely.
		return new ArrayList<ByteUnit>(Arrays.asList(ByteUnit.values()));
	}

	/** The request's cookie with that name, or null. */
	public static Cookie getCookieByName(HttpServletRequest request, String name) {
		// The servlet API returns null when the request carries no cookies; that case is handled
		// like a missing request.
		Cookie[] cookies = request == null ? null : request.getCookies();
		if (cookies == null)
			return null;
		for (Cookie cookie : cookies) {
			// Names are matched case-sensitively, and the first cookie with that name wins.
			if (cookie.getName().equals(name))
				return cookie;
		}
		return null;
	}

	// ---------------------------------------------------------------- pickers

	/**
	 * Opens the user picker over parent for the given selection model. queryType is one of
	 * userpicker.PickerWindow's QUERYTYPE_ constants; excluded users are never offered. The picker
	 * answers parent with onSaveUserPicker (the model) or onSaveSingleUserPicker (one User).
	 */
	public static com.dalralin.control.web.userpicker.PickerWindow createUserPickerWindow(Component parent, ListModelList<User> model,
		List<User> excludedUsers, int queryType, boolean singleSelect) {
		// The picker page is created as a child of parent, which then receives the picker's save
		// events.
		com.dalralin.control.web.userpicker.PickerWindow picker = (com.dalralin.control.web.userpicker.PickerWindow) Executions
			.createComponents(USER_PICKER_URL, parent, null);
		// The model is handed over before doModal, so the picker shows with its data.
		picker.setUsersModel(model, excludedUsers, queryType, singleSelect);
		picker.doModal();
		return picker;
	}

	/**
	 * Opens the group picker over parent for the given selection model. The picker answers parent
	 * with onSaveGroupPicker (the model) or onSaveSingleGroupPicker (one Group).
	 */
	public static com.dalralin.control.web.grouppicker.PickerWindow createGroupPickerWindow(Component parent, ListModelList<Group> model,
		List<Group> excludedGroups, boolean singleSelect) {
		com.dalralin.control.web.grouppicker.PickerWindow picker = (com.dalralin.control.web.grouppicker.PickerWindow) Executions
			.createComponents(GROUP_PICKER_URL, parent, null);
		picker.setGroupsModel(model, excludedGroups, singleSelect);
		picker.doModal();
		return picker;
	}

	// ---------------------------------------------------------------- links into a CDP server's console

	/** The login page of the CDP server's own web console (https on its SSL web port when it uses SSL). */
	public static String buildCDPLoginURL(CDP cdp) {
		return cdpBaseURL(cdp) + "/login.zul";
	}

	private static String cdpBaseURL(CDP cdp) {
		// A null SSL flag counts as false.
		boolean ssl = Boolean.TRUE.equals(cdp.getIsSSL());
		return (ssl ? "https://" : "http://") + cdp.getIpHost() + ":" + (ssl ? cdp.getWebSSLPort() : cdp.getWebPort());
	}

	/**
	 * The URL of a page of the CDP server's console for the current user, or a marker: "notregistered"
	 * when the CDP is not registered here, "powersubusernotsupported" when the current user is a
	 * power or sub user and the CDP's product configuration has that user type disabled, "nouser"
	 * when the CDP server does not hold that power or sub user; null when the CDP server cannot be
	 * reached.
	 */
	private static String getCDPPageURL(CDP cdp, String page) {
		// A CDP without an id counts as not registered.
		if (cdp == null || cdp.getId() == null)
			return CDP_URL_NOT_REGISTERED;
		// Read again by id, so the stored host, ports and SSL flag are used rather than those of
		// the passed object.
		CDP registered = CDPFacade.getCDPById(cdp.getId());
		if (registered == null)
			return CDP_URL_NOT_REGISTERED;
		User user = SessionUtil.getCurrentUser();
		// Only power and sub users are checked here; other users, or none, go straight to the
		// reachability check.
		if (user != null && (user.isPowerUser() || user.isSubUser())) {
			// Features missing for this CDP count as disabled.
			CDPProductFeatures features = CDPCache.getCDPProductFeatures(registered.getId());
			CDPProductFeatures.CDPProductFeature needed = user.isPowerUser() ? CDPProductFeatures.CDPProductFeature.POWER_USERS
				: CDPProductFeatures.CDPProductFeature.SUB_USERS;
			if (features == null || !features.isFeatureEnabled(needed))
				return CDP_URL_POWER_SUB_USER_NOT_SUPPORTED;
		}
		try {
			// Asks the server for its info first, so a server that cannot be reached ends in the
			// catch with a null result; the reply itself is not used.
			ControlMessagingFacade.requestCDPInfoFromCDP(registered);
			// A null reply for the user's id means the server does not hold that user.
			if (user != null && (user.isPowerUser() || user.isSubUser())
					&& ControlMessagingFacade.requestUserFromCDP(registered, user.getId()) == null)
				return CDP_URL_NO_USER;
		} catch (Exception e) {
			org.apache.log4j.Logger.getLogger(WebUtil.class).debug("CDP " + registered.getIpHost() + " cannot be reached", e);
			// Null sets an unreachable server apart from the three markers, which are never null.
			return null;
		}
		return cdpBaseURL(registered) + page;
	}

	public static String getDashboardURL(CDP cdp) {
		// The root path opens the server console's start page.
		return getCDPPageURL(cdp, "/");
	}

	public static String getAgentsURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Agent/");
	}

	public static String getVolumesURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Volume/");
	}

	public static String getGroupsURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Group/");
	}

	public static String getUsersURL(CDP cdp) {
		return getCDPPageURL(cdp, "/User/");
	}

	public static String getDiskSafesURL(CDP cdp) {
		return getCDPPageURL(cdp, "/DiskSafe/");
	}

	public static String getPoliciesURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Policy/");
	}

	public static String getRecoveryPointsURL(CDP cdp) {
		return getCDPPageURL(cdp, "/RecoveryPoint/");
	}

	public static String getTaskHistoryURL(CDP cdp) {
		return getCDPPageURL(cdp, "/TaskHistory/");
	}

	public static String getReportingURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Reporting/");
	}

	public static String getConfigurationURL(CDP cdp) {
		return getCDPPageURL(cdp, "/Configuration/");
	}
}
