/*
 * Dialog for searching users page by page and picking either one user or a growing list of users.
 * Paging, sort and search handlers update the fields startUserRec, numUserRecs, currentPageNumber,
 * sortColumnName and ascending, then call binder.loadAll(). getSearchUsers reads those fields to
 * query the facade, and it recomputes totalUsers and totalPages. Users already picked and the
 * caller's excluded users are filtered out by name. The choice reaches the parent as an
 * onSaveUserPicker or onSaveSingleUserPicker event, and then the window detaches. setUsersModel
 * needs the wired components and the binder, so it must follow afterCompose.
 */
package com.dalralin.control.web.userpicker;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.user.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.lang.Strings;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class PickerWindow extends Window implements AfterCompose{
	private static final long serialVersionUID = 1L;
	
	/**
	 * getSearchUsers picks its query from these: power and sub users, power users only, or sub
	 * users that are not yet assigned.
	 */
	public static final int QUERYTYPE_ALLUSERS=1;
	public static final int QUERYTYPE_POWERUSERS_ONLY=2;
	public static final int QUERYTYPE_ASSIGNABLE_SUBUSERS=3;

    
    protected AnnotateDataBinder binder;
    protected Textbox username;
    protected Listbox usersListbox;
    protected Grid usersGrid;
    protected List<User> excludedUsers = null;
    protected Paging listPager;
    protected Intbox itemsPerPage;
    protected Intbox currentPage;
    protected Intbox totalPagesBox;
    protected Button nextButton;
    protected Button previousButton;
    protected Button okButton;
    protected Button singleSelectButton;
    protected Button addUserButton;
    protected Button findButton;
    protected Groupbox selectedGroupBox;
    protected Groupbox searchGroupBox;
    protected int queryType = QUERYTYPE_ALLUSERS;
    /**
     * The value -1 means unset. getSearchUsers replaces a -1 page size with 8, and a -1 start with
     * 0 and page 1.
     */
    protected int numUserRecs = -1;
    protected int startUserRec = -1;
    protected int totalUsers = -1;

    protected int currentPageNumber = 1;
    protected int totalPages = 1;
    protected Combobox searchType;
    
    protected boolean singleSelectFlag = false;
    protected boolean multiSelectFlag = false;

    /**
     * The label of the clicked header is passed to the facade as the sort column, and it stays
     * null until a sortable header is clicked.
     */
    protected String sortColumnName = null;

    static final int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
    static final int DEFAULT_ITEMS_PER_PAGE     = 8;
    
	/**
	 * Holds the users picked in multi-select mode, and their usernames are excluded from search
	 * results.
	 */
	protected ListModelList<User> usersModel 	= new BindingListModelList<User>(new ArrayList<User>(), true);
	
	private final String ASCENDING = "ascending";
	private final String DESCENDING = "descending";
	private final String NATURAL = "natural";
	/**
	 * The facade receives the inverse of this as its descending flag.
	 */
	private boolean ascending = true;
	
	public void onSortEventListener(Event event) {
		
		Listheader lh = (Listheader) event.getTarget();
		
		String sortDirection = lh.getSortDirection();
		
		sortColumnName = lh.getLabel();
		
		// Natural or blank directions count as descending, and any other unknown value leaves the
		// flag unchanged.
		if (ASCENDING.equals(sortDirection)) {
			ascending = true;
		} else if (DESCENDING.equals(sortDirection) || NATURAL.equals(sortDirection) || Strings.isBlank(sortDirection)) {
			ascending = false;
		}
		
		binder.loadAll();
		
	}
	
	@Override
	public void afterCompose() {
    	ConventionWires.wireVariables(this, this);
    	ConventionWires.addForwards(this, this);
    	// Selecting the first search type means getSearchUsers finds a selected item whenever
    	// search text is entered.
    	searchType.setSelectedIndex(0);
    	
		Listhead listhead = usersListbox.getListhead();
		
		List<Component> list = listhead.getChildren();
		
		for (Object object : list) {
			if (object instanceof Listheader) {
				final Listheader lheader = (Listheader) object;
				
				// Only headers with an ascending or descending comparator get the onSort listener.
				if (lheader.getSortAscending() == null && lheader.getSortDescending() == null) {
					// header is not sortable
					continue;
				}
				
				lheader.addEventListener("onSort", new EventListener<Event>() {
			        public void onEvent(Event event) {
			        	onSortEventListener(event);
			        }
				});
			}
		} 
    	
    	// The binder is created after wiring, so its first load sees the wired components.
    	binder = new AnnotateDataBinder(this);
    	binder.loadAll();
     }
	
	
	   public static final Comparator<User> USERNAME_ASC_COMPARATOR = new Comparator<User>()
	   {
	      @Override
	      public int compare(User o1, User o2)
	      {
	        // Usernames are compared lower-cased, so case is ignored. CompareToBuilder orders a
	        // null before any non-null value, and the descending comparator swaps the operands.
	        return new CompareToBuilder().
	        append(StringUtils.lowerCase(o1.getUsername()), StringUtils.lowerCase(o2.getUsername())).	        
	        toComparison();
	      }
	    };

	    public static final Comparator<User> USERNAME_DSC_COMPARATOR = new Comparator<User>()
		   {
		      @Override
		      public int compare(User o1, User o2)
		      {
		        return new CompareToBuilder().
		        append(StringUtils.lowerCase(o2.getUsername()), StringUtils.lowerCase(o1.getUsername())).            
		        toComparison();
		      }
		    };
		    
		    
	    public static final Comparator<User> EMAIL_ASC_COMPARATOR = new Comparator<User>()
		   {
	      @Override
	      public int compare(User o1, User o2)
	      {
	        // Same pattern as the username comparators, applied to lower-cased email addresses.
	        return new CompareToBuilder().
	        append(StringUtils.lowerCase(o1.getEmailAddress()), StringUtils.lowerCase(o2.getEmailAddress())).            
	        toComparison();
	      }
	    };

	    public static final Comparator<User> EMAIL_DSC_COMPARATOR = new Comparator<User>()
		   {
	      @Override
	      public int compare(User o1, User o2)
	      {
	        return new CompareToBuilder().
	        append(StringUtils.lowerCase(o2.getEmailAddress()), StringUtils.lowerCase(o1.getEmailAddress())).            
	        toComparison();
	      }
	    };
	
	
	
	public boolean isSingleSelect() {
		return this.singleSelectFlag;
	}

	public boolean isMultiSelect() {
		// Derived from singleSelectFlag rather than read from multiSelectFlag.
		return !singleSelectFlag;
	}
	
	public int getCurrentPageNumber()
	{
		return this.currentPageNumber;
	}
	
	public int getTotalPages()
	{
		return this.totalPages;
	}
	
	public int getTotalUserCount()
	{
		return this.totalUsers;
	}

	public ListModelList<User> getUsersModel() {
		return usersModel;
	}

	public void setUsersModel(ListModelList<User> usersModel, List<User> excludedUsers, int queryType, boolean singleSelectFlag) {
		this.excludedUsers = excludedUsers;
		this.queryType = queryType;
		this.singleSelectFlag = singleSelectFlag;
		this.multiSelectFlag = !singleSelectFlag;
		// Single-select mode hides the multi-select controls. It also requests 20 rows, which lies
		// inside the 8 to 25 range and so stays 20, and it resets paging and reloads.
		if (singleSelectFlag) {
			selectedGroupBox.setVisible(false);
			okButton.setVisible(false);
			singleSelectButton.setVisible(true);
			addUserButton.setVisible(false);
			searchGroupBox.setHeight("90%");
			itemsPerPage.setValue(20);
			setItemsPerPage(itemsPerPage, listPager, 11);
		}

		// With false, ZK copies the given inner list, so picks stay in this window until
		// onSaveUserPicker sends them to the parent.
		this.usersModel = new BindingListModelList<User>(usersModel.getInnerList(), false);
		binder.loadAll();
	}
	
	public void onSaveUserPicker(Event evt){
		// The picked-user model is posted to the parent as the event data, and then the window
		// detaches.
		Events.postEvent(new Event("onSaveUserPicker", this.getParent(), usersModel));
		detach();
	}
	
	public ListModel<User> getUsersListModel(){
		return usersModel;
	}
	
	public void onClick$saveSingleUserButton(Event evt) {
		// Does nothing when no row is selected, so the window stays open.
		if (usersListbox.getSelectedItem() == null) 
			return;
		
		User user = (User)usersListbox.getSelectedItem().getValue();
		Events.postEvent(new Event("onSaveSingleUserPicker", this.getParent(), user));
		detach();
	}
	
	public void onSaveSingleUserPicker(Event evt) {
		if (usersListbox.getSelectedItem() == null) 
			return;
		
		User user = (User)usersListbox.getSelectedItem().getValue();
		Events.postEvent(new Event("onSaveSingleUserPicker", this.getParent(), user));
		detach();		
	}
	 
	public void onClick$findButton(Event evt) {
		// Setting -1 makes getSearchUsers restart at record 0 and page 1. The next button then
		// follows the totalPages that the reload recomputed.
		startUserRec = -1;
		binder.loadAll();
		previousButton.setDisabled(true);
		nextButton.setDisabled(currentPageNumber >= totalPages);
	}
	
	public void onClick$addUserButton(Event evt) {
		addUser(evt);
	}
	
	protected void addUser(Event evt) {
		if (usersListbox.getSelectedItem() == null) 
			return;
		
		User user = (User) usersListbox.getSelectedItem().getValue();
		// Duplicates are ignored. After the reload the added user drops out of the search list,
		// because its name is now excluded.
		if (!usersModel.contains(user)) {
			usersModel.add(user);
		}
		// Keeps the picked list in ascending username order after each change.
		usersModel.sort(Controller.USERNAME_COMPARATOR, true);
		binder.loadAll();
	}
	
	
	public void onClick$removeUserButton(Event evt) {
		// The user comes from the data bound to the row whose remove button was clicked.
		User user = (User) (WebUtil.getRowBindingData(evt));
		if (usersModel.contains(user)) {
			usersModel.remove(user);
		}
		this.usersModel.sort(Controller.USERNAME_COMPARATOR, true);
		binder.loadAll();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}
	
	public void onClick$nextButton(Event event)
	{
        if (currentPageNumber < totalPages)
        {
        	// Advances by one page size, so with 8 rows per page, page 1 at start 0 becomes page 2
        	// at start 8.
        	startUserRec = startUserRec + numUserRecs;
        	currentPageNumber++;
        	if (currentPageNumber < totalPages)
        		nextButton.setDisabled(false);
        	else
        		nextButton.setDisabled(true);
        	if (currentPageNumber > 1)
        		previousButton.setDisabled(false);
        	else
        		previousButton.setDisabled(true);
        	binder.loadAll();
        }
	}
	
	public void onClick$previousButton(Event event)
	{
        if (currentPageNumber > 1)
        {
        	// Moves back by one page size and enables each button only when a page exists in that
        	// direction.
        	startUserRec = startUserRec - numUserRecs;
        	currentPageNumber--;
        	if (currentPageNumber > 1)
        		previousButton.setDisabled(false);
        	else
        		previousButton.setDisabled(true);
        	if (currentPageNumber < totalPages)
        		nextButton.setDisabled(false);
        	else
        		nextButton.setDisabled(true);
        	binder.loadAll();
        }
	}

    /**
     * This method limits the items per page to a sane amount.
     * 
     * @param aItemsPerPageBox the box holding the requested items per page
     * @return the items per page, clamped to the allowed range
     */
	private Integer makeItemsPerPageSane(Intbox aItemsPerPageBox)
	{
	        // A missing box or value gives 8, values above 25 give 25, and values of 8 or less
	        // give 8. So 30 becomes 25, 5 becomes 8, and 20 stays 20.
	        if (aItemsPerPageBox == null || aItemsPerPageBox.getValue() == null)
	        {
	                return DEFAULT_ITEMS_PER_PAGE;
	        }
	        else  if (aItemsPerPageBox.getValue() > DEFAULT_MAX_ITEMS_PER_PAGE)
    		{
            	return DEFAULT_MAX_ITEMS_PER_PAGE;
	        }
	        else  if (aItemsPerPageBox.getValue() <= DEFAULT_ITEMS_PER_PAGE)
    		{
            	return DEFAULT_ITEMS_PER_PAGE;
	        }
	        else
	                return aItemsPerPageBox.getValue();
	}
	
	/** 
	 * Writes the sane items per page back to the intbox and applies it to the pager.
	 * @param itemsPerPage
	 * @param pager
	 */
	private void setItemsPerPage(Intbox itemsPerPage, Paging pager)
	{
        Integer assignValue = makeItemsPerPageSane(itemsPerPage);
        itemsPerPage.setValue(assignValue > DEFAULT_MAX_ITEMS_PER_PAGE? DEFAULT_MAX_ITEMS_PER_PAGE: assignValue);
        // The pager goes back to its first page before its page size changes.
        pager.setActivePage(0);
        pager.setPageSize(itemsPerPage.getValue());		
	}

	protected void setItemsPerPage(Intbox itemsPerPage, Paging pager, Integer numberOfItemsPerPage)
	{
    	this.setItemsPerPage(itemsPerPage, pager);
    	// The clamped box value becomes the query page size, and the query restarts from the first
    	// record.
    	numUserRecs = itemsPerPage.getValue();
    	startUserRec = 0;
    	currentPageNumber = 1;
    	if (previousButton != null)
    		previousButton.setDisabled(true);
    	binder.loadAll();
    	if (nextButton != null)
    	{
        	// totalPages comes from the query the reload above just ran.
        	if (currentPageNumber < totalPages)
        		nextButton.setDisabled(false);
        	else
        		nextButton.setDisabled(true);    		
    	}
	}
	
	public void onChange$itemsPerPage(Event event)
	{
        // echoEvent makes the client send the event back, so the resize runs in a later request.
        Events.echoEvent("onItemsPerPageChanged", this, null);		
	}
	
	public void onOK$itemsPerPage(Event event)
	{
        Events.echoEvent("onItemsPerPageChanged", this, null);		
	}

	public void onItemsPerPageChanged(Event event)
	{
		setItemsPerPage(itemsPerPage, listPager, DEFAULT_ITEMS_PER_PAGE);
	}
	
	public void onPaging$listPager(Event evt)
	{
        Events.echoEvent("onListPagerPaging", this, null);
	}
	
	public void onListPagerPaging(Event event)
	{
        // The pager index is zero-based, so with index 2 and 8 rows per page the start is 16 and
        // the page number is 3.
        int currentPage = listPager.getActivePage();
		startUserRec = currentPage * numUserRecs;
		currentPageNumber = currentPage + 1;
		binder.loadAll();
		previousButton.setDisabled(currentPageNumber <= 1);
		nextButton.setDisabled(currentPageNumber >= totalPages);
	}
	
	public void onClearBusy(Event event)
	{
		Clients.clearBusy();
	}

	@SuppressWarnings("unchecked")
	public BindingListModelList<User> getSearchUsers() {
		
		List<User> users = new ArrayList<User>();

		// Exclusion is by username and gathers both the picked users and the caller's excluded
		// list.
		ArrayList<String> excludeUserNames = new ArrayList<String>();
		
		for (User modelUser : usersModel) {
			excludeUserNames.add(modelUser.getUsername());
		}
		
		if (excludedUsers != null) {
			for (User excludedUser : excludedUsers) {
				excludeUserNames.add(excludedUser.getUsername());
			}
		}
			
		if (numUserRecs == -1) {
			numUserRecs = DEFAULT_ITEMS_PER_PAGE;
		}
		if (startUserRec == -1)
		{
			startUserRec = 0;
			currentPageNumber = 1;
		}
		String _searchType = null;
		String _searchValue = null;
		// A search applies only when the text is non-empty, and the value is wrapped in percent
		// signs before it goes to the facade.
		if (this.username.getText().length() > 0)
		{
			// The cast to Object selects String.valueOf(Object) rather than an overload that takes
			// a specific type.
			_searchType = String.valueOf((Object) this.searchType.getSelectedItem().getValue());
			_searchValue = "%"+this.username.getText()+"%";
		}

		ArrayList<UserType> types = new ArrayList<UserType>();
		
		// The assignable sub-user query does not use the type list. With any other query type the
		// list stays empty and totalUsers keeps its previous value.
		if (queryType == QUERYTYPE_POWERUSERS_ONLY) {
			types.add(UserType.POWER_USER);
			totalUsers = UserFacade.getInstance().getUsersByTypesCount(types, excludeUserNames, _searchType, _searchValue);
			users.addAll(UserFacade.getInstance().getUsersByTypes(types, startUserRec, numUserRecs, excludeUserNames, _searchType, _searchValue, sortColumnName,!ascending));
		} else if (queryType == QUERYTYPE_ALLUSERS) {
			types.add(UserType.POWER_USER);
			types.add(UserType.SUB_USER);
			totalUsers = UserFacade.getInstance().getUsersByTypesCount(types, excludeUserNames, _searchType, _searchValue);
			users.addAll(UserFacade.getInstance().getUsersByTypes(types, startUserRec, numUserRecs, excludeUserNames, _searchType, _searchValue, sortColumnName, !ascending));
		} else if (queryType == QUERYTYPE_ASSIGNABLE_SUBUSERS) {
			totalUsers = UserFacade.getInstance().getUnassignedSubUsersCount(excludeUserNames, _searchType, _searchValue);
			users.addAll(UserFacade.getInstance().getUnassignedSubUsers(startUserRec, numUserRecs, excludeUserNames, _searchType, _searchValue, sortColumnName, !ascending));
		}
		
		
		// Rounds up, so 17 users at 8 per page give 2 full pages plus 1, which is 3. Zero users
		// give 0 pages.
		totalPages = totalUsers / numUserRecs;
		if (totalUsers > totalPages * numUserRecs)
			totalPages++;
		listPager.setTotalSize(totalUsers);
		// The facade's sort chose which rows fall on this page, and within the page they are then
		// re-sorted by WebUtil's dropdown comparator.
		Collections.sort(users, WebUtil.USER_DROPDOWN_COMPARATOR);
		return new BindingListModelList<User>(users, false);

	}

	
	
	
}
