package com.caltevik.jed.service;

/**
 * A tag's name and its count: the entries it holds, or 1 / 0 when listed for one entry.
 */
public class Tag {

	private String name;
	private int count;

	public Tag(String name, int count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}
}
