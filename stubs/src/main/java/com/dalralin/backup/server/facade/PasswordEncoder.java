/* Stand-in for the backup server's password encoder: salted SHA-256 (JDK MessageDigest), hex encoded. */
package com.dalralin.backup.server.facade;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Encodes a password as "sha256$&lt;salt&gt;$&lt;hex digest of salt + password&gt;". A password in the
 * form of the console's LDAP marker ("{LDAP:...}") is not hashed: it becomes
 * LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN, the mark of an LDAP-authenticated user.
 */
public class PasswordEncoder {
	public static final String PREFIX = "sha256$";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * @param salt the salt to use (its toString()); null for a new random salt
	 */
	public String encodePassword(String rawPass, Object salt) {
		if (rawPass == null) {
			rawPass = "";
		}
		if (rawPass.startsWith("{LDAP:") && rawPass.endsWith("}")) {
			return LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN;
		}
		String saltText;
		if (salt == null) {
			byte[] bytes = new byte[16];
			RANDOM.nextBytes(bytes);
			saltText = hex(bytes);
		} else {
			saltText = salt.toString();
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(saltText.getBytes(StandardCharsets.UTF_8));
			digest.update(rawPass.getBytes(StandardCharsets.UTF_8));
			return PREFIX + saltText + "$" + hex(digest.digest());
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException("SHA-256 is not available", ex);
		}
	}

	/**
	 * @return the salt of an encoded password, or null when it is not in this encoder's form
	 */
	public static String saltOf(String encoded) {
		if (encoded == null || !encoded.startsWith(PREFIX)) {
			return null;
		}
		int end = encoded.indexOf('$', PREFIX.length());
		return end < 0 ? null : encoded.substring(PREFIX.length(), end);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
