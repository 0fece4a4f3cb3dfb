/*
 * Lists the installation phases passed to InstallListener.start; toString yields each phase's
 * display label.
 */
package com.caltevik.jed.install;

public enum InstallStep {

	NOT_STARTED("Not started"),
	PREPARE("Prepare"),
	GET_PART("Fetch data"),
	MERGE_PARTS("Merge data"),
	VALIDATE_FULL("Validate data"),
	UNZIP("Extract data");

	String message;

	private InstallStep(String message){
		this.message = message;
	}

	@Override
	public String toString(){
		return message;
	}

}
