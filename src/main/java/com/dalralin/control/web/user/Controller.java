/*
 * Supplies the user pages' settings to the generic MinimalController: the event queue and filter
 * event names, the key holding the list filter, and the zul path for each user action. It also
 * holds two comparators that sort users by username. Components such as Actions reach it through
 * the shared instance that getInstance creates lazily.
 */
package com.dalralin.control.web.user;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.MinimalController;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

public class Controller extends MinimalController<SelectableUser, User, UUID> {

	private static final long serialVersionUID = 1L;

	protected static Controller instance = null;

	/**
	 * Synchronized so that concurrent first calls create and return a single shared instance.
	 */
	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public Controller() {
		super();
	}

	@Override
	public String getEventQueueName() {
		return "userEventQueue";
	}

	@Override
	public String getFilterEventName() {
		// Actions compares incoming event names against this value, so the posted name must match
		// exactly.
		return "onUserFilterChanged";
	}

	@Override
	public String getListFilterParamKey() {
		// Actions looks up the stored UserListFilter under this key to decide whether its clear
		// link is visible.
		return "usersListFilter";
	}

	@Override
	public String getListURL() {
		return "/User/list.zul";
	}

	@Override
	public String getCreateURL() {
		return "/User/create.zul";
	}

	@Override
	public String getEditURL() {
		return "/User/edit.zul";
	}

	@Override
	public String getDeleteURL() {
		return "/User/delete.zul";
	}

	@Override
	public String getBulkDeleteURL() {
		return "/User/bulk-delete.zul";
	}

	@Override
	public String getBulkEditURL() {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public String getDetailURL() {
		return "/User/detail.zul";
	}

	@Override
	public String getDetailPanelID() {
		return "userDetailsPanel";
	}

	@Override
	public String getBasicFilterURL() {
		return "/User/basic-filter.zul";
	}

	@Override
	public String getAdvancedFilterURL() {
		return "/User/advacned-filter.zul";
	}

	public String getDisableURL() {
		return "/User/disable.zul";
	}

	/**
	 * Comparators ordering Users and SelectableUsers by username.
	 */
	public static final Comparator<User> USERNAME_COMPARATOR = new Comparator<User>() {
		@Override
		public int compare(User u1, User u2) {
			// CompareToBuilder puts a null username before any other and compares the rest with
			// String.compareTo, which is case-sensitive, so "Bob" sorts before "alice".
			return new CompareToBuilder().append(u1.getUsername(), u2.getUsername()).toComparison();
		}
	};

	public static final Comparator<SelectableUser> SELECTABLE_USERNAME_COMPARATOR = new Comparator<SelectableUser>() {
		@Override
		public int compare(SelectableUser u1, SelectableUser u2) {
			// Same ordering for SelectableUser, reading getUserName instead of getUsername.
			return new CompareToBuilder().append(u1.getUserName(), u2.getUserName()).toComparison();
		}
	};

}
