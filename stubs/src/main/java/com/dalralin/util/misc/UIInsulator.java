/* Stand-in for the server's key holder: the console server's own RSA key pair, made once with the JDK and kept in the settings folder. */
package com.dalralin.util.misc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.EnumSet;

import com.dalralin.GlobalUtil;

/**
 * The console server's key pair (RSA 2048). It is generated the first time it is needed and kept
 * in GlobalUtil.configDir as console-key.pub (X.509) and console-key (PKCS#8, owner-only), both
 * Base64 text; later starts read it back.
 */
public final class UIInsulator {
	private static final String PUBLIC_FILE = "console-key.pub";
	private static final String PRIVATE_FILE = "console-key";

	private static UIInsulator instance;

	private final PublicKey publicKey;

	/** Thrown when the key pair can be neither read nor made. */
	public static class UIInsulatorException extends Exception {
		private static final long serialVersionUID = 1L;

		public UIInsulatorException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private UIInsulator(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public static synchronized UIInsulator getInstance() throws UIInsulatorException {
		if (instance == null)
			instance = new UIInsulator(loadOrCreate(new File(GlobalUtil.configDir)));
		return instance;
	}

	/** The public key, Base64 of its X.509 encoding. */
	public String getPublicKeyString() throws UIInsulatorException {
		return Base64.getEncoder().encodeToString(publicKey.getEncoded());
	}

	private static PublicKey loadOrCreate(File dir) throws UIInsulatorException {
		File pub = new File(dir, PUBLIC_FILE);
		File priv = new File(dir, PRIVATE_FILE);
		try {
			if (pub.isFile() && priv.isFile()) {
				byte[] der = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(pub.toPath()), StandardCharsets.US_ASCII).trim());
				return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			}
			if (!dir.isDirectory() && !dir.mkdirs())
				throw new IOException("cannot create " + dir);
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair pair = gen.generateKeyPair();
			writePrivate(priv, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
			Files.write(pub.toPath(), Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()).getBytes(StandardCharsets.US_ASCII));
			return pair.getPublic();
		} catch (IOException e) {
			throw new UIInsulatorException("cannot read or store the console key pair in " + dir, e);
		} catch (GeneralSecurityException e) {
			throw new UIInsulatorException("cannot read or make the console key pair", e);
		} catch (IllegalArgumentException e) {
			throw new UIInsulatorException("the stored console public key is not valid Base64", e);
		}
	}

	private static void writePrivate(File file, String text) throws IOException {
		Files.write(file.toPath(), new byte[0]);
		try {
			Files.setPosixFilePermissions(file.toPath(),
					EnumSet.of(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE));
		} catch (UnsupportedOperationException e) {
			file.setReadable(false, false);
			file.setReadable(true, true);
		}
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
	}
}
