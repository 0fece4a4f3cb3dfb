package com.caltevik.jed.install;

import com.caltevik.jed.JedInfo;
import com.caltevik.jed.utils.OSUtils;

import java.io.File;

/**
 * Configuration for installation
 * 
 */
public class InstallConfiguration {

	private String site;
	private File workFolder;
	/**
	 * Set only by the constructor; setWorkFolder does not update it, so a folder supplied later
	 * still leaves the configuration invalid.
	 */
	private boolean isValid = false;
	private String jedDaoClassName;
	private String userDaoClassName;
	private String ankiDaoClassName;
	private String fpClassName;

	/*
	 * Initialize configuration
	 */
	public InstallConfiguration(){
		// setup site
		setSite(JedInfo.SITE);
		// setup local folder
		File path = OSUtils.getDataFolder();
		// Work folder is set only when the data folder exists, is a directory and is writable;
		// otherwise it stays null and isValid() is false.
		if (path != null && path.isDirectory() && path.canWrite()){
			// The "jed" subfolder is only named here, not created.
			setWorkFolder(new File(path, "jed"));
			isValid = true;
		}
		// setup DAO classes
		jedDaoClassName = JedInfo.DATA_DAO;
		userDaoClassName = JedInfo.USER_DAO;
		ankiDaoClassName = JedInfo.ANKI_DAO;
		fpClassName = JedInfo.FILE_PROVIDER;
	}

	/**
	 * @return true if the config is valid
	 */
	public boolean isValid(){
		return isValid;
	}

	/**
	 * @return the web site
	 */
	public String getSite() {
		return site;
	}

	/**
	 * Web site.
	 * 
	 * @param site the download site
	 */
	public void setSite(String site) {
		this.site = site;
	}


	/**
	 * @param workFolder the folder to store data and versions
	 */
	public void setWorkFolder(File workFolder) {
		this.workFolder = workFolder;
	}

	/**
	 * @return name of the class used to do data for users
	 */
	public String getUserDaoClassName() {
		return userDaoClassName;
	}


	/**
	 * @param userDaoClassName name of the class used to do user data
	 */
	public void setUserDaoClassName(String userDaoClassName) {
		this.userDaoClassName = userDaoClassName;
	}

	/**
	 * @return name of the class used to do anki data
	 */
	public String getAnkiDaoClassName() {
		return ankiDaoClassName;
	}


	/**
	 * @param ankiDaoClassName name of the class used to do anki data
	 */
	public void setAnkiDaoClassName(String ankiDaoClassName) {
		this.ankiDaoClassName = ankiDaoClassName;
	}


	/**
	 * @return name of the class used to do jed data for all versions i.e.
	 * external data
	 */
	public String getJedDaoClassName() {
		return jedDaoClassName;
	}


	/**
	 * @param daoClassName name of the class used to do jed data
	 */
	public void setJedDaoClassName(String daoClassName) {
		this.jedDaoClassName = daoClassName;
	}

	/**
	 * @return name of the class used to fetch remote files
	 */
	public String getFileProviderClassName() {
		return fpClassName;
	}

	/**
	 * @param fpClassName name of the class used to fetch files
	 */
	public void setFileProviderClassName(String fpClassName) {
		this.fpClassName = fpClassName;
	}

	/**
	 * @return the workFolder
	 */
	public File getWorkFolder() {
		return workFolder;
	}


}
