/*
 * Loads precomputed entry bit sets from the "flt" folder, one file per filter enum, plus a
 * properties file of per-filter counts. Bit sets are cached by name and handed out as clones.
 */
package com.caltevik.jed.search;

import com.caltevik.jed.utils.JedFilter;
import com.caltevik.utils.SerializeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;

public class FilterManager {

	public static String FILTER_INFO = "descriptors";
	public static String FOLDER = "flt";
	
	private File filterFolder;
	private Properties filterProperties;
	private Map<String, JedFilter> bitsByName = new HashMap<String, JedFilter>();

	public boolean isInit() {
		return filterProperties != null;
	}

	/**
	 * A missing or unreadable properties file is only printed, and the empty Properties still
	 * makes isInit true.
	 */
	public void init(File folder) {
		filterFolder = new File(folder, FOLDER);
		filterProperties = new Properties();
		try {
			FileInputStream in = new FileInputStream(new File(filterFolder, FILTER_INFO));
			try {
				filterProperties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized JedFilter getOpenBitSet(Enum<?> searchFilter) {
		String name = getName(searchFilter);
		JedFilter filter = bitsByName.get(name);
		if (filter == null) {
			try {
				// A file that can't be read gives a default JedFilter, which is cached like a
				// loaded one, so the read isn't retried.
				filter = (JedFilter) SerializeUtils.deserialize(new File(filterFolder, name));
			} catch (final Exception e) {
				filter = new JedFilter();
			}
			bitsByName.put(name, filter);
		}
		// Returns a clone, so callers that AND into the result work on their own object rather
		// than the cached one.
		return (JedFilter) filter.clone();
	}
	
	public static String getName(Enum<?> filterEnum) {
		String base = filterEnum.name().toLowerCase();
		// file name is the Base64 form of the lower-case enum name
		final byte[] bytes = Base64.encodeBase64(base.getBytes());
		return new String(bytes);
	}

	/**
	 * Reads "<name>.count"; a missing key gives 0, and a bad number or a call before init is
	 * printed and gives 0.
	 */
	public int getSize(SearchFilter filter) {
		int result = 0;
		try {
			String s = (String)filterProperties.get(getName(filter) + ".count");
			if (s != null) {
				result = Integer.parseInt(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
