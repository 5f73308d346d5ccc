/*
 * Extends the base authentication details with the control panel instance ID that the login
 * request carries in parameter cpID; the constructor parses it once as a UUID and the getter
 * returns it.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.uuid.UUID;

import javax.servlet.http.HttpServletRequest;

public class ControlPanelAuthenticationDetails extends BaseAuthenticationDetails {

    static final long serialVersionUID = 1L;
    
    public static final String SPRING_SECURITY_FORM_CP_INSTANCE_KEY = "cpID";
    
    protected UUID controlPanelInstanceID;
    
    public ControlPanelAuthenticationDetails(HttpServletRequest request) {
        super(request);
        controlPanelInstanceID = UUID.fromString(request.getParameter(SPRING_SECURITY_FORM_CP_INSTANCE_KEY));
        
    }

	public UUID getControlPanelInstanceID() {
		return controlPanelInstanceID;
	}
}
