/*
 * Builds a tree of named categories, each with string attributes, where getSubCategory creates a
 * missing child on first request and returns the same child after that.
 */
package com.caltevik.japanese.commons;

import java.util.HashMap;
import java.util.Map;

public class Category {

	private static final String NO_VALUE = "";

	private String name;

	Map<String, Category> subCategories = new HashMap<String, Category>();

	Map<String, String> attributes = new HashMap<String, String>();

	public Category(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAttribute(String name) {
		// Stores the NO_VALUE placeholder so the key is present without a real value; a repeated
		// name overwrites the earlier value.
		attributes.put(name, NO_VALUE);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public Category getSubCategory(String name) {

		Category subCategory = subCategories.get(name);

		if (subCategory == null) {
			subCategory = new Category(name);
			subCategories.put(name, subCategory);
		}

		return subCategory;
	}
}
