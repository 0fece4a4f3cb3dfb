/*
 * Contract for reading and setting one current selection string.
 */
package com.caltevik.jed.install;

public interface SelectionManager {

	public String getSelection();
	public void select(String selection);
	
	
}
