/*
 * Static permission checks shared by reporting converters such as the edit-disabled and
 * view-visible ones. isReportOwner works relative to the session's current user, while the three
 * recipient checks read type and flags from a ReportReceipient. Each check returns false for null
 * or a value of the wrong type.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;
import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient;
import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient.ReportReceipientType;
import com.dalralin.control.web.session.SessionUtil;

public class GrantedReportingPermissionBooleanConverter{
	public static boolean isReportOwner(Object val){
		if(val == null || !(val instanceof SelectableEmailReportInfo)){
			return false;
		}
		User currentUser = SessionUtil.getCurrentUser();
		// A super user has rights over every report, whoever owns it.
		if(currentUser.isSuperUser()){
			return true;
		}
		User owner = ((SelectableEmailReportInfo)val).getOwner();
		// With a null owner only a super user passes; otherwise the current user must equal the
		// owner or be among the owner's administrators.
		return currentUser.equals(owner) || (owner != null && owner.getAdministrators() != null && owner.getAdministrators().contains(currentUser));
	}
	
	
	public static boolean isViewPermissionVisible(Object val){
		if(val == null || !(val instanceof ReportReceipient)){
			return false;
		}
		// True for user and group recipients, false for plain email addresses, which have no view
		// permission to set.
		return !ReportReceipientType.EMAIL_ADDRESS.equals(((ReportReceipient) val).getType());
	}
	
	public static boolean hasViewPermission(Object val){
		if(val == null || !(val instanceof ReportReceipient)){
			return false;
		}
		return ((ReportReceipient) val).getCanView();
	}
	
	public static boolean hasEmailPermission(Object val){
		if(val == null || !(val instanceof ReportReceipient)){
			return false;
		}
		return ((ReportReceipient) val).getCanReceive();
	}
	

}
