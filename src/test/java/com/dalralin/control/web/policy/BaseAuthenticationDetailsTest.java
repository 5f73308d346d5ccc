package com.dalralin.control.web.policy;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The login's recorded client address: the proxied-address header counts only from a proxy on this machine. */
public class BaseAuthenticationDetailsTest {

	/** A login request from peer whose proxied-address header says claimed. */
	private static HttpServletRequest request(String peer, String claimed) {
		return (HttpServletRequest) Proxy.newProxyInstance(BaseAuthenticationDetailsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRemoteAddr":
						return peer;
					case "getHeaderNames":
						return Collections.enumeration(Collections.singletonList("ProxiedRemoteAddr"));
					case "getHeader":
						return claimed;
					default:
						return null;
					}
				});
	}

	@Test
	public void theProxiedAddressIsTakenFromALoopbackPeerOnly() {
		assertEquals("203.0.113.7", new BaseAuthenticationDetails(request("127.0.0.1", "203.0.113.7")).getRemoteAddress());
		assertEquals("192.0.2.10", new BaseAuthenticationDetails(request("192.0.2.10", "203.0.113.7")).getRemoteAddress());
	}
}
