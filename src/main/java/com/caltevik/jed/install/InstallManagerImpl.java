package com.caltevik.jed.install;

import com.caltevik.jed.JedInfo;
import com.caltevik.utils.CRCUtils;
import com.caltevik.utils.CommonListener;
import com.caltevik.utils.FileUtils;
import com.caltevik.utils.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps the known versions by name and installs each one under the work folder. Config and file
 * provider must be set before any call.
 */
public class InstallManagerImpl implements InstallManager {
	private static final String URL_SEP = "/";
	public static final String ANKI_FILE = "akbase";
	private InstallConfiguration config;

	private FileProvider fileProvider;

	// install name indicating which version is being installed (name as in list version)
	private volatile String running = null;

	// for all versions
	private Map<String, VersionInfo> versionsByName = new HashMap<String, VersionInfo>();

	/**
	 * Created for each install and counted down in its finally block; interrupt() waits on it so
	 * it returns only after the install has unwound.
	 */
	private CountDownLatch doneSignal;

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#getConfig()
	 */
	@Override
	public InstallConfiguration getConfig() {
		return config;
	}


	public void setConfig(InstallConfiguration config) {
		this.config = config;
	}


	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#uninstall(java.lang.String)
	 */
	@Override
	public void uninstall(String name) throws InstallException{
		// interrupt if currently installing
		interrupt();
		if (Thread.currentThread().isInterrupted()){
			throw new InstallException(InstallException.InstallCode.INTERRUPTED);
		}

		// interrupt() runs first so a running install has stopped before its folders are deleted.
		FileUtils.deleteDir(getVersionFolder(name));
		FileUtils.deleteDir(getTempFolder(name));
		VersionInfo versionInfo = getVersion(name);
		if (versionInfo != null){
			versionInfo.setInstalled(false);
		}

	}

	/*
	 * @param name
	 * @return the working folder for the current version
	 */
	private File getTempFolder(String name) {
		// Downloaded parts live here, next to the version folder with a ".temp" suffix.
		return new File(config.getWorkFolder(), Installer.getFolderName(name) + ".temp");
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#getVersionFolder(java.lang.String)
	 */
	@Override
	public File getVersionFolder(String name) {
		return new File(config.getWorkFolder(), Installer.getFolderName(name));
	}

	/**
	 * @param name version to load
	 * @return full path to installed version /mnt/sdcard/.jed/iweny/jed
	 */
	public String getJedDaoConfig(String name){
		return new File(getVersionFolder(name), "jed").getAbsolutePath();
	}

	/**
	 * @param name version to load
	 * @return full path to installed version /mnt/sdcard/.jed/iweny/akbase
	 */
	public File getEmptyAnkiFile(String name){
		return new File(getVersionFolder(name), ANKI_FILE);
	}

	/*
	 * Creates at init a file that will be used as a list of versions.
	 */
	private void createLocalVersionsFile() throws InstallException{

		try {
			File workFolder = config.getWorkFolder();

			File infoFile = new File(workFolder, Installer.getFolderName(JedInfo.VERSION));
			// An existing file is kept; the bundled default is copied only when none exists.
			if (infoFile.exists()){
				return;
			}
			
			// create a default info file for all versions
			InputStream from = InstallManagerImpl.class.getResourceAsStream("default.properties");

			FileUtils.copy(from, infoFile);
		} catch (Exception e) {
			throw new InstallException(InstallException.InstallCode.CREATE_FILE_FAILED, e);
		}
	}


	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#updateVersions(boolean)
	 */
	@Override
	public synchronized void updateVersions(boolean connect) throws InstallException{

		// override true: a successfully parsed file replaces the local copy.
		updateAllVersionInfo(true, connect);
	}

	/*
	 * Reloads all versions info, from the local file or from Internet,
	 * and replaces the known versions with it.
	 */
	private synchronized void updateAllVersionInfo(boolean override, boolean download) throws InstallException{
		// A new parser starts undone, so doGetFile never short-circuits here.
		AllVersionFileParser parser = new AllVersionFileParser(JedInfo.SITE, JedInfo.VERSION, config.getWorkFolder());
		doGetFile(parser, override, download);
		
		// set info
		Set<VersionInfo> versions = parser.getVersions();
		// Cleared only after doGetFile returns; a failed fetch or parse throws first and the
		// previous versions stay known.
		versionsByName.clear();
		for(VersionInfo versionInfo : versions){
			versionsByName.put(versionInfo.getName(), versionInfo);
		}
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#init()
	 */
	@Override
	public synchronized void init() throws InstallException{

		// Loads only while no version is known; if the file had no valid line, every call reads it
		// again.
		if (versionsByName.isEmpty()){
			// need local 'list versions' file
			createLocalVersionsFile();
			// Local file only, never the network.
			updateAllVersionInfo(false, false);
		}

	}

	/*
	 * Returns a version from installed descriptor.
	 * 
	 * @param infoFile descriptor file
	 * @return the version obtained from the descriptor or null
	 */
	private VersionInfo getVersion(File infoFile){
		// Descriptor format is type;name;shortName;version;explodedSize. Returns null if the file
		// gives no string or does not have 5 fields. Non-numeric type or size throws
		// NumberFormatException.
		VersionInfo copyInfo = null;
		String infoString = FileUtils.readFileAsString(infoFile);
		if (infoString == null){
			return copyInfo;
		}
		String[] info = infoString.split(";");

		// only descriptors with all 5 fields are read
		if (info.length == 5){
			// check if a new version is available
			String key = info[2] + "-" + info[3];
			VersionInfo versionInfo = versionsByName.get(key);
			if (versionInfo == null){
				// obsolete, no way to update the data
				copyInfo = new VersionInfo();
				copyInfo.setObsolete(true);

			} else {
				// always clone to avoid caching problem
				copyInfo = new VersionInfo(versionInfo);
				copyInfo.setObsolete(false);
			}
			copyInfo.setInstalled(true);

			// setup the copy
			copyInfo.setDataType(Integer.parseInt(info[0]));
			copyInfo.setDataName(info[1]);
			copyInfo.setDataShortName(info[2]);
			copyInfo.setDataVersion(info[3]);
			copyInfo.setExplodedSize(Integer.parseInt(info[4]));
		}
		return copyInfo;
	}
	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#listVersions()
	 */
	@Override
	public synchronized List<VersionInfo> listVersions() throws InstallException{
		File workFolder = config.getWorkFolder();

		// Only subdirectories are candidates; plain files in the work folder are skipped.
		File[] folders = workFolder.listFiles(new FilenameFilter(){

			/*
			 * (non-Javadoc)
			 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
			 */
			@Override
			public boolean accept(File dir, String name) {
				File f = new File(dir, name);
				return f.isDirectory();
			}
		});

		List<VersionInfo> versions = new ArrayList<VersionInfo>();
		// listFiles returns null if the work folder cannot be listed; the result then holds only
		// versions not installed.
		if (folders != null){
			for(File f : folders){
				// read descriptor if exists
				File infoFile = new File(f, Installer.DESCRIPTOR_NAME);
				VersionInfo versionInfo = getVersion(infoFile);
				if ( versionInfo != null){
					versions.add(versionInfo);
				}
			}
		}

		// add remaining non installed versions if any
		Collection<VersionInfo> allVersions = versionsByName.values();
		for(VersionInfo versionInfo : allVersions){
			// Relies on VersionInfo.equals to drop known versions already listed from a
			// descriptor.
			if (!versions.contains(versionInfo)){
				VersionInfo info = new VersionInfo(versionInfo);
				info.setObsolete(false);
				info.setInstalled(false);
				versions.add(info);
			}
		}


		// Order comes from VersionInfo's natural ordering.
		Collections.sort(versions);
		return versions;
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#updateVersion(java.lang.String)
	 */
	@Override
	public void updateVersion(String name)
			throws InstallException{

		doUpdateVersion(name, true);
	}

	public void doUpdateVersion(String name, boolean download)
			throws InstallException {
		// Unknown names are ignored silently.
		VersionInfo versionInfo = versionsByName.get(name);
		// version has to exist though download might fail after checking it exists
		if (versionInfo != null){
			// from now, we consider everything as all right if
			// the version is installed and there is no way to update it

			boolean installed = isInstalled(versionInfo);
			if (installed && !download){
				if (!versionInfo.isLoaded()){
					// will load version from disk only
					getVersion(name);
				}
			} else {
				File folder = getTempFolder(name);
				// override false: an existing local version file is reused; it is fetched only
				// when missing and download is true.
				doGetFile(new VersionFileParser(versionInfo, folder), false, download);
				// Restores the installed flag read from disk before the fetch, whatever the parse
				// set.
				versionInfo.setInstalled(installed);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#getVersion(java.lang.String)
	 */
	@Override
	public VersionInfo getVersion(String name){

		VersionInfo versionInfo = versionsByName.get(name);

		// installed descriptor has priority over the known version
		if (versionInfo != null){
			File vFolder = getVersionFolder(name);
			if (vFolder.exists()){
				// use this version as it is installed
				File infoFile = new File(vFolder, Installer.DESCRIPTOR_NAME);
				VersionInfo vi = getVersion(infoFile);
				if (vi != null){
					versionInfo = vi;
				}
			}
		}
		return versionInfo;
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#isInstalled(com.caltevik.jed.install.VersionInfo)
	 */
	@Override
	public boolean isInstalled(VersionInfo versionInfo){
		boolean installed = false;
		if (versionInfo != null){
			File f = getVersionFolder(versionInfo.getName());
			// A version counts as installed exactly when its folder holds a descriptor file.
			installed = new File(f, Installer.DESCRIPTOR_NAME).exists();
		}
		return installed;
	}

	/**
	 * @return true if a version is currently installing
	 */
	public boolean isRunning() {
		return running != null;
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#getInstallingName()
	 */
	@Override
	public String getInstallingName() {
		return running;
	}


	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#interrupt()
	 */
	@Override
	public void interrupt() {
		// interrupting may affect all sub calls eg download
		running = null;
		// Clearing running first makes isRunning() false, so the download loops stop; the download
		// is then cut so the install can reach its finally block.
		fileProvider.interrupt();
		try {
			CountDownLatch signal = doneSignal;
			if (signal != null){
				// Returns at once when no install has started; after a finished install the latch
				// is already at zero. A latch of an install started since then is kept.
				signal.await();
				if (doneSignal == signal){
					doneSignal = null;
				}
			}
		} catch (InterruptedException e) {
			// Kept, so that the caller knows the install may still be running.
			Thread.currentThread().interrupt();
		}
	}


	public void setFileProvider(FileProvider fileProvider) {
		this.fileProvider = fileProvider;
	}

	/*
	 * Gets a file and hands its content to the given parser.
	 * 
	 * The local file is used if it exists and override is false, or if
	 * download is false; otherwise the file is fetched from Internet.
	 * If the parser is done and override is set, the fetched file replaces
	 * the local one.
	 *  
	 * @param parser to use (get/parse) a type of file
	 * @param override if a local file exists it will be overriden by the one coming from Internet
	 * @param download if true the file may be fetched from Internet
	 */
	private synchronized void doGetFile(FileParser parser, boolean override, boolean download) throws InstallException{
		if (parser == null){
			throw new IllegalArgumentException("FileParser cannot be null!");
		}

		// if done short circuit
		if (parser.isDone()){
			return;
		}

		// One shared temp file in the work folder; this method is synchronized so calls cannot
		// overwrite each other's copy.
		File tempFile = new File(config.getWorkFolder(), "tmp");
		File infoFile = parser.getFile();
		// Evaluated as (exists && !override) || !download; with download false the local file is
		// copied even if it does not exist.
		if (infoFile.exists() && !override || !download) {
			// work on a copy of the local file
			FileUtils.copy(infoFile, tempFile);
		} else {
			String uri = parser.getUri();
			try {
				fileProvider.getFile(uri, tempFile, null);
			} catch (FileProvider.InterruptedRuntimeException e) {
				throw new InstallException(InstallException.InstallCode.INTERRUPTED);
			} catch (Exception e) {
				throw new InstallException(InstallException.InstallCode.MISSING_INFO_FAILED, e);
			}
		}

		try {
			String content = FileUtils.readFileAsString(tempFile);
			parser.parse(content );
			// cache the obtained content for a next time
			if (parser.isDone() && override){
				FileUtils.copy(tempFile, infoFile);
			}
		} catch (Exception e) {
			// The parser decides; AllVersionFileParser always rethrows as VERSIONS_NOT_AVAILABLE.
			// The temp file is deleted either way.
			parser.handle(e);
		} finally {
			tempFile.delete();
		}
	}

	/* (non-Javadoc)
	 * @see com.caltevik.jed.install.InstallManager#install(java.lang.String, com.caltevik.jed.install.InstallListener)
	 */
	@Override
	public synchronized void install(String name, InstallListener l) throws InstallException {

		// Set before the latch exists, so interrupt() in between may see a null latch and not
		// wait.
		running = name;
		CountDownLatch signal = new CountDownLatch(1);
		doneSignal = signal;

		try {
			VersionInfo versionInfo = getVersion(name);
			if (versionInfo == null){
				throw new InstallException(InstallException.InstallCode.UNKNOWN_VERSION);
			}

			Installer installer = new Installer(this, config, versionInfo);
			// check that installation was downloaded
			if (!versionInfo.isLoaded()){
				throw new InstallException(InstallException.InstallCode.MISSING_INFO_FAILED);
			}

			InstallListener listener;
			if (l == null){
				listener = new InstallListener();
			} else {
				listener = l;
			}
			// install only if not already done
			if (!installer.getDoneFile().exists()){
				installer.deleteFolder(new File(config.getWorkFolder(), "1.0"));
				installer.deleteFolder(new File(config.getWorkFolder(), "1.1"));

				// prepare install phase: create folder and check we have enough free space
				installer.createFolder(name, listener);
				// Space is checked before any part is downloaded.
				installer.checkStorage();

				// download files but do not override if a correct file is found on storage
				File[] files = downloadParts(name, listener);
				// merge files
				File jedZipFile = installer.merge(files, listener);

				// The merged archive must pass its CRC before it is extracted.
				installer.checkCRC(jedZipFile, listener);
				// The done flag is written only after extraction, so an interrupted install leaves
				// none and starts again next time.
				installer.unzip(jedZipFile, listener);
				// write flag to remember this version was installed
				installer.touch();
				// finally delete temp folder
				installer.deleteFolder(getTempFolder(name));
			}
			versionInfo.setInstalled(true);
			listener.end();
		} finally {
			// Runs on failure too, so interrupt() waiters are always released.
			running = null;
			signal.countDown();
		}
	}

	/*
	 * Get file from Internet. If a valid file already exists on the storage,
	 * it will be used instead.
	 * 
	 * @param name version install name
	 * @param listener can be used to receive progress (started from 0)
	 * @return all parts of zipped file
	 * @throws exception if anything gone wrong
	 */
	private File[] downloadParts(String name, InstallListener listener) throws InstallException{

		VersionInfo versionInfo = getExistingVersionInfo(name);

		int number = versionInfo.getNumber();
		String baseUrl = versionInfo.getSite() + URL_SEP + versionInfo.getName() + URL_SEP;

		// Progress total is the whole download size, not the part count.
		listener.start(InstallStep.GET_PART, versionInfo.getDownloadSize());
		File[] files = new File[number];
		for(int i = 0; i < number && isRunning(); i++){
			// Progress base for part i is i * partSize; e.g. with 1000-byte parts, part 2 starts
			// at 2000.
			files[i] = downloadPart(name, baseUrl, i, i * versionInfo.getPartSize(), listener);
		}
		// An interrupt between two parts ends the loop early.
		checkInterrupted();

		return files;
	}

	private File downloadPart(String name, String baseUrl, int index, int already, InstallListener listener)
			throws InstallException{
		checkInterrupted();
		listener.progress(already);

		VersionInfo versionInfo = getExistingVersionInfo(name);

		NumberFormat nf = StringUtils.getNumberFormat(versionInfo.getNumber());
		// Same name for the remote URL and the local part file.
		String fileName = nf.format(index);
		String url = baseUrl + fileName;

		File file = new File(getTempFolder(name), fileName);

		// indicates if we need to do a new file
		boolean isNew = !file.exists();
		// existing file
		if (!isNew){ 
			// check size crc
			try {
				// check according to crc hash  
				checkValidity(name, file, index, listener);
			} catch (Exception e) {
				// delete abnormal file
				if (!file.delete()){
					// Failing to delete an invalid part aborts, since it could not be replaced.
					throw new InstallException(InstallException.InstallCode.DELETE_FILE_FAILED);
				}
				isNew = true;
			}
		}

		if (isNew){
			download(file, url, index, already, listener);
			// check crc & size
			checkValidity(name, file, index, listener);
		}
		return file;
	}

	public void checkValidity(String name, File file, int index, InstallListener listener) throws InstallException{
		VersionInfo versionInfo = getExistingVersionInfo(name);
		// check size
		int expectedLength;
		// Every part but the last must be exactly partSize; the last must be leftSize. E.g. 3
		// parts: indexes 0 and 1 use partSize, index 2 uses leftSize.
		if (index != versionInfo.getNumber() - 1){
			expectedLength = versionInfo.getPartSize();
		} else {
			expectedLength = versionInfo.getLeftSize();
		}
		if (file.length() != expectedLength){
			// The part index is kept so getPart() tells which part failed.
			throw new InstallException(InstallException.InstallCode.DOWNLOAD_FILE_FAILED, index);
		}
		// check crc
		long crc = CRCUtils.getCRC(file);
		// getCrcs() needs one entry for each part index.
		long expected = versionInfo.getCrcs()[index];
		if (crc != expected){
			throw new InstallException(InstallException.InstallCode.DOWNLOAD_FILE_FAILED, index);
		}
	}
	/*
	 * @throws InstallException if current installation was interrupted
	 */
	private void checkInterrupted() throws InstallException {
		if (!isRunning()){
			throw new InstallException(InstallException.InstallCode.INTERRUPTED);
		}
	}

	/*
	 * 
	 * @param name
	 * @return not null version info associated to given version name or exception
	 * @throws InstallException
	 */
	private VersionInfo getExistingVersionInfo(String name) throws InstallException {
		VersionInfo versionInfo = versionsByName.get(name);
		if (versionInfo == null){
			throw new InstallException(InstallException.InstallCode.UNKNOWN_VERSION);
		}
		return versionInfo;
	}


	/*
	 * Download a remote url into a local file.
	 * 
	 * @param file where to download
	 * @param url remote url to fetch
	 * @param index number for error
	 * @param already number of bytes already downloaded from previous parts depending on the case
	 * @param listener can be used to receive progress (caller started it already), total size is the version total size
	 * @throws InstallException is an error occurred
	 */
	private void download(File file, String url, final int index, final int already, final InstallListener listener) throws InstallException {
		try {
			fileProvider.getFile(url, file, new CommonListener(){

				// Progress is recorded only here; the install listener hears it at the start and
				// end of each part.
				int count = 0;

				@Override
				public void start(long length) {
					listener.progress(already);
				}

				@Override
				public void progress(int curr) {
					count = already + curr;
				}

				@Override
				public void end() {
					listener.progress(count);
				}
			});
		} catch (FileProvider.InterruptedRuntimeException e) {
			// Interruption keeps its own code instead of counting as a failed part.
			throw  new InstallException(InstallException.InstallCode.INTERRUPTED);
		} catch (Exception e) {
			e.printStackTrace();
			throw  new InstallException(InstallException.InstallCode.DOWNLOAD_FILE_FAILED, index);
		}

	}
}
