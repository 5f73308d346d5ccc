/*
 * Builds Spring Security authentication details from a request. It records a remember-me flag from
 * a request parameter. When the request comes from a loopback peer, it replaces the inherited
 * remote address with the value of a proxy header. The inherited private field is looked up once
 * by reflection in the static initializer; if that lookup fails, the field stays null and the
 * address override is skipped.
 */
package com.dalralin.control.web.policy;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.springframework.security.web.authentication.WebAuthenticationDetails;

public class BaseAuthenticationDetails extends WebAuthenticationDetails{
	static final long serialVersionUID = 1L;
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(BaseAuthenticationDetails.class);
	protected static final Logger debug = Logger.getLogger(BaseAuthenticationDetails.class);
	
	public static final String REMEMBER_ME_CHECKBOX_KEY = "rememberMe";
	static final String PROXIED_REMOTE_ADDR_HEADER = "ProxiedRemoteAddr";
	static Field REMOTE_ADDR_FIELD = null;
	static {
		try {
			// The name must match the private field declared in WebAuthenticationDetails.
			REMOTE_ADDR_FIELD = WebAuthenticationDetails.class.getDeclaredField("remoteAddress");
			REMOTE_ADDR_FIELD.setAccessible(true);
		} catch (NoSuchFieldException | SecurityException e) {
			debug.error("Could not find remote address field", e );
		}  
	}
	
	protected boolean rememberMe = false;
	
	public BaseAuthenticationDetails(HttpServletRequest request) {
		super(request);
		String rememberMe = request.getParameter(REMEMBER_ME_CHECKBOX_KEY);
		 if(rememberMe != null){
			 // Only the text "true", in any case, sets the flag; a missing parameter leaves it
			 // false.
			 this.rememberMe = Boolean.valueOf(rememberMe);
		 }
		 // Only a proxy on this machine may name the client's address; from any other peer the
		 // header is the client's own claim.
		 if( REMOTE_ADDR_FIELD != null && isLoopback(request.getRemoteAddr()) ) {
			Enumeration<String> headerNames = request.getHeaderNames();
			while(headerNames.hasMoreElements()){
				String headerName = headerNames.nextElement();
				// Header names are compared ignoring case, and the break stops at the first match.
				if( PROXIED_REMOTE_ADDR_HEADER.equalsIgnoreCase( headerName ) ) {
					try {
						REMOTE_ADDR_FIELD.set(this, request.getHeader(headerName));
					} catch (IllegalArgumentException | IllegalAccessException e) {
			 			debug.error("Could not set remote address field", e );
					}
					break;
				}
			}
		 }
    }
	
	private static boolean isLoopback(String address) {
		try {
			// A null or unresolvable address counts as non-loopback, so the header is ignored.
			return address != null && InetAddress.getByName(address).isLoopbackAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}

	public boolean getRememberMe(){
		return rememberMe;
	}
	
}
