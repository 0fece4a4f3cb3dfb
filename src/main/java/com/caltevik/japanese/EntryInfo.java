/*
 * Keeps a process-wide registry of named markings. Every constructed instance registers itself
 * under the group from getGroup, which is always "edict", in both a name map and a name-sorted
 * list. ordinal is the index in that sorted list, and the BitSet and byte conversions use it as
 * the bit position. Decoded bits therefore map back correctly only while the same set of instances
 * is registered. Subclasses such as AdjectiveForms add to this same registry when their static
 * constants are created.
 */
package com.caltevik.japanese;

import com.caltevik.utils.BitSetUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntryInfo implements Comparable<EntryInfo> {

	public static final Map<String, Map<String, EntryInfo>> entryInfoByNamesByGroups = new HashMap<>();
	public static final Map<String, List<EntryInfo>> entryInfoByGroups = new HashMap<>();

	String name;
	String desc;

	public EntryInfo(String name, String desc) {
		this.name = name;
		this.desc = desc;
		// Registering from the constructor means a duplicate name throws during construction; for
		// static constants, it throws during class initialization.
		add(this);
	}

	private static Map<String, EntryInfo> getEntriesByNames() {
		String group = getGroup();
		Map<String, EntryInfo> entryInfoByNames = entryInfoByNamesByGroups.get(group);
		if (entryInfoByNames == null) {
			entryInfoByNames = new HashMap<>();
			entryInfoByNamesByGroups.put(group, entryInfoByNames);
		}
		return entryInfoByNames;
	}

	private static List<EntryInfo> getEntryInfoByGroups() {
		String group = getGroup();
		List<EntryInfo> entryInfoList = entryInfoByGroups.get(group);
		if (entryInfoList == null) {
			// On the first call from add, the name map already holds the new entry, so the list is
			// seeded with it. add then checks contains to avoid adding a second copy.
			Collection<EntryInfo> info = getEntriesByNames().values();
			entryInfoList = new ArrayList<>(info);
			entryInfoByGroups.put(group, entryInfoList);
		}
		return entryInfoList;
	}

	private static void add(EntryInfo entry) {
		String name = entry.name();
		EntryInfo already = getEntriesByNames().get(name);
		if(already != null) {
			throw new RuntimeException("Same Name for: " + already + " and " + entry);
		}

		getEntriesByNames().put(name, entry);

		List<EntryInfo> entryInfoList = getEntryInfoByGroups();
		if(!entryInfoList.contains(entry)) {
			entryInfoList.add(entry);
		}
		// Re-sorting after each insert can shift ordinals. Registering B and then A gives B
		// ordinal 0 at first, then 1.
		Collections.sort(entryInfoList);
	}

	public String name() {
		return name;
	}

	/**
	 * Searches the sorted list linearly, matching by name through equals.
	 */
	public int ordinal() {
		return getEntryInfoByGroups().indexOf(this);
	}

	public static EntryInfo valueOf(String name) {
		return getEntriesByNames().get(name);
	}

	public String getDesc() {
		return desc;
	}

	public static List<EntryInfo> values() {
		return getEntryInfoByGroups();
	}

	public static EntryInfo get(int id) {
		EntryInfo info = getEntryInfoByGroups().get(id);
		if(info == null) {
			throw new RuntimeException("Unknown InfoType id: " + id);
		}
		return info;
	}

	public static EntryInfo[] toInfoTypes(byte[] bytes) {
		BitSet bits = BitSetUtils.toBitSet(bytes);
		return toInfoTypes(bits);
	}

	/**
	 * Tests each registered instance's ordinal bit. The returned array follows HashSet order, not
	 * ordinal order.
	 */
	public static EntryInfo[] toInfoTypes(BitSet bits) {
		Set<EntryInfo> result = new HashSet<>();
		Collection<EntryInfo> types = getEntriesByNames().values();
		for (EntryInfo entryInfo : types) {
			if(bits.get(entryInfo.ordinal())) {
				result.add(entryInfo);
			}
		}
		return result.toArray(new EntryInfo[0]);
	}

	public static byte[] toByteArray(Set<EntryInfo> types) {
		BitSet bits = toBitSet(types);
		return BitSetUtils.toByteArray(bits);
	}

	public static BitSet toBitSet(Set<EntryInfo> types) {
		BitSet bits = new BitSet();
		for (EntryInfo infoType : types) {
			bits.set(infoType.ordinal());
		}
		return bits;
	}

	/**
	 * Unknown names give null elements, because valueOf is a plain map lookup.
	 */
	public static EntryInfo[] getEntryInfo(String[] values) {
		EntryInfo[] data = new EntryInfo[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = EntryInfo.valueOf(values[i]);
		}
		return data;
	}

	@Override
	public String toString() {
		return getDesc();
	}

	public static String getGroup() {
		return "edict";
	}

	@Override
	public int compareTo(EntryInfo o) {
		return name.compareTo(o.name);
	}

	/**
	 * hashCode, equals and compareTo all use name alone, which matches the registry's
	 * one-instance-per-name rule.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if(obj instanceof EntryInfo) {
			EntryInfo other = (EntryInfo)obj;
			isEquals = name.equals(other.name);
		}
		return isEquals;
	}
}
