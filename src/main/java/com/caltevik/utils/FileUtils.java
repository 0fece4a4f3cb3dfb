package com.caltevik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the stream into the file, creating its folder, and closes the stream. A failure is
	 * thrown unchecked.
	 */
	public static void copy(InputStream in, File to) {
		try {
			File parent = to.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out, null, 0);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void copy(File from, File to) {
		try {
			copy(new FileInputStream(from), to);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the bytes copied; the listener hears the running total.
	 */
	private static long copy(InputStream in, OutputStream out, CommonListener listener, long done)
			throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			done += len;
			if (listener != null) {
				listener.progress((int) done);
			}
		}
		return done;
	}

	/**
	 * Deletes the folder with all it holds; a missing folder is no error.
	 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		if (dir.exists() && !dir.delete()) {
			throw new RuntimeException("could not delete " + dir.getAbsolutePath());
		}
	}

	/**
	 * Joins the files in order into one; the listener's length is their total size.
	 */
	public static void mergeFiles(File[] files, File outFile, CommonListener listener) throws IOException {
		long length = 0;
		for (File f : files) {
			length += f.length();
		}
		listener.start(length);
		OutputStream out = new FileOutputStream(outFile);
		try {
			long done = 0;
			for (File f : files) {
				InputStream in = new FileInputStream(f);
				try {
					done = copy(in, out, listener, done);
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
		listener.end();
	}

	/**
	 * The file's UTF-8 text, or null when it can't be read.
	 */
	public static String readFileAsString(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int len = in.read(data, read, data.length - read);
					if (len == -1) {
						break;
					}
					read += len;
				}
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
