package com.garvato.modules.javaunit.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages manager for JavaUnit generator.
 */
public class JavaUnitMessages {
	/** The messages packages name. */
	private static final String FILE_NAME_MESSAGES = ".messages";

	/** Singleton instance */
	private static JavaUnitMessages instance;

	/** Internationalisation resource */
	private ResourceBundle messageResource;

	/**
	 * Default constructor
	 */
	private JavaUnitMessages() {
		// Load Message resource
		this.messageResource = ResourceBundle
				.getBundle(JavaUnitMessages.class.getPackage().getName() + FILE_NAME_MESSAGES);
	}

	/**
	 * Wrapper for Message resource
	 * @return the messageResource 
	 */
	private ResourceBundle getMessageResource() {
		return this.messageResource;
	}

	/**
	 * Get the message associated with the specified key from the
	 * internationalized messages file.
	 * 
	 * @param key
	 *            The key to retrieve the message
	 * @return the message, or the key surrounded by '!' if it is missing
	 */
	public static String getString(final String key) {
		String message = null;
		try {
			// If the bundle is absent, getBundle throws MissingResourceException out of
			// getInstance(). That exception is caught below like a missing key.
			message = getInstance().getMessageResource().getString(key);
		} catch (MissingResourceException e) {
			// A missing key or bundle yields the key wrapped in '!', e.g. "!title!", rather than
			// an exception.
			message = '!' + key + '!';
		}
		return message;
	}

	/**
	 * Get the message associated with the specified key from the
	 * internationalized messages file.
	 * 
	 * @param key
	 *            The key to retrieve the message
	 * @param params
	 *            the message parameters
	 * @return the formatted message
	 */
	public static String getMessage(final String key, final Object... params) {
		String message = null;
		try {
			// A missing key already comes back as "!key!" and is still run through MessageFormat.
			// In values, a single apostrophe must be doubled and braces mark parameters.
			final String value = getString(key);
			// Format substitute parameters
			message = MessageFormat.format(value, params);
		} catch (MissingResourceException e) {
			message = '!' + key + '!';
		}
		return message;
	}

	/**
	 * Encapsulate instance creation through a singleton.
	 * @return the instance 
	 */
	private static JavaUnitMessages getInstance() {
		if (null == instance) {
			// The first call loads the bundle named after this package plus ".messages", i.e.
			// com.garvato.modules.javaunit.i18n.messages. Later calls reuse that instance.
			instance = new JavaUnitMessages();
		}
		return instance;
	}
}
