/*
 * Holds one data version's identity and the part sizes and CRCs read from its info file. Identity
 * is the name "<shortName>-<version>", which equals, hashCode, folder names and the URI all use.
 * Ordering instead uses dataName and dataVersion, so compareTo and equals can disagree. Loaded
 * state is inferred from a nonzero downloadSize, not from a flag.
 */
package com.caltevik.jed.install;

public class VersionInfo implements Comparable<VersionInfo> {
	
	public static final int DATA_TYPE_DICTIONARY = 1;
	
	private static final String URL_SEP = "/";
	private String site;
	private String dataName;
	private String dataShortName;
	private String dataVersion;
	private int partSize;
	private int number;
	private int downloadSize;
	private int leftSize;
	private long explodedSize;
	private long[] crcs;
	private long crc;
	private boolean installed;
	private boolean obsolete;
	private int dataType;

	public VersionInfo() {
		super();
	}

	public VersionInfo(String dataShortName, String dataVersion) {
		super();
		this.dataShortName = dataShortName;
		this.dataVersion = dataVersion;
	}

	/**
	 * Copies each field, but the crcs array is shared with the source rather than duplicated.
	 */
	public VersionInfo(VersionInfo versionInfo) {
		this.site = versionInfo.getSite();
		this.dataName = versionInfo.getDataName();
		this.dataShortName = versionInfo.getDataShortName();
		this.dataVersion = versionInfo.getDataVersion();
		this.partSize = versionInfo.getPartSize();
		this.number = versionInfo.getNumber();
		this.downloadSize = versionInfo.getDownloadSize();
		this.leftSize = versionInfo.getLeftSize();
		this.explodedSize = versionInfo.getExplodedSize();
		this.crcs = versionInfo.getCrcs();
		this.crc = versionInfo.getCrc();
		this.installed = versionInfo.isInstalled();
		this.obsolete = versionInfo.isObsolete();
		this.dataType = versionInfo.getDataType();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean isObsolete() {
		return obsolete;
	}

	public void setObsolete(boolean obsolete) {
		this.obsolete = obsolete;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	/**
	 * True once a nonzero downloadSize has been set, as VersionFileParser does after parsing.
	 */
	public boolean isLoaded() {
		return this.downloadSize != 0;
	}

	/**
	 * Needs dataName and dataVersion; dataShortName isn't checked.
	 */
	public boolean hasInfo() {
		return this.dataName!=null && this.dataVersion!=null;
	}

	public String getDataName() {
		return dataName;
	}

	/**
	 * A null part prints as "null", for example "abc-null" when no version is set.
	 */
	public String getName() {
		return this.getDataShortName() + "-" + this.getDataVersion();
	}

	public long getExplodedSize() {
		return explodedSize;
	}

	public void setDataShortName(String dataShortName) {
		this.dataShortName = dataShortName;
	}

	public String getDataShortName() {
		return dataShortName; 
	}

	public long getCrc() {
		return crc;
	}

	public String getSite() {
		return site;
	}

	public long[] getCrcs() {
		return crcs;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public int getPartSize() {
		return partSize;
	}

	public int getNumber() {
		return number;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public int getLeftSize() {
		return leftSize;
	}

	/**
	 * Ends with a separator, so site "s" and name "abc-2" give "s/abc-2/", to which callers append
	 * file names.
	 */
	public String getUri() {
		return site + URL_SEP + this.getName() + URL_SEP;
	}

	public void setSite(String site) {
		this.site = site;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}
	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * Sets downloadSize, which isLoaded tests.
	 */
	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
	public void setLeftSize(int leftSize) {
		this.leftSize = leftSize;
	}
	public void setExplodedSize(long explodedSize) {
		this.explodedSize = explodedSize;
	}
	public void setCrcs(long[] crcs) {
		this.crcs = crcs;
	}
	public void setCrc(long crc) {
		this.crc = crc;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Only another VersionInfo can be equal, and since instanceof is used, a subclass instance
		// counts too.
		if (obj instanceof VersionInfo) {
			VersionInfo other = (VersionInfo) obj;
			result = this.getName().equals(other.getName());
		}
		return result;
	}

	@Override
	public int hashCode() {
		return this.getName().hashCode();
	}
	
	@Override
	public String toString() {
		// Uses dataName, not the short name, so an unnamed version prints "null 2".
		return this.getDataName() + " " + this.getDataVersion();
	}

	@Override
	public int compareTo(VersionInfo o) {
		// Orders by the toString text, so a null dataName sorts as the letters "null".
		return this.toString().compareTo(o.toString());
	}
}
