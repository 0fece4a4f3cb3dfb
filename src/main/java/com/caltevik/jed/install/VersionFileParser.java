/*
 * Parses a version's semicolon-separated info file into its VersionInfo, rejecting content whose
 * version or field count doesn't match. The file is named "info", both in the given folder and
 * under the version's URI.
 */
package com.caltevik.jed.install;

import java.io.File;
import java.io.IOException;

public class VersionFileParser implements FileParser {
	private static final int HEADER_SIZE = 8;
	public static final String INFO_FILENAME = "info";
	VersionInfo versionInfo;
	File folder;
	
	public VersionFileParser(VersionInfo versionInfo, File folder) throws InstallException {
		super();
		this.versionInfo = versionInfo;
		this.folder = folder;
		
		// A short name and version are required up front, since getUri and the version check in
		// parse depend on them.
		if (versionInfo==null || folder==null || versionInfo.getDataShortName()==null
				|| versionInfo.getDataVersion()==null) {
			throw new InstallException(InstallException.InstallCode.UNKNOWN);
		}
	}
	

	@Override
	public File getFile() {
		return new File(folder, INFO_FILENAME);
	}
	
	@Override
	public String getUri() {
		// versionInfo.getUri already ends with "/", so this gives site/abc-2/info.
		return versionInfo.getUri() + INFO_FILENAME;
	}

	@Override
	public void handle(Exception e) throws InstallException {
		// IOException maps to PARSE_INFO_FAILED and InstallException is rethrown; any other
		// exception returns without throwing.
		if (e instanceof IOException) {
			throw new InstallException(InstallException.InstallCode.PARSE_INFO_FAILED, e);
		} else if (e instanceof InstallException){
			throw (InstallException)e;
		}
	}

	@Override
	public boolean isDone() {
		return versionInfo.isLoaded();
	}

	@Override
	public void parse(String content) throws Exception {
		// Parsing is skipped once downloadSize is nonzero, and a parsed downloadSize of 0 leaves
		// the info unloaded.
		if (!versionInfo.isLoaded()) {
			try {
				// Fields: 0 type, 2 version, 3 part count, 4 part size, 5 exploded size, 6
				// download size, 7 whole-file CRC, then one CRC per part; field 1 isn't read.
				String[] contents = content.split(";");
				int dataType = Integer.parseInt(contents[0]);
				String dataVersion = contents[2];
				
				String version = versionInfo.getDataVersion();
				if (!version.equals(dataVersion)) {
					throw new RuntimeException("Info version doesn't match SHOULD BE [" + version
							+"] BUT IS [" + dataVersion + "]");
				}
				
				int number = Integer.parseInt(contents[3]);
				int expectedContentsLength = number+HEADER_SIZE;
				if (expectedContentsLength != contents.length) {
					throw new RuntimeException("Info content length doesn't match!");
				}
				
				int partSize = Integer.parseInt(contents[4]);
				long explodedSize = Long.parseLong(contents[5]);
				int downloadSize = Integer.parseInt(contents[6]);
				// Size of the last part: 3 parts of 1000 with a downloadSize of 2500 leave 500.
				int leftSize = downloadSize - (number-1)*partSize;
				long crc = Long.parseLong(contents[7]);
				
				long crcs[] = new long[number];
				for (int i = HEADER_SIZE; i < number+HEADER_SIZE; i++) {
					// trim drops whitespace, such as a trailing newline after the last CRC.
					crcs[i-HEADER_SIZE] = Long.parseLong(contents[i].trim());
				}
				
				versionInfo.setDataType(dataType);
				versionInfo.setPartSize(partSize);
				versionInfo.setNumber(number);
				versionInfo.setDownloadSize(downloadSize);
				versionInfo.setLeftSize(leftSize);
				versionInfo.setExplodedSize(explodedSize);
				versionInfo.setCrc(crc);
				versionInfo.setCrcs(crcs);
				
			} catch (Exception e) {
				// Index, number-format and version-mismatch errors all end up as
				// PARSE_INFO_FAILED.
				throw new InstallException(InstallException.InstallCode.PARSE_INFO_FAILED, e);
			}
		}
	}
	

}
