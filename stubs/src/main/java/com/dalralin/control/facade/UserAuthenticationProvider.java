/* Stand-in for the Control Server's login check: authenticates against the stand-in UserFacade (see README). */
package com.dalralin.control.facade;

import java.io.IOException;
import java.util.Collections;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.dao.pojo.User;

/**
 * Checks a login's name and password the way the users' passwords are kept: hashed by UserFacade,
 * or, for a user whose password is the LDAP token, by a bind to the configured LDAP server. A
 * disabled user is refused. The pojo User becomes the principal.
 */
public class UserAuthenticationProvider implements AuthenticationProvider {

	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		String username = authentication.getName();
		String password = authentication.getCredentials() == null ? "" : authentication.getCredentials().toString();
		User user = username == null ? null : UserFacade.getInstance().getUserByUsername(username.trim());
		if (user == null) {
			throw new BadCredentialsException("Bad credentials");
		}
		if (LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN.equals(user.getPassword())) {
			LDAPProperties ldap;
			try {
				ldap = ServerFacade.getLDAPProperties();
			} catch (IOException e) {
				throw new BadCredentialsException("LDAP settings can't be read", e);
			}
			if (!ldap.isEnabled()) {
				throw new BadCredentialsException("LDAP authentication is off");
			}
			ServerFacade.doLDAPAuthentication(user.getUsername(), password, ldap.getServerHostname(),
					ldap.getServerPortNumber(), ldap.getAuthenticationType(), ldap.getBaseDN(), ldap.getBindAttribute(),
					ldap.isUsingSSL());
		} else if (!UserFacade.getInstance().testPassword(user, password)) {
			throw new BadCredentialsException("Bad credentials");
		}
		if (!user.isEnabled()) {
			throw new DisabledException("User is disabled");
		}
		UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(user, null,
				Collections.singletonList(new SimpleGrantedAuthority("ROLE_USER")));
		result.setDetails(authentication.getDetails());
		return result;
	}

	public boolean supports(Class<?> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
