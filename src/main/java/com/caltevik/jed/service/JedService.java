/*
 * Keeps one shared instance that builds, caches and tears down the services for the selected
 * dictionary version. setVersion picks an installed dictionary version and first calls stop, which
 * closes the open data access objects and searcher and clears the cached collaborators. The
 * getters then rebuild each collaborator on first use, creating the data access objects and file
 * provider by reflection from class names in the InstallConfiguration. The searcher and the two
 * data access objects require isConfigured to hold and throw otherwise. The radical dictionary,
 * configuration, install manager and stroke order reader are never cleared by stop.
 */
package com.caltevik.jed.service;

import com.caltevik.japanese.Entry;
import com.caltevik.japanese.EntryHeader;
import com.caltevik.japanese.adjectives.AdjectiveForms;
import com.caltevik.japanese.info.CommonInfo;
import com.caltevik.japanese.info.EdictInfo;
import com.caltevik.japanese.kanji.KanjiInfo;
import com.caltevik.japanese.radicals.Radical;
import com.caltevik.japanese.radicals.RadicalDictionary;
import com.caltevik.japanese.verbs.VerbForms;
import com.caltevik.jed.dao.JedDao;
import com.caltevik.jed.dao.UserDao;
import com.caltevik.jed.export.anki.AnkiDao;
import com.caltevik.jed.export.anki.AnkiManager;
import com.caltevik.jed.install.FileProvider;
import com.caltevik.jed.install.InstallConfiguration;
import com.caltevik.jed.install.InstallException;
import com.caltevik.jed.install.InstallListener;
import com.caltevik.jed.install.InstallManager;
import com.caltevik.jed.install.InstallManagerImpl;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.jed.search.LuceneIndexSearcher;
import com.caltevik.jed.search.SearchFilter;
import com.caltevik.jed.search.SearchQuery;
import com.caltevik.jed.search.SearchQueryCache;
import com.caltevik.jed.search.Searcher;
import com.caltevik.jed.utils.JedFilter;
import com.caltevik.utils.SerializeUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

public class JedService {

	/**
	 * Descriptor of the stroke order package; getSODReader uses it to check installation and to
	 * find that package's folder.
	 */
	private static VersionInfo KSOD = new VersionInfo("ksod", "1.0");


	/**
	 * Built eagerly when the class loads, so the constructor and its init calls run once, before
	 * get can return anything.
	 */
	private static JedService instance = new JedService();
	private InstallConfiguration config;

	private RadicalDictionary radicalDictionary;

	private JedDao jedDao;
	private Searcher searcher;
	private Dictionary dictionary;
	private TagManager tagManager;
	private AnkiManager ankiManager;
	private HistoryManager historyManager;


	private UserDao userDao;

	private InstallManagerImpl installManager;
	private VersionInfo versionInfo;


	private SODReader reader;



	/**
	 * Private so that get is the only way to obtain the service, which makes the static init calls
	 * below run a single time.
	 */
	private JedService(){
		// singleton
		radicalDictionary = new RadicalDictionary();
		config = new InstallConfiguration();

		CommonInfo.init();
		EdictInfo.init();
		VerbForms.init();
		AdjectiveForms.init();
	}

	public static JedService get(){
		return instance;
	}



	/**
	 * Select the version given its name
	 * Returns false if the version does not exist or if the version has not been installed
	 * @param version
	 * @return
	 */
    public synchronized boolean setVersion(String version){
    	boolean result;
    	
    	// Selecting the version that is already active returns true without stopping or reopening
    	// anything.
    	if(versionInfo!=null && versionInfo.getName().equals(version)){
    		result = true;
    	}
    	else{
        	try {
    			// getInstallManager may create and init the install manager here; any exception
    			// from it or from getVersion is caught below and yields false.
    			VersionInfo newVersion = getInstallManager().getVersion(version);
    			if(	newVersion!=null && 
    				newVersion.isInstalled() && 
    				newVersion.getDataType() == VersionInfo.DATA_TYPE_DICTIONARY){
    				// stop also sets versionInfo to null, so it must run before the new version is
    				// assigned, or the new choice would be wiped.
    				stop();
    				versionInfo = newVersion;
    				// isConfigured also requires a valid configuration; when it fails, the choice
    				// is not recorded through the user data access object, whose getter opens it.
    				if(isConfigured()){
    					getUserDao().setActual(version);
    				}
    				result=true;
    			}
    			else{
    				result=false;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			result= false;
    		}
    	}

    	return result;
    }



	public synchronized boolean isConfigured(){
		// The lazy getters for the searcher and both data access objects check this first and
		// throw when any of the four conditions fails.
		return config.isValid() && versionInfo!=null && versionInfo.isInstalled() && versionInfo.getDataType()==VersionInfo.DATA_TYPE_DICTIONARY; 
	}

	/**
	 * Each open resource is closed before its field is cleared, so the next getter call reopens it
	 * for whatever version is then selected.
	 */
	public synchronized void stop(){	
		if(jedDao!=null){
			jedDao.close();
		}
		if(searcher!=null){
			searcher.close();
		}
		if(userDao!=null){
			userDao.close();
		}
		
		userDao = null;
		ankiManager = null;
		historyManager = null;
		dictionary = null;
		tagManager = null;
		searcher = null;
        jedDao = null;
        versionInfo = null;
	}
	
	
	/**
	 * Get the number of results available for this filter
	 * @return
	 */
	public int getSize(SearchFilter searchFilter){
		// Through getDictionary and getSearcher this throws JedServiceException when no dictionary
		// version is configured.
		return getDictionary().getSize(searchFilter);
	}

	


	/**
	 * Update the list of available versions
	 * @param connect
	 * @throws InstallException 
	 */
	public synchronized void updateVersions(boolean connect) throws InstallException{
		getInstallManager().updateVersions(connect);
	}



	/**
	 * Get detailed info about a given version
	 * @param version
	 * @return
	 * @throws InstallException 
	 */
	public synchronized VersionInfo getVersionInfo(String version) throws InstallException{
		// Refreshes the stored info for this version before reading it back.
		getInstallManager().updateVersion(version);	
		return getInstallManager().getVersion(version);
	}
	
	
	/**
	 * Get info about current version or null if no version has been
	 * selected
	 * @return
	 */
	public synchronized VersionInfo getCurrentVersionInfo(){
		return versionInfo;
	}

	public synchronized List<VersionInfo> getAllVersionInfo() throws InstallException{
		return getInstallManager().listVersions();
	}



	/**
	 * Install a given version
	 * @param name
	 * @throws InstallException 
	 */
	public void install(String name, InstallListener listener) throws InstallException{
		getInstallManager().install(name, listener);
	}

	public void interruptInstallation(){
		getInstallManager().interrupt();
	}

	public long countKanjiWithRadicals(int[] radicals){
		return getDictionary().countKanjiWithRadicals(radicals);
	}

	public Set<Integer> getAvailableRadicals(int[] radicals){
		return getDictionary().getAvailableRadicals(radicals);
	}

	public Entry getEntryById(int id){
		return getDictionary().getEntryById(id);
	}

	public EntryHeader getHeaderByEntryId(int id){
		return getDictionary().getHeaderByEntryId(id);
	}

	public JedFilter getKanji(int[] radicals){
		return getDictionary().getKanji(radicals);
	}

	public KanjiInfo getKanjiInfoById(int id){
		return getDictionary().getKanjiInfoById(id);
	}



	/**
	 * Search in the index
	 * @param searchQuery
	 * @return
	 */
	public IterableResult search(SearchQuery searchQuery){
		return getDictionary().search(searchQuery);
	}
	
	
	/**
	 * Get the iterable result for the provided search query and list of ids
	 * @param searchQuery
	 * @param ids
	 * @return
	 */
	public IterableResult getIterableResult(SearchQuery searchQuery, List<Integer> ids){
		return getDictionary().getIterableResult(searchQuery, ids);
	}
	
	
	
	/**
	 * Get the radical of the provided character
	 * @return
	 */
	public Radical getRadical(char kanji){
		return getRadicalDictionary().getRadical(kanji);
	}


	/**
	 * Get all available radicals
	 * @return a list of Radical
	 */
	public List<Radical> getRadicals(){
		return getRadicalDictionary().getRadicals();
	}



	/**
	 * Lazily created on first call; the file provider class comes from the configuration, and a
	 * checked InstallException from init is rethrown unchecked.
	 */
	public synchronized InstallManager getInstallManager(){
		if(installManager==null){
			installManager = new InstallManagerImpl();
			InstallConfiguration config = getConfiguration();
			installManager.setConfig(config);
			installManager.setFileProvider(createFileProvider(config.getFileProviderClassName()));
			try {
				installManager.init();
			} catch (InstallException e) {
				throw new RuntimeException(e);
			}
		}
		return installManager;
	}
	
	
	public InstallConfiguration getConfiguration(){
		return config;
	}



	/**
	 * installManager is used directly rather than through its getter; this is possible because
	 * versionInfo is set only in setVersion, after getInstallManager has created it.
	 */
	private synchronized Searcher getSearcher(){
		if(!isConfigured()){
			throw new JedServiceException("Jed service has not been configured");
		}
		else if(searcher==null){
			


				File rootFolder = installManager.getVersionFolder(versionInfo.getName());
				LuceneIndexSearcher luceneSearcher = new LuceneIndexSearcher();
				luceneSearcher.init(rootFolder);
				try{
					// Optional query cache read from a file named cache in the version folder; any
					// failure while reading it leaves the searcher without a cache.
					SearchQueryCache searchQueryCache = (SearchQueryCache) SerializeUtils.deserialize(new File(rootFolder, "cache"));
					luceneSearcher.setSearchQueryCache(searchQueryCache);
				}catch (Exception e) {
					// ignore
				}
				
				searcher = luceneSearcher ;

		}
		
		return searcher;
	}

	
	
	private synchronized UserDao getUserDao(){
		if(!isConfigured()){
			// Unlike getSearcher, this throws a plain RuntimeException rather than
			// JedServiceException.
			throw new RuntimeException("Jed service has not been configured");
		}
		else if(userDao==null){
			InstallConfiguration config = getConfiguration();
			userDao = createUserDao(config.getUserDaoClassName());
			userDao.open();
		}
		return userDao;
	}


	private synchronized JedDao getJedDao(){
		if(!isConfigured()){
			throw new RuntimeException("Jed service has not been configured");
		}
		else if(jedDao==null){
			InstallConfiguration config = getConfiguration();

			// The DAO receives the install manager's configuration string for the selected version
			// before being opened.
			jedDao = createJedDao(config.getJedDaoClassName(), installManager.getJedDaoConfig(versionInfo.getName()));
			jedDao.open();
		}
		return jedDao;
	}


	/**
	 * There is no configuration check of its own here; getSearcher runs first and throws when the
	 * service is unconfigured, before any DAO is created.
	 */
	private synchronized Dictionary getDictionary(){
		if(dictionary==null){
			dictionary = new Dictionary(getSearcher(), getJedDao());
		}
		return dictionary;
	}


	
	

	/**
	 * Expects a selected version, since it reads versionInfo's name for the empty Anki file; the
	 * Anki DAO class name comes from the configuration.
	 */
	public synchronized AnkiManager getAnkiManager(){
		if(ankiManager==null){
			ankiManager = new AnkiManager();
			AnkiDao ankiDao = createAnkiDao(config.getAnkiDaoClassName());
			ankiManager.setEmptyAnkiFile(installManager.getEmptyAnkiFile(versionInfo.getName()));
			ankiManager.setAnkiDao(ankiDao);
		}
		return ankiManager;
	}

	public synchronized TagManager getTagManager(){
		if(tagManager==null){
			tagManager = new TagManager(getUserDao());
		}
		return tagManager;
	}
	
	public synchronized HistoryManager getHistoryManager(){
		if(historyManager==null){
			historyManager = new HistoryManager(getUserDao());
		}
		return historyManager;
	}

	
	
	/**
	 * The target type is inferred from the caller, so the cast is unchecked; a class of the wrong
	 * type fails with ClassCastException in the typed caller. Any lookup or instantiation error is
	 * wrapped in a RuntimeException.
	 */
	private <T> T create(String className){
		try {
			Class<?> clazz = Class.forName(className);
			return (T) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	private FileProvider createFileProvider(String className){
		return create(className);
	}

	private UserDao createUserDao(String className){
		return create(className);
	}

	private AnkiDao createAnkiDao(String className){
		return create(className);
	}


	/**
	 * Only init is called here; opening is left to getJedDao.
	 */
	private JedDao createJedDao(String className, String configuration){
		JedDao dao = create(className);
		dao.init(configuration);
		return dao;
	}



	private RadicalDictionary getRadicalDictionary(){
		return radicalDictionary;
	}

	public void uninstall(String versionName) throws InstallException {
		// A null name does nothing; stop runs only when the version being removed is the one
		// currently selected and is known to the install manager.
		if(versionName!=null){
			
			VersionInfo versionToUninstall = getInstallManager().getVersion(versionName);
			
			// if we delete the currently used version, stop the execution
			if(versionToUninstall!=null && versionInfo!=null && versionInfo.getName().equals(versionName)){
				stop();
			}
			
			
			getInstallManager().uninstall(versionName);
	
			
		}
	}


    
    
	/**
	 * Get an instance of SODReader which can be used
	 * to retrieved Stroke Order Diagrams
	 * 
	 * This method returns null if the StrokeOrderDiagram 
	 * package is not installed
	 * @return
	 */
	public synchronized SODReader getSODReader(){
    	// Once built, the reader is kept and returned whatever later install checks say, because
    	// stop does not clear it; null is returned only while none has been built.
    	boolean isInstalled = getInstallManager().isInstalled(KSOD);
    	if(isInstalled && reader==null){
        	File folder = getInstallManager().getVersionFolder(KSOD.getName());
        	reader = new SODReader(new File(folder, "data"), new File(folder, "map"));
    	}
    	return reader;
    }




}
