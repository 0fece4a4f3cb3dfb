/*
 * Fetches a remote path into a local file through one Downloader that getFile and interrupt share,
 * so an interrupt reaches the running download; a download interruption is rethrown as the
 * unchecked InterruptedRuntimeException.
 */
package com.caltevik.jed.install;

import com.caltevik.jed.utils.Downloader;
import com.caltevik.jed.utils.OSUtils;
import com.caltevik.utils.CommonListener;

import java.io.File;

/**
 * Downloads files using {@link Downloader}.
 */
public class HttpFileProvider implements FileProvider {
	
	private Downloader downloader;

	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileProvider#getFile(java.lang.String, java.io.File, com.caltevik.utils.CommonListener)
	 */
	@Override
	public void getFile(String remotePath, File localPath, CommonListener listener) throws Exception {
		try {
			OSUtils.debug("download " + remotePath + " " + localPath.getPath());
			getDownloader().download(localPath, remotePath, listener);
		} catch (Downloader.DownloadInterruptedException e) {
			// throw runtime
			throw new FileProvider.InterruptedRuntimeException();
		} 
	}


	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileProvider#interrupt()
	 */
	@Override
	public void interrupt() {
		getDownloader().interrupt();
	}


	/**
	 * Synchronized lazy creation keeps concurrent getFile and interrupt calls on one Downloader
	 * instance; two instances would let interrupt miss the active download.
	 */
	private synchronized Downloader getDownloader() {
		if (downloader == null){
			downloader = new Downloader();
		}
		return downloader;
	}
}
