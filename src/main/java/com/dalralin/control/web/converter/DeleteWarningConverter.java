/*
 * Builds the delete confirmation message for a selected volume, agent, group, user, policy or
 * email report. It picks the message key by the item's type and passes the item's identifying text
 * as the single message parameter.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.group.SelectableGroup;
import com.dalralin.control.web.policy.SelectablePolicy;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;
import com.dalralin.control.web.user.SelectableUser;
import com.dalralin.control.web.volume.SelectableVolume;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DeleteWarningConverter implements TypeConverter
{
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	/**
	 * Each item type has its own message key with one parameter, so supporting another deletable
	 * type means adding a branch here. Any unlisted type throws IllegalArgumentException.
	 */
	public Object coerceToUi(Object value, Component comp)
	{
		// null gives empty text rather than a message with no subject.
		if (value == null) return "";

		// The instanceof checks run in order and the first match wins. Volumes, groups, policies
		// and reports pass their name, agents pass their description, and users pass their user
		// name.
		if (value instanceof SelectableVolume)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-volume", ((SelectableVolume) value).getName());
		else if (value instanceof SelectableAgent)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-agent", ((SelectableAgent) value).getDescription());
		else if (value instanceof SelectableGroup)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-group", ((SelectableGroup) value).getName());
		else if (value instanceof SelectableUser)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-user", ((SelectableUser) value).getUserName());
		else if (value instanceof SelectablePolicy)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-policy", ((SelectablePolicy) value).getName());
		else if (value instanceof SelectableEmailReportInfo)
			return ELFunctions.getMessageWithParams("Messages.UI.are-you-sure-you-want-to-delete-report", ((SelectableEmailReportInfo) value).getName());
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + SelectableVolume.class.getName());
	}
}
