package com.caltevik.jed.service;

/**
 * Receives status text and errors from long-running operations.
 */
public interface StatusListener {

	/**
	 * Called when the status changes
     * @param status
     */
    void status(String status);
	
	/**
	 * Called when an exception occurs
	 * @param e
	 */
	void onError(Exception e);
	
}
