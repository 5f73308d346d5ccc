/*
 * Runs a multi-step wizard that collects the settings for an emailed report: its name and subject,
 * its owner, a run schedule, its recipients and some mail options. The steps are the introduction,
 * name, owner, frequency, recipients, options and summary panels. Each panel is paired with a link
 * and switched by activate, getNextStep and getPrevStep. Component values are read only when they
 * are needed, and lazily built list models feed the comboboxes. Each step is validated before the
 * wizard moves on. On submit, all steps are validated again, everything is gathered into an
 * EmailReportInfo, and that is echoed back to this window as an onCreateReport event.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.dao.hibernate.entity.PersistenceException;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.EmailReportInfo;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.task.CrontabEntryBuilder;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.AbstractWizardWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Vbox;

/**
 * The named component fields are filled from the page by the base window, so each field name must
 * match a component id. Recipients live only in receipientsListModel, and all recipient sets are
 * derived from it when they are asked for.
 */
public class CreateReportWindow extends AbstractWizardWindow
{
	/**
	 * One row of the recipients grid. It wraps exactly one user, group or raw email address,
	 * chosen by the constructor, together with two per-row permission flags that the grid
	 * checkboxes edit.
	 */
	public static class ReportReceipient
	{
		/**
		 * The type records which of the three fields is set, and display, equality and hashing all
		 * switch on it.
		 */
		public enum ReportReceipientType
		{
			USER, GROUP, EMAIL_ADDRESS
		};

		/**
		 * Used only by the public constructors, so every row starts with both permission flags
		 * false until an add handler sets them.
		 */
		private ReportReceipient()
		{
		}

		public boolean getCanView()
		{
			return canView;
		}

		public void setCanView(boolean canView)
		{
			this.canView = canView;
		}

		public boolean getCanReceive()
		{
			return canReceive;
		}

		/**
		 * The setter name differs from the getter name getCanReceive, so any data binding must use
		 * each name as it stands.
		 */
		public void setCanReceiveReport(boolean canReceive)
		{
			this.canReceive = canReceive;
		}

		public ReportReceipient(User user)
		{
			this();
			this.user = user;
			this.type = ReportReceipientType.USER;
		}

		public ReportReceipient(Group group)
		{
			this();
			this.group = group;
			this.type = ReportReceipientType.GROUP;
		}

		public ReportReceipient(String emailAddress)
		{
			this();
			this.emailAddress = emailAddress;
			this.type = ReportReceipientType.EMAIL_ADDRESS;
		}

		public User getUser()
		{
			return user;
		}

		public Group getGroup()
		{
			return group;
		}

		public String getEmailAddress()
		{
			return emailAddress;
		}

		public ReportReceipientType getType()
		{
			return type;
		}

		/**
		 * Returns an empty string for a user or group row whose object is null.
		 * RECEIPIENT_COMPARATOR sorts on this value.
		 */
		public String getDisplayName()
		{
			switch (type)
			{
			case USER:
				return user == null ? "" : user.getUsername();
			case EMAIL_ADDRESS:
				return emailAddress;
			case GROUP:
				return group == null ? "" : group.getName();
			}
			return "";
		}

		/**
		 * Only user and address rows have an address to show. A group row falls through to the
		 * empty string.
		 */
		public String getDisplayAddress()
		{
			switch (type)
			{
			case USER:
				return user == null ? "" : user.getEmailAddress();
			case EMAIL_ADDRESS:
				return emailAddress;
			}
			return "";
		}

		protected User user;
		protected Group group;
		protected String emailAddress;
		protected ReportReceipientType type;

		/**
		 * Neither flag takes part in equals or hashCode, so a row with changed flags still matches
		 * the same row in the model.
		 */
		protected boolean canView = false;
		protected boolean canReceive = false;

		/**
		 * Compares only the field chosen by this row's own type. Two user rows wrapping equal
		 * users are therefore equal whatever their flags are. The add handlers rely on this
		 * through contains to keep a single row per user, group or address, and setPermission
		 * relies on it through indexOf.
		 */
		@Override
		public boolean equals(Object o)
		{
			if (o == null)
				return false;
			if (!(o instanceof ReportReceipient))
				return false;
			ReportReceipient r = (ReportReceipient) o;
			switch (type)
			{
			case USER:
				return user.equals(r.user);
			case EMAIL_ADDRESS:
				return emailAddress.equals(r.emailAddress);
			case GROUP:
				return group.equals(r.group);
			}
			throw new IllegalStateException("No type for receipient set");
		}

		/**
		 * Hashes the same single field that equals compares, so the two methods stay consistent
		 * for sets and lookups.
		 */
		@Override
		public int hashCode()
		{
			switch (type)
			{
			case USER:
				return user.hashCode();
			case EMAIL_ADDRESS:
				return emailAddress.hashCode();
			case GROUP:
				return group.hashCode();
			}
			throw new IllegalStateException("No type for receipient set");
		}
	}

	static final long serialVersionUID = 1L;
	/**
	 * Orders rows by display name only. The user and group add handlers and the remove handler
	 * re-sort the grid with it after each change.
	 */
	public static final Comparator<ReportReceipient> RECEIPIENT_COMPARATOR = new Comparator<ReportReceipient>()
	{
		@Override
		public int compare(ReportReceipient rr1, ReportReceipient rr2)
		{
			return new CompareToBuilder().append(rr1.getDisplayName(), rr2.getDisplayName()).toComparison();
		}
	};

	/**
	 * Per-user data key that stores "true" or "false" to say whether the wizard opens on the
	 * introduction step.
	 */
	protected static final String SHOW_INTRO_KEY = "showCreateReportIntro";

	/**
	 * Pages for the add dialogs, created as children of this window. The matching
	 * onAddEmailAddress, onAddUsers and onAddGroups handlers read their results from the event
	 * data.
	 */
	protected static final String ADD_EMAIL_ADDRESS_URL = "/Reporting/add-email-address.zul";
	protected static final String ADD_USERS_URL = "/Reporting/add-users.zul";
	protected static final String ADD_GROUPS_URL = "/Reporting/add-groups.zul";

	protected A nameListItem;
	protected A reportOwnerListItem;
	protected A frequencyListItem;
	protected A receipientsListItem;
	protected A reportOptionsListItem;

	protected Panel namePanel;
	protected Panel reportOwnerPanel;
	protected Panel frequencyPanel;
	protected Panel receipientsPanel;
	protected Panel reportOptionsPanel;

	protected Checkbox enabledCheckbox;
	protected Textbox nameTextbox;
	protected Combobox frequencyTypeCombobox;

	protected Row minutelyRow;
	protected Row startingMinuteRow;
	protected Row hoursOfDayRow;
	protected Row startTimeRow;
	protected Row daysOfWeekRow;
	protected Row daysOfMonthRow;
	protected Row dayOfMonthRow;
	protected Row monthsOfYearRow;

	/**
	 * Each of these models stays null until its getter first builds it. The selection setters fall
	 * back to index 0 while a model is still null.
	 */
	protected ListModelList<FrequencyType> frequencyTypesListModel = null;
	protected ListModelList<Integer> minutelyValuesListModel = null;
	protected ListModelList<Integer> minutesOfHourListModel = null;
	protected ListModelList<Integer> hoursOfDayListModel = null;
	protected ListModelList<FrequencyUtil.StringInteger> daysOfMonthListModel = null;
	/**
	 * Set once the frequency panel has first been shown, so its values are reset and its listeners
	 * attached a single time.
	 */
	protected Boolean frequencyLoaded = false;

	protected Combobox ownerCombobox;
	protected Combobox minutelyValueCombobox;
	protected Combobox startingMinuteValueCombobox;
	protected Combobox startHourCombobox;
	protected Combobox startMinuteCombobox;
	protected Combobox dayOfMonthCombobox;

	protected FrequencyType selectedFrequencyType;
	/**
	 * Default combobox selections, applied by the onInitRenderLater handlers once the items exist.
	 * For example, the minutely combobox starts on whichever entry equals 5.
	 */
	protected Integer startHourInt = 0;
	protected Integer startMinuteInt = 0;
	protected Integer minutelyValueInt = 5;
	protected Integer startingMinuteValueInt = 0;
	protected Integer dayOfMonthInt = 1;

	protected Boolean receipientsLoaded = false;
	protected Grid receipientsGrid;
	protected Hbox receipientButtonHbox;
	/**
	 * Starts empty. The add and remove handlers change it, and the recipient getters read its
	 * inner list.
	 */
	protected ListModelList<ReportReceipient> receipientsListModel = new BindingListModelList<CreateReportWindow.ReportReceipient>(
			new ArrayList<CreateReportWindow.ReportReceipient>(), false);

	protected Boolean availableUsersLoaded = false;
	/**
	 * Filled once by loadAvailableUsers, which runs on the first call to getAvailableUsersModel.
	 */
	protected ListModelList<User> availableReportOwnerUsersListModel = new BindingListModelList<User>(new ArrayList<User>(), false);

	protected Vbox taskStatesVbox;

	protected Checkbox sendOnlyWhenNotOkCheckbox;
	protected Checkbox includeAlertDetailsCheckbox;

	protected Checkbox sendIndividualEmailsCheckbox;
	protected Textbox reportSubjectTextbox;
	protected Checkbox specifyFromAddressCheckbox;
	protected Textbox fromAddressTextbox;

	protected Boolean displayIntro;

	protected Row summaryNextRunTimeRow;
	protected Label summaryFrequencyType;
	protected Label summaryNextRunTime;
	protected AnnotateDataBinder binder;
	/**
	 * A placeholder until loadAvailableUsers finds the current user among the candidates or the
	 * owner combobox changes. validateOwnerName rejects an owner with no username.
	 */
	protected User reportOwner = new User();

	/**
	 * Decides whether the wizard opens on the introduction or on the name step, binds the window,
	 * then activates that first step.
	 */
	@Override
	public void afterCompose()
	{
		super.afterCompose();
		// Seeds the key with "true" on first use, so the equals call that follows never runs on a
		// missing value.
		if (UserFacade.getInstance().getUserData(SessionUtil.getCurrentUser(), SHOW_INTRO_KEY) == null)
		{
			UserFacade.getInstance().setUserData(SessionUtil.getCurrentUser(), SHOW_INTRO_KEY, "true");
		}
		if (UserFacade.getInstance().getUserData(SessionUtil.getCurrentUser(), SHOW_INTRO_KEY).equals("true"))
		{
			displayIntro = true;
		}
		else
		{
			displayIntro = false;
		}
		if (displayIntro == null)
		{
			displayIntro = true;
		}
		// The binder must exist before loadAll and before any later loadComponent calls in the
		// frequency listeners. Constraint errors from this first load are swallowed, so empty
		// required fields do not block opening the window.
		binder = new AnnotateDataBinder(this);
		try
		{
			binder.loadAll();
		}
		catch (WrongValueException e)
		{
			// validation errors during the initial load are ignored
		}
		StepComponents firstStep = displayIntro ? new StepComponents(introductionListItem, introductionPanel) : new StepComponents(nameListItem,
				namePanel);
		activate(firstStep);
	}

	public void setReportOwner(User owner)
	{
		this.reportOwner = owner;
	}

	public User getReportOwner()
	{
		return this.reportOwner;
	}

	public Boolean getDisplayIntro()
	{
		return displayIntro;
	}

	public void setDisplayIntro(Boolean displayIntro)
	{
		this.displayIntro = displayIntro;
	}

	/**
	 * These getters read the live components on each call, so they reflect what is on screen
	 * rather than a stored copy.
	 */
	public Boolean getEnabled()
	{
		return enabledCheckbox.isChecked();
	}

	public String getName()
	{
		return nameTextbox.getValue();
	}

	public void setFrequencyType(FrequencyType frequencyType)
	{
		this.selectedFrequencyType = frequencyType;
	}

	/**
	 * Returns the field last set by the combobox handlers, which can differ from
	 * getSelectedFrequencyType. That method reads the combobox directly and is the one used to
	 * build the schedule.
	 */
	public FrequencyType getFrequencyType()
	{
		return selectedFrequencyType;
	}
	
	public FrequencyType getSelectedFrequencyType()
	{
		return frequencyTypeCombobox.getSelectedItem() != null ? (FrequencyType) frequencyTypeCombobox.getSelectedItem().getValue() : null;
	}

	/**
	 * Maps the selected frequency to a schedule entry. It returns null when nothing is selected,
	 * and NOW maps to an on-demand entry.
	 */
	public CrontabEntry getCrontabEntry()
	{
		FrequencyType selectedFrequencyType = getSelectedFrequencyType();
		if (selectedFrequencyType == null)
			return null;

		switch (selectedFrequencyType)
		{
		case NOW:
			return CrontabEntryBuilder.getOnDemandEntry();
		case MINUTELY:
			return getMinutelyCrontabEntry();
		case HOURLY:
			return getHourlyCrontabEntry();
		case DAILY:
			return getDailyCrontabEntry();
		case WEEKLY:
			return getWeeklyCrontabEntry();
		case MONTHLY:
			return getMonthlyCrontabEntry();
		case YEARLY:
			return getYearlyCrontabEntry();
		default:
			throw new IllegalStateException("No frequency type has been selected");
		}
	}

	/**
	 * The number of minutes is the value of the selected minutely item. This assumes an item is
	 * selected, which resetFrequencyValues ensures by selecting index 0.
	 */
	protected CrontabEntry getMinutelyCrontabEntry()
	{
		Integer minute = (Integer) minutelyValueCombobox.getSelectedItem().getValue();
		return CrontabEntryBuilder.getMinutelyEntry(minute);
	}

	/**
	 * An hourly run uses only the starting-minute combobox, the same one that the daily schedule
	 * reads.
	 */
	protected CrontabEntry getHourlyCrontabEntry()
	{
		Integer minute = (Integer) startingMinuteValueCombobox.getSelectedItem().getValue();
		return CrontabEntryBuilder.getHourlyEntry(minute);
	}

	/**
	 * Collects the value of every checked checkbox under the hours row, parsed as an integer. For
	 * example, with the boxes for "0" and "12" checked and starting minute 30, the builder
	 * receives minute 30 and hours {0, 12}.
	 */
	protected CrontabEntry getDailyCrontabEntry()
	{
		Integer minute = (Integer) startingMinuteValueCombobox.getSelectedItem().getValue();
		List<Checkbox> checkboxes = WebUtil.getChildrenByClass(hoursOfDayRow, Checkbox.class);
		Set<Integer> hours = new HashSet<Integer>();
		for (Checkbox checkbox : checkboxes)
		{
			if (checkbox.isChecked())
			{
				Integer value = Integer.parseInt(checkbox.getValue().toString());
				hours.add(value);
			}
		}

		return CrontabEntryBuilder.getDailyEntry(minute, hours);
	}

	/**
	 * Weekly, monthly and yearly schedules take their time from the start-time row's hour and
	 * minute comboboxes, not from the starting-minute combobox.
	 */
	protected CrontabEntry getWeeklyCrontabEntry()
	{
		Integer minute = (Integer) startMinuteCombobox.getSelectedItem().getValue();
		Integer hour = (Integer) startHourCombobox.getSelectedItem().getValue();
		List<Checkbox> checkboxes = WebUtil.getChildrenByClass(daysOfWeekRow, Checkbox.class);
		Set<Integer> days = new HashSet<Integer>();
		for (Checkbox checkbox : checkboxes)
		{
			if (checkbox.isChecked())
			{
				Integer value = Integer.parseInt(checkbox.getValue().toString());
				days.add(value);
			}
		}
		return CrontabEntryBuilder.getWeeklyEntry(minute, hour, days);
	}

	/**
	 * The same checkbox scan as the weekly schedule, over the days-of-month row. Each checked
	 * value is one day of the month.
	 */
	protected CrontabEntry getMonthlyCrontabEntry()
	{
		Integer minute = (Integer) startMinuteCombobox.getSelectedItem().getValue();
		Integer hour = (Integer) startHourCombobox.getSelectedItem().getValue();
		List<Checkbox> checkboxes = WebUtil.getChildrenByClass(daysOfMonthRow, Checkbox.class);
		Set<Integer> days = new HashSet<Integer>();
		for (Checkbox checkbox : checkboxes)
		{
			if (checkbox.isChecked())
			{
				Integer value = Integer.parseInt(checkbox.getValue().toString());
				days.add(value);
			}
		}

		return CrontabEntryBuilder.getMonthlyEntry(minute, hour, days);
	}

	/**
	 * Combines a single day of the month from its combobox with the checked months. For example,
	 * hour 6, minute 0, day 1 and the January box checked gives one run per year.
	 */
	protected CrontabEntry getYearlyCrontabEntry()
	{
		Integer minute = (Integer) startMinuteCombobox.getSelectedItem().getValue();
		Integer hour = (Integer) startHourCombobox.getSelectedItem().getValue();
		Integer day = (Integer) dayOfMonthCombobox.getSelectedItem().getValue();
		List<Checkbox> checkboxes = WebUtil.getChildrenByClass(monthsOfYearRow, Checkbox.class);
		Set<Integer> months = new HashSet<Integer>();
		for (Checkbox checkbox : checkboxes)
		{
			if (checkbox.isChecked())
			{
				Integer value = Integer.parseInt(checkbox.getValue().toString());
				months.add(value);
			}
		}

		return CrontabEntryBuilder.getYearlyEntry(minute, hour, day, months);
	}

	/**
	 * Includes every user row whatever its flags are. The view and recipient variants below filter
	 * on canView or canReceive.
	 */
	public Set<User> getUsers()
	{
		Set<User> users = new HashSet<User>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.USER)
			{
				users.add(rr.getUser());
			}
		}
		return users;
	}

	public Set<Group> getGroups()
	{
		Set<Group> groups = new HashSet<Group>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.GROUP)
			{
				groups.add(rr.getGroup());
			}
		}
		return groups;
	}

	public Set<User> getViewUsers()
	{
		Set<User> users = new HashSet<User>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.USER && rr.getCanView())
			{
				users.add(rr.getUser());
			}
		}
		return users;
	}

	public Set<Group> getViewGroups()
	{
		Set<Group> groups = new HashSet<Group>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.GROUP && rr.getCanView())
			{
				groups.add(rr.getGroup());
			}
		}
		return groups;
	}

	public Set<User> getRecipientUsers()
	{
		Set<User> users = new HashSet<User>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.USER && rr.getCanReceive())
			{
				users.add(rr.getUser());
			}
		}
		return users;
	}

	public Set<Group> getRecipientGroups()
	{
		Set<Group> groups = new HashSet<Group>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.GROUP && rr.getCanReceive())
			{
				groups.add(rr.getGroup());
			}
		}
		return groups;
	}

	/**
	 * Address rows are filtered only on canReceive, because onAddEmailAddress gives them canView
	 * false and setPermission never changes their view flag.
	 */
	public Set<String> getEmailAddresses()
	{
		Set<String> emailAddresses = new HashSet<String>();
		for (ReportReceipient rr : receipientsListModel.getInnerList())
		{
			if (rr.getType() == ReportReceipient.ReportReceipientType.EMAIL_ADDRESS && rr.getCanReceive())
			{
				emailAddresses.add(rr.getEmailAddress());
			}
		}
		return emailAddresses;
	}

	/**
	 * Returns the HTML-escaped text, for example "A & B" becomes "A &amp; B". The 255-character
	 * check in validateSubject runs on the raw text, so the escaped value can be longer.
	 */
	public String getSubject()
	{
		return StringEscapeUtils.escapeHtml(reportSubjectTextbox.getValue());
	}

	public Boolean getIncludeAlertDetails()
	{
		return includeAlertDetailsCheckbox.isChecked();
	}

	public Boolean getSendOnlyWhenNotOk()
	{
		return sendOnlyWhenNotOkCheckbox.isChecked();
	}

	public Boolean getSendIndividualEmails()
	{
		return sendIndividualEmailsCheckbox.isChecked();
	}

	public Boolean getSpecifyFromAddress()
	{
		return specifyFromAddressCheckbox.isChecked();
	}

	/**
	 * Returns null unless the from-address option is checked. getReportInfo applies the same rule.
	 */
	public String getFromAddress()
	{
		return specifyFromAddressCheckbox.isChecked() ? fromAddressTextbox.getValue() : null;
	}

	/**
	 * The first call fills the owner candidates, which may also make the current user the report
	 * owner.
	 */
	public ListModel<User> getAvailableUsersModel()
	{
		if (!availableUsersLoaded)
		{
			loadAvailableUsers();
		}
		return availableReportOwnerUsersListModel;
	}

	public ListModel<ReportReceipient> getReceipientsModel()
	{
		return receipientsListModel;
	}

	/**
	 * The frequency types come from FrequencyUtil and are wrapped once. Later calls return the
	 * same model, so indexOf lookups in the setters match the items shown.
	 */
	public ListModel<FrequencyType> getFrequencyTypesModel()
	{
		if (frequencyTypesListModel == null)
		{
			frequencyTypesListModel = new BindingListModelList<FrequencyType>(FrequencyUtil.getFrequencyTypes(), false);
		}
		return frequencyTypesListModel;
	}

	public ListModel<Integer> getMinutelyValuesModel()
	{
		if (minutelyValuesListModel == null)
		{
			minutelyValuesListModel = new BindingListModelList<Integer>(FrequencyUtil.getMinutelyValues(), false);
		}
		return minutelyValuesListModel;
	}

	public ListModel<Integer> getMinutesOfHourModel()
	{
		if (minutesOfHourListModel == null)
		{
			minutesOfHourListModel = new BindingListModelList<Integer>(FrequencyUtil.getMinutesOfHour(), false);
		}
		return minutesOfHourListModel;
	}

	public ListModelList<Integer> getHoursOfDayModel()
	{
		if (hoursOfDayListModel == null)
		{
			hoursOfDayListModel = new BindingListModelList<Integer>(FrequencyUtil.getHoursOfDay(), false);
		}
		return hoursOfDayListModel;
	}

	public ListModelList<FrequencyUtil.StringInteger> getDaysOfMonthModel()
	{
		if (daysOfMonthListModel == null)
		{
			daysOfMonthListModel = new BindingListModelList<FrequencyUtil.StringInteger>(FrequencyUtil.getDaysOfMonth(), false);
		}
		return daysOfMonthListModel;
	}

	/**
	 * ZK fires onInitRenderLater after the combobox items are rendered from the model. Only then
	 * can a stored value be mapped to an item index, so each handler re-applies its stored
	 * selection.
	 */
	public void onInitRenderLater$ownerCombobox(Event e)
	{
		setSelectedReportOwner(reportOwner);
	}

	public void onInitRenderLater$frequencyTypeCombobox(Event e)
	{
		setSelectedFrequencyType(selectedFrequencyType);
	}

	public void onInitRenderLater$minutelyValueCombobox(Event e)
	{
		setMinutelyValue(minutelyValueInt);
	}

	public void onInitRenderLater$startingMinuteValueCombobox(Event e)
	{
		setStartingMinute(startingMinuteValueInt);
	}

	public void onInitRenderLater$startHourCombobox(Event e)
	{
		setStartingHour(startHourInt);
	}

	public void onInitRenderLater$startMinuteCombobox(Event e)
	{
		setStartMinute(startMinuteInt);

	}

	public void onInitRenderLater$dayOfMonthCombobox(Event e)
	{
		setDayOfMonth(dayOfMonthInt);
	}

	/**
	 * Selects the owner only when that user is in the candidate list, and otherwise leaves the
	 * combobox unchanged.
	 */
	protected void setSelectedReportOwner(User user)
	{
		if (user != null && availableReportOwnerUsersListModel.contains(user))
		{
			ownerCombobox.setSelectedIndex(availableReportOwnerUsersListModel.indexOf(user));
		}
	}

	/**
	 * Selects the stored type, or the first item if no type or model exists yet. It then copies
	 * the selection back into the field and shows the rows that type needs.
	 */
	protected void setSelectedFrequencyType(FrequencyType frequencyType)
	{
		if (frequencyTypeCombobox.getItemCount() > 0)
		{
			if (frequencyType == null || frequencyTypesListModel == null)
			{
				frequencyTypeCombobox.setSelectedIndex(0);
			}
			else
			{
				frequencyTypeCombobox.setSelectedIndex(frequencyTypesListModel.indexOf(frequencyType));
			}
		}
		Comboitem comboitem = frequencyTypeCombobox.getSelectedItem();
		selectedFrequencyType = (FrequencyType) comboitem.getValue();
		toggleFrequencyRows();
	}

	/**
	 * Stores the value and then, if the combobox already has items, selects the item at that
	 * value's position in the hours model. For example, hour 0 selects the index where 0 appears.
	 */
	public void setStartingHour(Integer hour)
	{
		this.startHourInt = hour;
		if (startHourCombobox.getItemCount() > 0)
		{
			if (hour == null || hoursOfDayListModel == null)
			{
				startHourCombobox.setSelectedIndex(0);
			}
			else
			{
				int index = hoursOfDayListModel.indexOf(hour);
				startHourCombobox.setSelectedIndex(index);
			}
		}
	}

	/**
	 * Shares minutesOfHourListModel with setStartingMinute, because both comboboxes list the
	 * minutes of an hour.
	 */
	public void setStartMinute(Integer minute)
	{
		this.startMinuteInt = minute;
		if (startMinuteCombobox.getItemCount() > 0)
		{
			if (minute == null || minutesOfHourListModel == null)
			{
				startMinuteCombobox.setSelectedIndex(0);
			}
			else
			{
				int index = minutesOfHourListModel.indexOf(minute);
				startMinuteCombobox.setSelectedIndex(index);
			}
		}
	}

	public void setMinutelyValue(Integer minute)
	{
		this.minutelyValueInt = minute;
		if (minutelyValueCombobox.getItemCount() > 0)
		{
			if (minute == null || minutelyValuesListModel == null)
			{
				minutelyValueCombobox.setSelectedIndex(0);
			}
			else
			{
				int index = minutelyValuesListModel.indexOf(minute);
				minutelyValueCombobox.setSelectedIndex(index);
			}
		}
	}

	public void setStartingMinute(Integer minute)
	{
		this.startingMinuteValueInt = minute;
		if (startingMinuteValueCombobox.getItemCount() > 0)
		{
			if (minute == null || minutesOfHourListModel == null)
			{
				startingMinuteValueCombobox.setSelectedIndex(0);
			}
			else
			{
				int index = minutesOfHourListModel.indexOf(minute);
				startingMinuteValueCombobox.setSelectedIndex(index);
			}
		}
	}

	/**
	 * The days model holds label and number pairs, so it is searched by number. Day 1 selects the
	 * first entry whose integer is 1, and no match leaves the selection unchanged.
	 */
	public void setDayOfMonth(Integer day)
	{
		this.dayOfMonthInt = day;
		if (dayOfMonthCombobox.getItemCount() > 0)
		{
			if (day == null || daysOfMonthListModel == null)
			{
				dayOfMonthCombobox.setSelectedIndex(0);
			}
			else
			{
				for (int x = 0; x < daysOfMonthListModel.size(); x++)
				{
					FrequencyUtil.StringInteger si = daysOfMonthListModel.get(x);
					if (si.getInteger() == day.intValue())
					{
						dayOfMonthCombobox.setSelectedIndex(x);
						break;
					}
				}

			}
		}
	}

	/**
	 * Saves the user's choice to see the introduction next time. Forwarded events are unwrapped to
	 * reach the original check event.
	 */
	public void onCheck$showIntroCheckbox(Event event) throws PersistenceException
	{
		CheckEvent cEvent = (event instanceof ForwardEvent) ? (CheckEvent) ((ForwardEvent) event).getOrigin() : (CheckEvent) event;
		if (cEvent.isChecked())
		{
			UserFacade.getInstance().setUserData(SessionUtil.getCurrentUser(), SHOW_INTRO_KEY, "true");
		}
		else
		{
			UserFacade.getInstance().setUserData(SessionUtil.getCurrentUser(), SHOW_INTRO_KEY, "false");
		}
	}

	public void onClick$nameListItem(Event event)
	{
		activate(new StepComponents(nameListItem, namePanel));
	}

	public void onClick$reportOwnerListItem(Event event)
	{
		activate(new StepComponents(reportOwnerListItem, reportOwnerPanel));
	}

	public void onClick$frequencyListItem(Event event)
	{
		activate(new StepComponents(frequencyListItem, frequencyPanel));
	}

	public void onClick$receipientsListItem(Event event)
	{
		activate(new StepComponents(receipientsListItem, receipientsPanel));
	}

	/**
	 * Opens the add-users page as a highlighted child window. Its results come back through
	 * onAddUsers.
	 */
	public void onClick$addUserButton(Event event)
	{
		AddUsersWindow window = (AddUsersWindow) Executions.createComponents(ADD_USERS_URL, this, null);
		window.doHighlighted();
	}

	/**
	 * Users not yet in the grid are added with both view and receive on, and users already present
	 * are skipped through equals. The list is re-sorted once after the loop.
	 */
	public void onAddUsers(Event event)
	{
		@SuppressWarnings("unchecked")
		List<User> users = (List<User>) event.getData();
		for (User user : users)
		{
			ReportReceipient rr = new ReportReceipient(user);
			if (!receipientsListModel.contains(rr))
			{
				rr.setCanView(true);
				rr.setCanReceiveReport(true);
				receipientsListModel.add(rr);
				receipientsGrid.setVisible(true);
			}
		}
		receipientsListModel.sort(RECEIPIENT_COMPARATOR, true);
	}

	public void onCheck$canViewReport(Event evt)
	{
		setPermission(evt, "ViewReport");
	}

	public void onCheck$canReceiveEmailReport(Event evt)
	{
		setPermission(evt, "ReceiveEmailReport");
	}

	/**
	 * Finds the model's own row through equals, because the row data may be a separate but equal
	 * object. It updates one flag and sets the row back at the same position, which makes the
	 * model announce a change so the row is redrawn. A view change on an address row is ignored.
	 */
	protected void setPermission(Event evt, String typeOfReport)
	{
		Component target;
		if (evt instanceof ForwardEvent)
		{
			target = ((ForwardEvent) evt).getOrigin().getTarget();
		}
		else
		{
			target = evt.getTarget();
		}
		Checkbox checkbox = (Checkbox) target;
		ReportReceipient rr = (ReportReceipient) WebUtil.getRowBindingData(evt);
		int position = receipientsListModel.indexOf(rr);
		rr = receipientsListModel.get(position);
		if (typeOfReport.equals("ViewReport") && !rr.getType().equals(ReportReceipient.ReportReceipientType.EMAIL_ADDRESS))
		{
			rr.setCanView(checkbox.isChecked());
		}
		else if (typeOfReport.equals("ReceiveEmailReport"))
		{
			rr.setCanReceiveReport(checkbox.isChecked());
		}
		receipientsListModel.set(position, rr);
	}

	/**
	 * Opens the add-groups page. Its results come back through onAddGroups.
	 */
	public void onClick$addGroupButton(Event event)
	{
		AddGroupsWindow window = (AddGroupsWindow) Executions.createComponents(ADD_GROUPS_URL, this, null);
		window.doHighlighted();
	}

	/**
	 * Works like onAddUsers, but for groups. New groups can view and receive, and groups already
	 * present are skipped.
	 */
	public void onAddGroups(Event event)
	{
		@SuppressWarnings("unchecked")
		List<Group> groups = (List<Group>) event.getData();
		for (Group group : groups)
		{
			ReportReceipient rr = new ReportReceipient(group);
			if (!receipientsListModel.contains(rr))
			{
				rr.setCanView(true);
				rr.setCanReceiveReport(true);
				receipientsListModel.add(rr);
				receipientsGrid.setVisible(true);
			}
		}
		receipientsListModel.sort(RECEIPIENT_COMPARATOR, true);

	}

	public void onClick$addEmailAddressButton(Event event)
	{
		AddEmailAddressWindow window = (AddEmailAddressWindow) Executions.createComponents(ADD_EMAIL_ADDRESS_URL, this, null);
		window.doHighlighted();
	}

	/**
	 * A new address row can receive but not view. This handler sorts with
	 * WebUtil.REPORT_RECEIPIENT_COMPARATOR rather than RECEIPIENT_COMPARATOR.
	 */
	public void onAddEmailAddress(Event event)
	{
		String email = (String) event.getData();
		ReportReceipient rr = new ReportReceipient(email);
		if (!receipientsListModel.contains(rr))
		{
			rr.setCanView(false);
			rr.setCanReceiveReport(true);
			receipientsListModel.add(rr);
			receipientsGrid.setVisible(true);
		}
		receipientsListModel.sort(WebUtil.REPORT_RECEIPIENT_COMPARATOR, true);
	}

	/**
	 * Does nothing when the clicked row has no bound data. The grid is hidden again once the last
	 * row has been removed.
	 */
	public void onClick$removeReceipientButton(Event event)
	{
		ReportReceipient receipient = (ReportReceipient) WebUtil.getRowBindingData(event);
		if (receipient == null)
		{
			return;
		}
		if (receipientsListModel.contains(receipient))
		{
			receipientsListModel.remove(receipient);
			receipientsGrid.setVisible(receipientsListModel.isEmpty() ? false : true);
		}
		receipientsListModel.sort(RECEIPIENT_COMPARATOR, true);
	}

	public void onClick$reportOptionsListItem(Event event)
	{
		activate(new StepComponents(reportOptionsListItem, reportOptionsPanel));
	}

	/**
	 * Selecting a type only changes which rows are visible. The onChange handler below stores the
	 * type.
	 */
	public void onSelect$frequencyTypeCombobox(Event event)
	{
		toggleFrequencyRows();
	}

	/**
	 * Clears the owner when the selection is missing or not one of the candidates, for example
	 * when typed text matches no item, so that validateOwnerName will fail. A valid owner triggers
	 * a full binder reload.
	 */
	public void onChange$ownerCombobox(Event event)
	{
		Component target;
		if (event instanceof ForwardEvent)
		{
			target = ((ForwardEvent) event).getOrigin().getTarget();
		}
		else
		{
			target = event.getTarget();
		}
		Combobox combobox = (Combobox) target;
		if (combobox.getSelectedItem() == null || combobox.getSelectedItem().getValue() == null
				|| !availableReportOwnerUsersListModel.contains(combobox.getSelectedItem().getValue()))
		{
			this.setReportOwner(null);
			return;
		}
		this.setReportOwner((User) combobox.getSelectedItem().getValue());
		binder.loadAll();
	}

	public void onChange$frequencyTypeCombobox(Event event)
	{
		Component target;
		if (event instanceof ForwardEvent)
		{
			target = ((ForwardEvent) event).getOrigin().getTarget();
		}
		else
		{
			target = event.getTarget();
		}
		Combobox combobox = (Combobox) target;
		Comboitem combitem = combobox.getSelectedItem();
		selectedFrequencyType = (FrequencyType) combitem.getValue();
	}

	/**
	 * Shows only the rows the selected type needs. NOW shows none, MINUTELY shows the interval,
	 * HOURLY shows the starting minute, DAILY adds the hours, WEEKLY shows the start time and
	 * weekdays, MONTHLY shows the start time and month days, and YEARLY shows the start time, one
	 * day and the months.
	 */
	protected void toggleFrequencyRows()
	{
		Comboitem listitem = frequencyTypeCombobox.getSelectedItem();
		if (listitem == null || listitem.getValue() == null)
		{
			return;
		}

		FrequencyType type = (FrequencyType) listitem.getValue();
		switch (type)
		{
		case NOW:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(false);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(false);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case MINUTELY:
			minutelyRow.setVisible(true);
			startingMinuteRow.setVisible(false);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(false);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case HOURLY:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(true);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(false);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case DAILY:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(true);
			hoursOfDayRow.setVisible(true);
			startTimeRow.setVisible(false);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case WEEKLY:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(false);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(true);
			daysOfWeekRow.setVisible(true);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case MONTHLY:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(false);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(true);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(true);
			dayOfMonthRow.setVisible(false);
			monthsOfYearRow.setVisible(false);
			break;
		case YEARLY:
			minutelyRow.setVisible(false);
			startingMinuteRow.setVisible(false);
			hoursOfDayRow.setVisible(false);
			startTimeRow.setVisible(true);
			daysOfWeekRow.setVisible(false);
			daysOfMonthRow.setVisible(false);
			dayOfMonthRow.setVisible(true);
			monthsOfYearRow.setVisible(true);
			break;
		default:
			;
		}
	}

	/**
	 * Puts every frequency combobox on its first item, so the getters that read selected items
	 * find one, and refreshes the visible rows to match.
	 */
	protected void resetFrequencyValues()
	{
		frequencyTypeCombobox.setSelectedIndex(0);
		minutelyValueCombobox.setSelectedIndex(0);
		startingMinuteValueCombobox.setSelectedIndex(0);
		startMinuteCombobox.setSelectedIndex(0);
		startHourCombobox.setSelectedIndex(0);
		dayOfMonthCombobox.setSelectedIndex(0);
		toggleFrequencyRows();
	}

	/**
	 * The first showing of the frequency panel resets its values and attaches the summary
	 * listeners, and frequencyLoaded stops that from happening twice. Showing the summary reloads
	 * all bindings so it shows current values.
	 */
	@Override
	protected void activate(A listItem, Panel panel)
	{
		super.activate(listItem, panel);
		if (panel.equals(frequencyPanel))
		{
			if (!frequencyLoaded)
			{
				resetFrequencyValues();
				bindFrequencyHandlers();
				frequencyLoaded = true;
			}
		}
		else if (panel.equals(summaryPanel))
		{
			binder.loadAll();
		}
	}

	/**
	 * Validates the panel being left before naming the next one. A validation failure throws out
	 * of this method, so no next step is returned. The recipients panel has no checks, and the
	 * summary or an unknown panel gives null.
	 */
	@Override
	protected StepComponents getNextStep()
	{
		Panel active = getActivePanel();
		if (introductionPanel.equals(active))
		{
			return new StepComponents(nameListItem, namePanel);
		}
		if (namePanel.equals(active))
		{
			validateNamePanel();
			return new StepComponents(reportOwnerListItem, reportOwnerPanel);
		}
		if (reportOwnerPanel.equals(active))
		{
			validateReportOwnerPanel();
			return new StepComponents(frequencyListItem, frequencyPanel);
		}
		if (frequencyPanel.equals(active))
		{
			validateFrequency();
			return new StepComponents(receipientsListItem, receipientsPanel);
		}
		if (receipientsPanel.equals(active))
		{
			return new StepComponents(reportOptionsListItem, reportOptionsPanel);
		}
		if (reportOptionsPanel.equals(active))
		{
			validateReportOptions();
			return new StepComponents(summaryListItem, summaryPanel);
		}

		return null;
	}

	/**
	 * The reverse of getNextStep, with no validation, so moving back is always allowed. The
	 * introduction or an unknown panel gives null.
	 */
	@Override
	protected StepComponents getPrevStep()
	{
		Panel active = getActivePanel();
		if (namePanel.equals(active))
		{
			return new StepComponents(introductionListItem, introductionPanel);
		}
		if (reportOwnerPanel.equals(active))
		{
			return new StepComponents(nameListItem, namePanel);
		}
		if (frequencyPanel.equals(active))
		{
			return new StepComponents(reportOwnerListItem, reportOwnerPanel);
		}
		if (receipientsPanel.equals(active))
		{
			return new StepComponents(frequencyListItem, frequencyPanel);
		}
		if (reportOptionsPanel.equals(active))
		{
			return new StepComponents(receipientsListItem, receipientsPanel);
		}
		if (summaryPanel.equals(active))
		{
			return new StepComponents(reportOptionsListItem, reportOptionsPanel);
		}
		return null;
	}

	/**
	 * The report info is built now, before the echo. Echoing the event lets the busy message reach
	 * the browser before the onCreateReport handler runs.
	 */
	@Override
	protected void submit()
	{
		validate();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.creating-report", getName()));
		Events.echoEvent("onCreateReport", this, getReportInfo());
	}

	/**
	 * Escapes the subject in the same way as getSubject, and includes the from address only when
	 * its checkbox is checked.
	 */
	protected EmailReportInfo getReportInfo()
	{
		EmailReportInfo reportInfo = new EmailReportInfo();
		reportInfo.setEnabled(enabledCheckbox.isChecked());
		reportInfo.setName(nameTextbox.getValue());
		reportInfo.setSubject(StringEscapeUtils.escapeHtml(reportSubjectTextbox.getValue()));
		reportInfo.setCrontabEntry(getCrontabEntry());
		reportInfo.setFrequencyType(getSelectedFrequencyType());
		reportInfo.setEmailAddresses(getEmailAddresses());
		reportInfo.setViewUsers(getViewUsers());
		reportInfo.setViewGroups(getViewGroups());
		reportInfo.setRecipientUsers(getRecipientUsers());
		reportInfo.setRecipientGroups(getRecipientGroups());
		reportInfo.setReportOwner(getReportOwner());
		if (getSpecifyFromAddress())
		{
			reportInfo.setFromAddress(fromAddressTextbox.getValue());
		}

		reportInfo.setSendOnlyWhenNotOk(getSendOnlyWhenNotOk());
		reportInfo.setIncludeAlertDetails(getIncludeAlertDetails());
		reportInfo.setSendIndividualEmails(getSendIndividualEmails());
		return reportInfo;
	}

	/**
	 * Checks the sections in wizard order and stops at the first failure. It shows that section's
	 * panel and rethrows, so later sections are not checked on that pass.
	 */
	@Override
	protected void validate() throws WrongValuesException
	{
		try
		{
			validateNamePanel();
		}
		catch (WrongValuesException ex)
		{
			activate(nameListItem, namePanel);
			throw ex;
		}
		try
		{
			validateReportOwnerPanel();
		}
		catch (WrongValuesException ex)
		{
			activate(reportOwnerListItem, reportOwnerPanel);
			throw ex;
		}
		try
		{
			validateFrequency();
		}
		catch (WrongValuesException ex)
		{
			activate(frequencyListItem, frequencyPanel);
			throw ex;
		}

		try
		{
			validateReportOptions();
		}
		catch (WrongValuesException ex)
		{
			activate(reportOptionsListItem, reportOptionsPanel);
			throw ex;
		}
	}

	/**
	 * Runs both checks and throws their errors together, so the name and subject errors can appear
	 * at the same time.
	 */
	protected void validateNamePanel()
	{
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try
		{
			validateName();
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}
		try
		{
			validateSubject();
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}
		if (!exs.isEmpty())
		{
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	protected void validateReportOwnerPanel()
	{
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try
		{
			validateOwnerName();
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}

		if (!exs.isEmpty())
		{
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * The bare getValue call makes the textbox check its own constraint, which throws
	 * WrongValueException. After that, a name of 256 characters or more fails the length check.
	 */
	protected void validateName()
	{
		try
		{
			nameTextbox.getValue();
			if (nameTextbox.getValue().length() > 255)
			{
				throw new WrongValueException(nameTextbox, ELFunctions.getMessage("Messages.UI.report-name-can-not-be-greater-than"));
			}
		}
		catch (WrongValueException ex)
		{
			throw ex;
		}
	}

	/**
	 * Fails when the owner is null or has a null or empty username, including after
	 * onChange$ownerCombobox has cleared it.
	 */
	protected void validateOwnerName()
	{
		try
		{
			if (getReportOwner() == null || getReportOwner().getUsername() == null || getReportOwner().getUsername().isEmpty())
			{
				throw new WrongValueException(ownerCombobox, ELFunctions.getMessage("Messages.UI.you-must-select-a-report-owner"));
			}
		}
		catch (WrongValueException ex)
		{
			throw ex;
		}
	}

	/**
	 * The length check uses the raw text, before getSubject escapes it.
	 */
	protected void validateSubject()
	{
		try
		{
			reportSubjectTextbox.getValue();
			if (reportSubjectTextbox.getValue().length() > 255)
			{
				throw new WrongValueException(reportSubjectTextbox, ELFunctions.getMessage("Messages.UI.report-subject-name-can-not-be-greater-than"));
			}
		}
		catch (WrongValueException ex)
		{
			throw ex;
		}
	}

	protected void validateFrequency()
	{
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		try
		{
			validateFrequencyType();
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}
		try
		{
			validateFrequencyValues();
		}
		catch (WrongValueException ex)
		{
			exs.add(ex);
		}
		if (!exs.isEmpty())
		{
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * Two separate checks cover no selected item and a selected item without a value, with the
	 * same message for both.
	 */
	protected void validateFrequencyType()
	{
		Comboitem comboitem = frequencyTypeCombobox.getSelectedItem();
		if (comboitem == null)
		{
			throw new WrongValueException(frequencyTypeCombobox, ELFunctions.getMessage("Messages.UI.you-must-choose-a-frequency-type"));

		}
		FrequencyType value = (FrequencyType) comboitem.getValue();
		if (value == null)
		{
			throw new WrongValueException(frequencyTypeCombobox, ELFunctions.getMessage("Messages.UI.you-must-choose-a-frequency-type"));
		}
	}

	/**
	 * Only DAILY, WEEKLY, MONTHLY and YEARLY have a checkbox row that needs at least one box
	 * checked. The other types leave row null and pass. For example, WEEKLY with no weekday
	 * checked raises the error on daysOfWeekRow.
	 */
	protected void validateFrequencyValues()
	{
		Comboitem selectedItem = frequencyTypeCombobox.getSelectedItem();
		if (selectedItem == null)
		{
			return;
		}
		FrequencyType type = (FrequencyType) selectedItem.getValue();
		if (type == null)
		{
			return;
		}

		String errorMsgKey = null;
		Component row = null;

		switch (type)
		{
		case DAILY:
			errorMsgKey = "Messages.UI.you-must-choose-at-least-one-hour-of-the-day";
			row = hoursOfDayRow;
			break;
		case WEEKLY:
			errorMsgKey = "Messages.UI.you-must-choose-at-least-one-day-of-the-week";
			row = daysOfWeekRow;
			break;
		case MONTHLY:
			errorMsgKey = "Messages.UI.you-must-choose-at-least-one-day-of-the-month";
			row = daysOfMonthRow;
			break;
		case YEARLY:
			errorMsgKey = "Messages.UI.you-must-choose-at-least-one-month-of-the-year";
			row = monthsOfYearRow;
			break;
		}

		if (row == null)
		{
			return;
		}

		List<Checkbox> checkboxes = WebUtil.getChildrenByClass(row, Checkbox.class);
		List<Integer> values = new ArrayList<Integer>();
		for (Checkbox checkbox : checkboxes)
		{
			if (checkbox.isChecked())
			{
				values.add(Integer.parseInt(checkbox.getValue().toString()));
			}
		}

		if (values.isEmpty())
		{
			throw new WrongValueException(row, ELFunctions.getMessage(errorMsgKey));
		}
	}

	protected void validateCDPServers()
	{

	}

	/**
	 * Checks the from-address textbox's own constraint only when that option is on. It also
	 * requires that option whenever Controller reports no default SMTP return address.
	 */
	protected void validateReportOptions()
	{
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		if (specifyFromAddressCheckbox.isChecked())
		{
			try
			{
				fromAddressTextbox.getValue();
			}
			catch (WrongValueException ex)
			{
				exs.add(ex);
			}
		}

		if (!Controller.hasSmtpDefaultReturnAddress() && !(specifyFromAddressCheckbox.isChecked()))
		{
			exs.add(new WrongValueException(specifyFromAddressCheckbox, ELFunctions.getMessage("Messages.UI.default-return-address-empty")));
		}

		if (!exs.isEmpty())
		{
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	/**
	 * Builds the candidates in this order: the accessible users, then the current user if they are
	 * a sub user or power user, then the current user's administrators. The current user becomes
	 * the default owner when present in that list, and the list is sorted for the dropdown.
	 */
	protected void loadAvailableUsers()
	{
		availableReportOwnerUsersListModel.clear();
		User currentUser = SessionUtil.getCurrentUser();
		availableReportOwnerUsersListModel.addAll(UserFacade.getInstance().getAccessibleUsers(currentUser));
		if (currentUser.isSubUser() || currentUser.isPowerUser())
		{
			availableReportOwnerUsersListModel.add(currentUser);
		}
		availableReportOwnerUsersListModel.addAll(currentUser.getAdministrators());
		if (availableReportOwnerUsersListModel.contains(SessionUtil.getCurrentUser()))
		{
			this.setReportOwner(SessionUtil.getCurrentUser());
		}

		availableReportOwnerUsersListModel.sort(WebUtil.USER_DROPDOWN_COMPARATOR, true);
		availableUsersLoaded = true;
	}

	/**
	 * Makes every checkbox and frequency combobox reload only the next-run-time label of the
	 * summary. It is called once, through the frequencyLoaded guard in activate, because a second
	 * call would attach a duplicate listener to each component.
	 */
	protected void bindFrequencyHandlers()
	{
		List<Component> checkboxes = new ArrayList<Component>();
		checkboxes.addAll(WebUtil.getChildrenByClass(hoursOfDayRow, Checkbox.class));
		checkboxes.addAll(WebUtil.getChildrenByClass(daysOfWeekRow, Checkbox.class));
		checkboxes.addAll(WebUtil.getChildrenByClass(daysOfMonthRow, Checkbox.class));
		checkboxes.addAll(WebUtil.getChildrenByClass(monthsOfYearRow, Checkbox.class));

		for (Component checkbox : checkboxes)
		{
			checkbox.addEventListener(Events.ON_CHECK, new EventListener<Event>()
			{
				@Override
				public void onEvent(Event event) throws Exception
				{
					binder.loadComponent(summaryNextRunTime);
				}
			});
		}

		List<Component> freqCombos = new ArrayList<Component>();
		freqCombos.add(frequencyTypeCombobox);
		freqCombos.add(minutelyValueCombobox);
		freqCombos.add(startingMinuteValueCombobox);
		freqCombos.add(startHourCombobox);
		freqCombos.add(startMinuteCombobox);
		freqCombos.add(dayOfMonthCombobox);

		for (Component combobox : freqCombos)
		{
			combobox.addEventListener(Events.ON_CHANGE, new EventListener<Event>()
			{
				@Override
				public void onEvent(Event event) throws Exception
				{
					binder.loadComponent(summaryNextRunTime);
				}
			});
			combobox.addEventListener(Events.ON_SELECT, new EventListener<Event>()
			{
				@Override
				public void onEvent(Event event) throws Exception
				{
					binder.loadComponent(summaryNextRunTime);
				}
			});
		}
	}
}
