/*
 * An NIOFSDirectory whose directory File reports its absolute path as its canonical path, so
 * canonical lookups through it resolve no symbolic links.
 */
package com.caltevik.jed.search;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.lucene.store.LockFactory;
import org.apache.lucene.store.NIOFSDirectory;

public class MyNIOFSDirectory extends NIOFSDirectory {

	public MyNIOFSDirectory(File path, LockFactory lockFactory) throws IOException {
		super(new MyFile(path.toURI()), lockFactory);
		// Wraps the field again after the superclass constructor has set it, so the field holds a
		// MyFile.
		super.directory = new MyFile(super.directory.toURI());
	}
	
	@Override
	public String getLockID() {
		// Wraps the directory again if a plain File has replaced it before the lock ID is built.
		if (!(super.directory instanceof MyFile)) {
			if (super.directory!=null) {
				super.directory = new MyFile(super.directory.toURI());
			}
		}
		return super.getLockID();
	}

	// File whose canonical path is its absolute path
	private static class MyFile extends File {

		private static final long serialVersionUID = -6164861727879210188L;

		public MyFile(URI uri) {
			super(uri);
		}

		@Override
		public String getCanonicalPath() throws IOException {
			return super.getAbsolutePath();
		}
	}
}
