package com.caltevik.jed.install;

/**
 * Common listener for any install step.
 * 
 */
public class InstallListener {

	/**
	 * @param step Step that is starting
	 * @param length maximum step progress
	 */
	public void start(InstallStep step, long length){/* empty */}
	/**
	 * @param curr 0 <= curr <= length
	 */
	public void progress(int curr){/* empty */}
	/**
	 * Current step is done.
	 */
	public void end(){/* empty */}
}
