package com.caltevik.jed.install;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * This class parses the 'all version' file, located at
 * site/version.info
 */
public class AllVersionFileParser implements FileParser {

	private static final String URL_SEP = "/";
	private static final String URL_SUFFIX = ".info";
	
	// versions read from the file, null until parsed
	private Set<VersionInfo> versions = null;
	private String uri;
	private File folder;
	private String appVersion;

	/**
	 * @param site Download site for data
	 * @param version e.g. 1
	 * @param folder where to store info 
	 */
	public AllVersionFileParser(String site, String version, File folder){
		// Remote name is the site, "/", the version and ".info"; e.g. site S and version "1" give
		// "S/1.info".
		uri = site + URL_SEP + get(version) + URL_SUFFIX;
		this.folder = folder;
		this.appVersion = version;
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileParser#getFile()
	 */
	@Override
	public File getFile() {
		// The local copy drops the ".info" suffix, so version "1" is stored as folder/1 while it
		// is fetched as 1.info.
		return new File(folder, get(appVersion));
	}

	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileParser#getUri()
	 */
	@Override
	public String getUri() {
		return uri;
	}

	/* 
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileParser#handle(java.lang.Exception)
	 */
	@Override
	public void handle(Exception e) throws InstallException {
		throw new InstallException(InstallException.InstallCode.VERSIONS_NOT_AVAILABLE, e);

	}

	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileParser#isDone()
	 */
	@Override
	public boolean isDone() {
		return versions != null;
	}


	/*
	 * (non-Javadoc)
	 * @see com.caltevik.jed.install.FileParser#parse(java.lang.String)
	 */
	@Override
	public void parse(String content) throws Exception {
		// Rejecting empty content leaves versions null, so isDone() stays false.
		if (content == null || "".equals(content)){
			throw new IllegalArgumentException("Empty content!");
		}
		Set<VersionInfo> result = new HashSet<VersionInfo>();
		// Lines ending in "\r\n" still parse because trim removes the "\r".
		String[] lines = content.split("\n");
		for(String line : lines){
			String[] parts = line.trim().split(";");
			// Only lines with exactly four ';' fields count; others are skipped silently, so a
			// file without one valid line still gives an empty set and counts as done.
			if (parts.length != 4){
				continue;
			}
			VersionInfo vi = new VersionInfo();
			vi.setDataName(parts[0].trim());
			vi.setDataShortName(parts[1].trim());
			vi.setDataVersion(parts[2].trim());
			vi.setSite(parts[3].trim());
			vi.setObsolete(false);
			result.add(vi);
		}
		// Assigned only after the whole loop, so an exception part-way leaves the previous state
		// untouched.
		versions = result;
	}

	/**
	 * @return parsed versions
	 */
	public Set<VersionInfo> getVersions() {
		return versions;
	}

	/**
	 * Returns the version name used in file names; currently the
	 * given version unchanged.
	 * 
	 * @param version true application version
	 * @return version name used for files
	 */
	public static String get(String version){
		return version;
	}
}
