package com.caltevik.japanese;

/**
 * What a result list shows of an entry: its writing, reading and glosses, with the type and the
 * derived form it was found under.
 */
public class EntryHeader {

	private int entryId;
	private String first;
	private String second;
	private String third;
	private EntryInfo typeInfo;
	private EntryInfo formInfo;

	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public EntryInfo getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(EntryInfo typeInfo) {
		this.typeInfo = typeInfo;
	}

	public EntryInfo getFormInfo() {
		return formInfo;
	}

	public void setFormInfo(EntryInfo formInfo) {
		this.formInfo = formInfo;
	}
}
