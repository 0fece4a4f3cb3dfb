/*
 * download runs on one thread while interrupt may come from another, which is why both fields are
 * volatile. The flag stops the copy loop between reads. Disconnecting the shared connection breaks
 * a blocked read, whose IOException is then reported as an interruption. In both cases the partial
 * file is deleted. A non-200 answer fails before the file is created.
 */
package com.caltevik.jed.utils;

import com.caltevik.utils.CommonListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies an HTTP resource into a local file, creating its folder, telling the listener its length and the bytes read
 * so far. interrupt() stops the running download with a DownloadInterruptedException.
 */
public class Downloader {

	public static class DownloadInterruptedException extends Exception {
		private static final long serialVersionUID = -2969516478216235327L;
	}

	private volatile boolean interrupted;

	private volatile HttpURLConnection connection;

	public void download(File file, String url, CommonListener listener) throws Exception {
		if (listener == null) {
			listener = new CommonListener();
		}
		// The flag is cleared at the start, so an interrupt() made before this call is forgotten.
		interrupted = false;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Published before the response is awaited, so interrupt() can disconnect even during
		// getResponseCode.
		connection = conn;
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			// HttpURLConnection gives -1 when the server sends no length, and the listener
			// receives that as is.
			listener.start(conn.getContentLength());
			InputStream in = conn.getInputStream();
			file.getAbsoluteFile().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				int len;
				while (!interrupted && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					listener.progress(count);
				}
			} finally {
				out.close();
				in.close();
			}
			if (interrupted) {
				file.delete();
				throw new DownloadInterruptedException();
			}
			listener.end();
		} catch (IOException e) {
			// An interrupt that broke a blocking read surfaces here as an IOException; with the
			// flag set it is reported as DownloadInterruptedException instead.
			if (interrupted) {
				file.delete();
				throw new DownloadInterruptedException();
			}
			throw e;
		} finally {
			conn.disconnect();
			// Cleared so a later interrupt() does not touch a finished connection.
			connection = null;
		}
	}

	public void interrupt() {
		interrupted = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
