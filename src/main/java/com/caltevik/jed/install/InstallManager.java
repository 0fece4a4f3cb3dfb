package com.caltevik.jed.install;

import java.io.File;
import java.util.List;

/**
 * Responsible for installing/uninstalling the application.
 */
public interface InstallManager {
	
	/**
	 * @return the configuration
	 */
	InstallConfiguration getConfig();

	
	/**
	 * Uninstalls a version of the application
	 *  
	 * @param versionName version to uninstall
	 * @throws InstallException if any error occurred
	 */
	void uninstall(String versionName) throws InstallException;

	
	
	/**
	 * Update all versions info.
	 * 
	 * @param connect if true access internet resources
	 * @throws InstallException if any error occurred
	 */
	void updateVersions(boolean connect) throws InstallException;


	/**
	 * Makes available all versions info on local storage. 
	 * 
	 * @throws InstallException if any error occurred
	 */
	void init() throws InstallException;
	
	
	/**
	 * @return known versions information
	 * @throws InstallException if any error occurred
	 */
	List<VersionInfo> listVersions() throws InstallException;


	/**
	 * Updates a version from Internet.
	 * 
	 * @param versionName version name to update
	 * @throws InstallException if any error occurred
	 */
	void updateVersion(String versionName) throws InstallException;

	/**
	 * @param versionName a name
	 * @return corresponding version info or null
	 */
	VersionInfo getVersion(String versionName);
	
	/**
	 * Check if a version is installed.
	 * 
	 * @param version the version
	 * @return true if current version is installed
	 */
	boolean isInstalled(VersionInfo version);

	/**
	 * @return install name running or null
	 */
	String getInstallingName();
	
	/**
	 * Interrupts installing or updating versions.
	 */
	void interrupt();
	
	/**
	 * Installs a version of the application.
	 * 
	 * Uses a listener (ignored if null) to follow progress/results.
	 * 
	 * @param versionName install name
	 * @param l listener for step progress
	 * @throws InstallException if any error occurred
	 */
	void install(String versionName, InstallListener l) throws InstallException;

	/**
	 * @param versionName install name shortname-version e.g. iweny-1.1
	 * @return folder for given installation name
	 */
	File getVersionFolder(String versionName);
}
