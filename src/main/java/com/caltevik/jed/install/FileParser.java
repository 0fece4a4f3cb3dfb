package com.caltevik.jed.install;

import java.io.File;

/**
 * Gets and parses a file.
 */
public interface FileParser {

	// Useful to know when we have enough to stop
	boolean isDone();

	// parse a file
	void parse(String content) throws Exception;

	/**
	 * Special handling for a certain exception during parse.
	 * @param e the exception
	 */
	void handle(Exception e) throws InstallException;

	/**
	 * @return the local file on disk where the files is stored
	 */
	File getFile();

	/**
	 * @return the internet name for the file
	 */
	String getUri();
}
