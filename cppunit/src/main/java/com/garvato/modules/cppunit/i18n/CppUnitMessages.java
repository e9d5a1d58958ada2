/*
 * Returns localized strings from a resource bundle, loaded once by a lazily created single
 * instance. A missing key gives the key wrapped in "!" instead of an exception.
 */
package com.garvato.modules.cppunit.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CppUnitMessages {

	private static final String FILE_NAME_MESSAGES = ".messages";
	private static CppUnitMessages instance;
	private ResourceBundle messageResource;

	private CppUnitMessages() {
		// The base name resolves to "com.garvato.modules.cppunit.i18n.messages".
		messageResource = ResourceBundle.getBundle(CppUnitMessages.class.getPackage().getName() + FILE_NAME_MESSAGES);
	}

	private static CppUnitMessages getInstance() {
		if (null == instance) {
			instance = new CppUnitMessages();
		}
		return instance;
	}

	private ResourceBundle getMessageResource() {
		return messageResource;
	}

	public static String getString(String key) {
		String message = null;
		try {
			message = getInstance().getMessageResource().getString(key);
		} catch (final MissingResourceException e) {
			message = '!' + key + '!';
		}
		return message;
	}

	public static String getMessage(String key, Object... params) {
		String message = null;
		try {
			final String value = getString(key);
			// A missing key reaches here already as "!key!", which MessageFormat returns as it is.
			message = MessageFormat.format(value, params);
		} catch (final MissingResourceException e) {
			message = '!' + key + '!';
		}
		return message;
	}

}
