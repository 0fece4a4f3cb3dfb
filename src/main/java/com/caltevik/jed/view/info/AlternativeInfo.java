package com.caltevik.jed.view.info;

/**
 * Tags an alternative writing's row with its position in the entry.
 */
public class AlternativeInfo {

	private int position;

	public AlternativeInfo(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
