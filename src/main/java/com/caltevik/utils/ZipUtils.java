/*
 * Archives a directory tree and extracts archives. zip walks the tree breadth-first with a queue
 * and names each entry by its path relative to the root. unzip writes each entry under a
 * destination, skips any that resolve outside it, and reports progress to a listener. Both stream
 * data through one 1024-byte copy loop; zip prints its errors, while unzip throws them.
 */
package com.caltevik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static void zip(File dirObj, File outFile) {
		ZipOutputStream zout = null;
		try {
			URI base = dirObj.toURI();
			LinkedList<File> queue = new LinkedList<File>();
			queue.addLast(dirObj);
			zout = new ZipOutputStream(new FileOutputStream(outFile));
			while (!queue.isEmpty()) {
				dirObj = queue.removeFirst();
				for (File kid : dirObj.listFiles()) {
					// Relativizing URIs gives '/'-separated names, so root /data and file
					// /data/a/b.txt yield "a/b.txt"; the root itself gets no entry.
					String name = base.relativize(kid.toURI()).getPath();
					if (kid.isDirectory()) {
						queue.addLast(kid);
						name = name.endsWith("/") ? name : name + "/";
						zout.putNextEntry(new ZipEntry(name));
					} else {
						zout.putNextEntry(new ZipEntry(name));
						copy(kid, zout);
						zout.closeEntry();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zout != null) {
				try {
					zout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closes only the input; the zip stream stays open for the next entry.
	 */
	private static void copy(File file, OutputStream out) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
	}

	private static final void copy(InputStream in, OutputStream out)
			throws Exception {
		byte[] buffer = new byte[1024];
		while (true) {
			int len = in.read(buffer);
			if (len == -1) {
				break;
			}
			out.write(buffer, 0, len);
		}
	}

	/**
	 * start receives the entry count, and progress receives the running count after every entry,
	 * skipped ones included; end is reached only if no exception is thrown.
	 */
	public static void unzip(File archive, File destinationDir, CommonListener listener)
			throws Exception {
		if(listener == null){
			listener = new CommonListener();
		}
		destinationDir.mkdirs();
		// The trailing separator stops a sibling such as "/out2" from passing the prefix check for
		// "/out".
		String destinationPath = destinationDir.getCanonicalPath() + File.separator;
		ZipFile zFile = new ZipFile(archive);
		try {
			int number = zFile.size();
			listener.start(number);
			int count = 0;
			for (Enumeration<? extends ZipEntry> e = zFile.entries(); e
					.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File newEntry = new File(destinationDir, entry.getName());
				if (!newEntry.getCanonicalPath().startsWith(destinationPath)) {
					// entries that would land outside the destination are skipped
				} else if (entry.isDirectory()) {
					newEntry.mkdirs();
				} else {
					newEntry.getParentFile().mkdirs();
					// createNewFile returns false for a file that already exists, which is then
					// left untouched.
					if (newEntry.createNewFile()) {
						FileOutputStream fos = new FileOutputStream(newEntry);
						try {
							InputStream is = zFile.getInputStream(entry);
							try {
								copy(is, fos);
							} finally {
								is.close();
							}
							fos.flush();
						} finally {
							fos.close();
						}
					}
				}
				count++;
				listener.progress(count);
			}
		} finally {
			zFile.close();
		}
		listener.end();
	}
}
