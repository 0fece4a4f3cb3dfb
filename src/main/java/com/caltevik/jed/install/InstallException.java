/*
 * Pairs an InstallCode, naming which install step failed, with an optional cause or the index of a
 * failed part.
 */
package com.caltevik.jed.install;

/**
 * Errors that can happen during installation
 * 
 */
public class InstallException extends Exception {


	public enum InstallCode {
		DELETE_FOLDER_FAILED("Couldn't delete folder!"),
		CREATE_FOLDER_FAILED("Couldn't create folder!"),
		DELETE_FILE_FAILED("Couldn't delete file!"),
		PARSE_INFO_FAILED("Couldn't parse info file!"),
		FULL_FAILED(""),
		RESET_FAILED(""),
		VERSIONS_NOT_AVAILABLE(""),
		DOWNLOAD_VERSION_FAILED(""),
		CREATE_FILE_FAILED(""),
		NOT_ENOUGH_SPACE_FAILED("No enough space!"),
		INTERRUPTED("Installation interrupted!"),
		MERGE_FAILED("Merging downloaded file failed!"),
		MISSING_INFO_FAILED("Missing info file!"),
		DOWNLOAD_FILE_FAILED("Downloading data file failed!"),
		UNKNOWN("Unknow error occured!"),
		UNKNOWN_VERSION("Unknown version")
		;
		
		/**
		 * Text for each code; it is not passed to the superclass, so getMessage is null with the
		 * code-only constructors.
		 */
		String message;

		InstallCode(String message){
			this.message = message;
		}
	}

	private static final long serialVersionUID = 3410571160264218929L;

	private InstallCode code;
	// used for missing parts
	private int part;

	public InstallException(InstallCode code, Throwable th){
		// th must be non-null, as its message is read here.
		super(th.getMessage(), th);
		this.code = code;
	}

	/**
	 * part stays 0 unless this constructor is used; InstallManagerImpl passes the zero-based part
	 * index, e.g. 2 for the third part.
	 */
	public InstallException(InstallCode code, int part){
		this(code);
		this.part = part;
	}

	/**
	 * @return part number e.g. for missing part 2/5
	 */
	public int getPart() {
		return part;
	}


	public InstallException(InstallCode code){
		super();
		this.code = code;
	}

	public InstallCode getCode() {
		return code;
	}


}
