/*
 * Drives the local steps of installing one data version: creating its folder, checking free space,
 * merging downloaded parts into one zip, checking that zip's CRC, unzipping it and writing a
 * descriptor. Every path is the work folder from InstallConfiguration plus the version's name,
 * "<shortName>-<version>", and the folder getters create missing directories as a side effect.
 * Merge and unzip report progress through ListenerAdapter, which forwards events only while the
 * manager is running. Failures become InstallException codes.
 */
package com.caltevik.jed.install;

import com.caltevik.jed.utils.OSUtils;
import com.caltevik.utils.CRCUtils;
import com.caltevik.utils.CommonListener;
import com.caltevik.utils.FileUtils;
import com.caltevik.utils.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Installer {
	
	public static final String DESCRIPTOR_NAME = "descriptor";
	
	VersionInfo versionInfo;
	InstallManagerImpl manager;
	InstallConfiguration config;
	
	public Installer(InstallManagerImpl manager, InstallConfiguration config,
			VersionInfo versionInfo) {
		super();
		this.versionInfo = versionInfo;
		this.manager = manager;
		this.config = config;
	}

	/**
	 * Any RuntimeException from the recursive delete becomes DELETE_FOLDER_FAILED.
	 */
	public void deleteFolder(File folder) throws InstallException {
		try {
			FileUtils.deleteDir(folder);
		} catch (RuntimeException e) {
			throw new InstallException(InstallException.InstallCode.DELETE_FOLDER_FAILED);
		}
	}

	/**
	 * The version argument is used as the folder name unchanged, and a folder that already exists
	 * counts as success.
	 */
	public void createFolder(String version, InstallListener listener) throws InstallException {
		listener.start(InstallStep.PREPARE, 1);

		File dataFolder = new File(config.getWorkFolder(), getFolderName(version));
		if (!dataFolder.exists()) {
			if (!dataFolder.mkdirs()) {
				throw new InstallException(InstallException.InstallCode.CREATE_FOLDER_FAILED);
			}
		}
		listener.progress(1);
	}

	/**
	 * Compares the file's CRC with the whole-file CRC that VersionFileParser stores from the info
	 * file.
	 */
	public void checkCRC(File file, InstallListener listener) throws InstallException {
		listener.start(InstallStep.VALIDATE_FULL, 1);
		long crc = CRCUtils.getCRC(file);
		long expected = versionInfo.getCrc();
		if (crc != expected) {
			throw new InstallException(InstallException.InstallCode.FULL_FAILED);
		}
	}

	public void checkStorage() throws InstallException {
		long availableSpace = OSUtils.getFreeSize();
		// Both sizes are summed and then divided by 1024 before the comparison; for example,
		// 3,000,000 + 1,000,000 gives 3906.
		long neededSpace = (versionInfo.getExplodedSize() + versionInfo.getDownloadSize())/1024;
		if (availableSpace<neededSpace) {
			throw new InstallException(InstallException.InstallCode.CREATE_FILE_FAILED);
		} 
	}

	public File merge(File[] files, InstallListener listener) throws InstallException {
		try {
			// getJedZipFile throws RuntimeException if the temp folder can't be made, and the
			// catch below maps that to MERGE_FAILED as well.
			File outFile = getJedZipFile();
			FileUtils.mergeFiles(files, outFile,
					new ListenerAdapter(manager, listener, InstallStep.MERGE_PARTS));
			return outFile;
		} catch (Exception e) {
			throw new InstallException(InstallException.InstallCode.MERGE_FAILED, e);
		}
	}

	public void unzip(File jedZipFile, InstallListener listener) throws InstallException {
		try {
			ZipUtils.unzip(jedZipFile,
					getUnzipFolder(),
					new ListenerAdapter(manager, listener, InstallStep.UNZIP));
		} catch (Exception e) {
			throw new InstallException(InstallException.InstallCode.FULL_FAILED, e);
		}
	}

	public void touch() throws InstallException {
		try {
			File file = getDoneFile();
			// FileWriter writes from the start of the file, so the descriptor holds only this one
			// line.
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			try {
				// Written as type;name;shortName;version;explodedSize, for example
				// "1;Name;abc;2;1234".
				String dataInfo = versionInfo.getDataType()+";"+
				versionInfo.getDataName()+";"+
				versionInfo.getDataShortName()+";"+
				versionInfo.getDataVersion()+";"+
				versionInfo.getExplodedSize();
				fw.append(dataInfo);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			throw new InstallException(InstallException.InstallCode.CREATE_FILE_FAILED);
		}
	}
	
	public File getDoneFile() {
		return new File(getVersionFolder(), DESCRIPTOR_NAME);
	}

	public File getJedZipFile() {
		return new File(getTempFolder(), "jed.zip");
	}

	/**
	 * This is the same folder as getVersionFolder, so the unpacked data and the descriptor share
	 * one directory.
	 */
	public File getUnzipFolder() {
		return getFolder(config.getWorkFolder(), getFolderName());
	}

	public File getVersionFolder() {
		return getFolder(config.getWorkFolder(),
				getFolderName());
	}

	private File getTempFolder() {
		return getFolder(config.getWorkFolder(),
				getFolderName()+".temp");
	}
	
	private String getFolderName() {
		return getFolderName(versionInfo.getName());
	}

	public static String getFolderName(String name) {
		return name;
	}

	/**
	 * Creates the folder when it is missing; a failed mkdirs throws RuntimeException, which only
	 * merge and unzip turn into InstallException.
	 */
	private static File getFolder(File root, String name) {
		File folder = new File(root, name);

		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				throw new RuntimeException("could not create folder: "+folder.getAbsolutePath());
			}
		}
		return folder;
	}

	/**
	 * Bridges the utilities' CommonListener to InstallListener, tagging start with a fixed step;
	 * while manager.isRunning() is false, each event is dropped.
	 */
	private static class ListenerAdapter extends CommonListener {
		InstallManagerImpl manager;
		InstallListener listener;
		InstallStep step;

		public ListenerAdapter(InstallManagerImpl manager,
				InstallListener listener, InstallStep step) {
			this.manager = manager;
			this.listener = listener;
			this.step = step;
		}
		
		@Override
		public void start(long length) {
			if (manager.isRunning()) {
				listener.start(step, length);
			}
		}
		
		@Override
		public void progress(int curr) {
			if (manager.isRunning()) {
				listener.progress(curr);
			}
		}
		
		@Override
		public void end() {
			if (manager.isRunning()) {
				listener.end();
			}
		}
	}
}
