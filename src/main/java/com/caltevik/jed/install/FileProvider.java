package com.caltevik.jed.install;

import com.caltevik.utils.CommonListener;

import java.io.File;

/**
 * Provides a local {@link File} from a uri.
 */
public interface FileProvider {

	/**
	 * Downloads a file for remotePath and store it under localPath
	 * regardless of existing local file.
	 * 
	 * @param remotePath full http path
	 * @param localPath full local destination
	 * @param listener for progress
	 * 
	 * @throws Exception
	 */
	void getFile(String remotePath, File localPath, CommonListener listener)
			throws Exception;


	// needed to interrupt the download
	void interrupt();
	
	/**
	 * Unchecked so it can cross getFile unchanged; InstallManagerImpl maps it to the INTERRUPTED
	 * install code rather than a download failure.
	 */
	public static class InterruptedRuntimeException extends RuntimeException{

		private static final long serialVersionUID = 8477785925206382728L;
		
	}
}
