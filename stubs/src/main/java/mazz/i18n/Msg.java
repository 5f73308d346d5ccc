/* Stand-in for the mazz i18n library's message class: reads the console's one label bundle (see README). */
package mazz.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;

/**
 * A localized message: a key of the label bundle (classpath resource metainfo/zk-label.properties,
 * read once as UTF-8) plus its arguments. toString() gives the key's text with the arguments filled
 * in by MessageFormat, the text as it stands when there are no arguments, or the key itself when
 * the bundle lacks it.
 */
public class Msg implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Classpath resource holding every Labels.* and Messages.* key. */
	public static final String BUNDLE_RESOURCE = "metainfo/zk-label.properties";

	private static volatile Properties bundle;

	private final Locale locale;
	private final String key;
	private final Object[] args;

	private Msg(Locale locale, String key, Object[] args) {
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.key = key;
		this.args = args == null ? new Object[0] : args;
	}

	public static Msg createMsg(Locale locale, String key, Object... args) {
		return new Msg(locale, key, args);
	}

	@Override
	public String toString() {
		if (key == null)
			return "";
		String text = getBundle().getProperty(key);
		if (text == null)
			return key;
		if (args.length == 0)
			return text;
		try {
			return new MessageFormat(text, locale).format(args);
		} catch (IllegalArgumentException e) {
			// A malformed pattern is shown as written rather than failing the caller.
			return text;
		}
	}

	private static Properties getBundle() {
		Properties p = bundle;
		if (p == null) {
			synchronized (Msg.class) {
				p = bundle;
				if (p == null) {
					p = new Properties();
					ClassLoader cl = Thread.currentThread().getContextClassLoader();
					if (cl == null)
						cl = Msg.class.getClassLoader();
					InputStream in = cl.getResourceAsStream(BUNDLE_RESOURCE);
					if (in == null)
						in = Msg.class.getClassLoader().getResourceAsStream(BUNDLE_RESOURCE);
					if (in != null) {
						try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
							p.load(r);
						} catch (IOException e) {
							org.apache.log4j.Logger.getLogger(Msg.class).warn("cannot read " + BUNDLE_RESOURCE, e);
						}
					}
					bundle = p;
				}
			}
		}
		return p;
	}
}
