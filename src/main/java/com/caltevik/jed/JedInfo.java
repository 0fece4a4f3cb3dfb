/*
 * Loads build settings from jed.properties, looked up relative to this class's package, once in
 * the static initializer, and exposes them as constants. A missing key makes the toString call
 * throw, and an I/O error is rethrown as a RuntimeException; either one fails class
 * initialization. Only the version code is parsed as a number.
 */
package com.caltevik.jed;

import com.caltevik.jed.utils.OSUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class JedInfo {

	private static final String JED_VERSION = "jed.version";
	private static final String JED_VERSION_CODE = "jed.version.code";
	private static final String JED_SITE = "jed.site";
	private static final String JED_DATA_DAO = "jed.data.dao";
	private static final String JED_USER_DAO = "jed.user.dao";
	private static final String JED_ANKI_DAO = "jed.anki.dao";
	private static final String JED_PROPERTIES = "jed.properties";
	private static final String JED_FILE_PROVIDER = "jed.file.provider";
	private static final String JED_GDOCS_LOGIN = "jed.gdocs.login";
	private static final String JED_GDOCS_DOCS = "jed.gdocs.docs";

	public static final String VERSION;
	public static final int CODE;
	public static final String SITE;
	public static final String DATA_DAO;
	public static final String USER_DAO;
	public static final String ANKI_DAO;
	public static final String FILE_PROVIDER;
	public static final String GDOCS_LOGIN;
	public static final String GDOCS_DOCS;

	static {
		Properties props = new Properties();

		try {
			InputStream in = JedInfo.class.getResourceAsStream(JED_PROPERTIES);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		VERSION = props.get(JED_VERSION).toString();

		CODE = parseInt(props.get(JED_VERSION_CODE).toString());

		SITE = props.get(JED_SITE).toString();

		DATA_DAO = props.get(JED_DATA_DAO).toString();

		USER_DAO = props.get(JED_USER_DAO).toString();

		ANKI_DAO = props.get(JED_ANKI_DAO).toString();

		FILE_PROVIDER = props.get(JED_FILE_PROVIDER).toString();

		GDOCS_LOGIN = props.get(JED_GDOCS_LOGIN).toString();

		GDOCS_DOCS = props.get(JED_GDOCS_DOCS).toString();
	}

	/**
	 * Returns -1 instead of throwing when the text is not an integer: "42" gives 42, while "abc"
	 * gives -1 and logs a debug line.
	 */
	private static int parseInt(String str) {
		int value = -1;

		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			OSUtils.debug("Probably running from eclipse, couldn't parse code: "
					+ str);
		}

		return value;
	}

}
