/*
 * Unchecked exception raised by JedService when the searcher is requested before a dictionary
 * version is configured.
 */
package com.caltevik.jed.service;

public class JedServiceException extends RuntimeException {

	private static final long serialVersionUID = -1131550687298517399L;

	public JedServiceException() {
		super();
	}

	public JedServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public JedServiceException(String message) {
		super(message);
	}

	public JedServiceException(Throwable cause) {
		super(cause);
	}

}
