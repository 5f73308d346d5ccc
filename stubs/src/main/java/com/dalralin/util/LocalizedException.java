/* Stand-in for the shared utility library's checked exception that carries a message key and arguments. */
package com.dalralin.util;

import mazz.i18n.Msg;

/**
 * A checked exception whose message is a key of the label bundle plus its arguments.
 */
public class LocalizedException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String msgKey;
	private final Object[] varArgs;

	public LocalizedException(String msgKey, Object... varArgs) {
		super(msgKey);
		this.msgKey = msgKey;
		this.varArgs = varArgs == null ? new Object[0] : varArgs;
	}

	public LocalizedException(Throwable cause, String msgKey, Object... varArgs) {
		super(msgKey, cause);
		this.msgKey = msgKey;
		this.varArgs = varArgs == null ? new Object[0] : varArgs;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public Object[] getVarArgs() {
		return varArgs;
	}

	/** The key's text from the label bundle with the arguments filled in, or the key itself. */
	@Override
	public String getMessage() {
		if (msgKey == null)
			return super.getMessage();
		try {
			Object msg = Msg.createMsg(java.util.Locale.getDefault(), msgKey, varArgs);
			return msg == null ? msgKey : msg.toString();
		} catch (RuntimeException e) {
			return msgKey;
		} catch (LinkageError e) {
			return msgKey;
		}
	}
}
