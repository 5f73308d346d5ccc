/*
 * Supplies the group section's fixed names to the generic MinimalController: the filter event, the
 * event queue, the session key of the list filter, the ZUL page paths and the detail panel ID. A
 * lazily created shared instance is reached through getInstance, and a case-insensitive name
 * comparator is offered for sorting groups. ListWindow and DetailWindow repeat the queue and event
 * strings, so they must change together.
 */
package com.dalralin.control.web.group;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.web.MinimalController;

import java.util.Comparator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

@SuppressWarnings("serial")
public class Controller
	extends MinimalController<SelectableGroup, Group, UUID> {

	private static final long serialVersionUID = 1L;

	// ---------------------------------------------------------------
	// Static Variables
	// ---------------------------------------------------------------
	protected static Controller instance;

	// ---------------------------------------------------------------
	// Static Methods
	// ---------------------------------------------------------------
	public static synchronized Controller getInstance() {
		// The method is synchronized, so concurrent first calls create just one instance, which is
		// then reused.
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	// ---------------------------------------------------------------
	// Comparators
	// ---------------------------------------------------------------
	/**
	 * Compares groups by name, ignoring case.
	 */
	final static public Comparator<Group> NAME_ASC_COMPARATOR = new Comparator<Group>() {
		@Override
		public int compare(final Group o1, final Group o2) {
			// StringUtils.lowerCase passes null through and CompareToBuilder orders null before
			// any name. Example: "Beta" vs "alpha" compares "beta" with "alpha", giving a positive
			// result, so alpha sorts first.
			return new CompareToBuilder().append( StringUtils.lowerCase(  o1.getName() ), StringUtils.lowerCase( o2.getName() ) ).toComparison();
		}
	};


	// ---------------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------------
	@Override
	public String getFilterEventName() {
		return "onGroupFilterChanged";
	}

	@Override
	public String getEventQueueName() {
		return "groupEventQueue";
	}

	@Override
	public String getListFilterParamKey() {
		// Session attribute key; Actions reads it to decide whether the clear-filter link is
		// shown.
		return "groupsListFilter";
	}

	@Override
	public String getListURL() {
		return "/Group/list.zul";
	}

	@Override
	public String getCreateURL() {
		return "/Group/create.zul";
	}

	@Override
	public String getEditURL() {
		return "/Group/edit.zul";
	}

	@Override
	public String getDeleteURL() {
		return "/Group/delete.zul";
	}

	@Override
	public String getBulkDeleteURL() {
		return "/Group/bulk-delete.zul";
	}

	@Override
	public String getBulkEditURL() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public String getBasicFilterURL() {
		return "/Group/basic-filter.zul";
	}

	@Override
	public String getAdvancedFilterURL() {
		return "/Group/advanced-filter.zul";
	}

	@Override
	public String getDetailURL() {
		return "/Group/detail.zul";
	}

	@Override
	public String getDetailPanelID() {
		return "groupDetailsPanel";
	}
}
