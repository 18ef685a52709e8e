/*
 * Keeps a cache of device manufacturers, their devices, related devices and device property
 * categories, filled from the main and properties operations services. The manufacturer map and
 * the property map are each stored as XStream XML under the user's home directory, together with a
 * creation time. Each map is reloaded from its file unless it is older than a time-to-live in
 * days, read from a preference store extension. Lookups first trigger initialization, then lazily
 * fill per-manufacturer device sets, a flat device set and an ID index from the shared
 * manufacturer map. Other methods write device transformation properties as XML files into a given
 * directory.
 */
package com.bralatro.jump.devices.core.cache;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.bralatro.eclipse.core.util.PluginUtils;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.common.core.initialization.InitializationEvent;
import com.bralatro.jump.common.core.initialization.InitializationEventSource;
import com.bralatro.jump.common.core.initialization.InitializationListenerManager;
import com.bralatro.jump.devices.core.IJumpDevicesMainOperations;
import com.bralatro.jump.devices.core.exceptions.DeviceException;
import com.bralatro.jump.devices.core.exceptions.JumpDeviceServiceException;
import com.bralatro.jump.devices.core.extensions.IPreferenceStoreProvider;
import com.bralatro.jump.devices.core.model.DevicePropertiesCache;
import com.bralatro.jump.devices.core.model.ManufacturerDeviceCache;
import com.bralatro.jump.devices.core.properties.IJumpDevicesPropertiesOperations;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

public class JumpDevicesCacheManager implements IJumpDevicesCacheManager, InitializationEventSource {
 
	/**
	 * Base file name: the device's own file uses it as is, and each related device's file is
	 * prefixed with that device's name, as in "name.device.property".
	 */
	private static final String JUMP_DEVICE_DEFAULT_DEVICE_PROPERTY_FILE_NAME = "device.property";
 
	private static final String MANUFACTURER_DEVICE_CACHE_FILENAME = "device-cache.xml";
	private static final String DEVICE_PROPERTIES_CACHE_FILENAME = "deviceProperties-cache.xml";
	
	/**
	 * Resolved once from the user.home system property when the class loads; both cache files go
	 * in the device-cache subdirectory below it.
	 */
	public static final String TIRA_CACHE_DIR = System.getProperty("user.home") + File.separator +
												".bralatro" + File.separator +
												"jump";
	public static final String TIRA_DEVICE_CACHE_DIR = TIRA_CACHE_DIR + File.separator +
												"device-cache";
	/**
	 * 86,400,000, which fits in an int; isCacheStale multiplies it by an int day count as a long,
	 * so the product does not overflow.
	 */
	public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
	
	static private Logger logger = Logger.getLogger(JumpDevicesCacheManager.class);
	
	private IJumpDevicesMainOperations _mainOperations;
	private IJumpDevicesPropertiesOperations _propertiesOperations;
	/**
	 * A null value marks a manufacturer whose devices are not fetched yet; getDevices replaces it
	 * on first use. This map, not the derived lookups, is what gets persisted.
	 */
	private Map<DeviceManufacturer, Set<Device>> _mainDeviceCache = null;
	/**
	 * Derived index built by getDeviceByID; set to null on each initialization and rebuilt
	 * whenever it is null or empty.
	 */
	private Map<String, Device> _deviceCacheByDeviceID = null; 
	/**
	 * Derived union built by getAllDevices, with the same reset and rebuild rule as the ID index.
	 */
	private Set<Device> _flatDeviceList = null;
	/**
	 * Persisted in its own file, separate from the device map, and loaded by
	 * initializeDevicePropertiesCache.
	 */
	private Map<DevicePropertyCategory, Set<DeviceProperty>> _mainDevicePropertiesCache = null;
	/**
	 * Held in memory only: it is never written to a cache file and is emptied on every
	 * device-cache initialization.
	 */
	private Map<Device, Set<Device>> _relatedDevicesCache = null;
	
 	//  Not sure if I need these yet
	private boolean _mainDeviceCacheInitialized = false;
	/**
	 * Reentrancy guard: while initializeDeviceCache runs, the nested calls it makes through
	 * getAllDevices and getDevices still see _mainDeviceCacheInitialized as false, and this flag
	 * makes them return at once instead of recursing.
	 */
	private boolean _mainDeviceCacheInitializing = false;
	private boolean _mainDevicePropertiesCacheInitialized = false;
	
	/**
	 * No cache is loaded here; the first lookup or initialize call does that.
	 */
	public JumpDevicesCacheManager(IJumpDevicesMainOperations mainOperations, IJumpDevicesPropertiesOperations propertiesOperations) {
		_mainOperations = mainOperations;
		_propertiesOperations = propertiesOperations;
		
	}
	
	@Override
	public void initializeDeviceCache(IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		// A call made during a running initialization does no work and leaves the caller with
		// whatever has been filled so far.
		if(_mainDeviceCacheInitializing)
			return;
		_relatedDevicesCache = new HashMap<Device, Set<Device>>();		
		_flatDeviceList = null;
		_deviceCacheByDeviceID = null;
		// Creates the directory if needed, so that saveCache can create its file.
		checkCacheDir(TIRA_DEVICE_CACHE_DIR);
		File deviceCache = new File(TIRA_DEVICE_CACHE_DIR, MANUFACTURER_DEVICE_CACHE_FILENAME);
		ManufacturerDeviceCache manDevCache = loadCache(deviceCache, new ManufacturerDeviceCache());
		// loadCache gives null for a missing or unreadable file. With a TTL of 0, the value used
		// when no preference is available, any cache created in the past is stale, so the service
		// is queried on every initialization.
		if (manDevCache == null || isCacheStale(manDevCache.getCreationTime(), getTimeToLivePreferenceValue())) {
			_mainDeviceCacheInitializing = true;
			_mainDeviceCacheInitialized = false;
			Set<DeviceManufacturer> serviceDeviceManufacturers = null;
			try {
				if (monitor != null) {
					monitor.subTask("Getting all manufacturers");
				}
				serviceDeviceManufacturers = _mainOperations.getAllDeviceManufacturers();
				// The old map is replaced only after the manufacturer query has returned; if that
				// query throws, the previous map stays.
				_mainDeviceCache = new HashMap<DeviceManufacturer, Set<Device>>();
				if(serviceDeviceManufacturers != null) {
					for (DeviceManufacturer deviceManufacturer : serviceDeviceManufacturers) {
						// Null values are placeholders that getDevices fills.
						_mainDeviceCache.put(deviceManufacturer, null);
					}
				}
				// Called for its side effect: through getDevices it fetches and stores every
				// manufacturer's device set, so the file saved next holds full sets.
				getAllDevices(monitor);
				// Set before saving and firing, so listeners see a ready cache; a failed save is
				// only logged inside saveCache.
				_mainDeviceCacheInitialized = true;
				saveCache(deviceCache, new ManufacturerDeviceCache(_mainDeviceCache, Calendar.getInstance().getTimeInMillis()));
				fireInitialized();
			} catch (JumpDeviceServiceException e) {
				throw new DeviceException(e);
			}
			finally {
				// Cleared even when a query throws, so a later call can retry;
				// _mainDeviceCacheInitialized then stays false.
				_mainDeviceCacheInitializing = false;
			}
		} else {
			_mainDeviceCacheInitializing = true;
			_mainDeviceCacheInitialized = false;
			// The fresh-cache branch loads only the manufacturer map; _relatedDevicesCache and the
			// flat and by-ID lookups were reset above, and those lookups are rebuilt lazily.
			_mainDeviceCache = manDevCache.getMainDeviceCache();
			_mainDeviceCacheInitialized = true;
			_mainDeviceCacheInitializing = false;
			// Listeners get the same event as after a service refresh.
			fireInitialized();
			return;
		}
 	}
	/**
	 * A cache turns stale once the current time reaches its creation time plus the TTL. Example:
	 * created at 1,000 with a TTL of 1 day gives a limit of 86,401,000, so it is fresh at
	 * 86,400,999 and stale from 86,401,000 on.
	 */
	private boolean isCacheStale(long creationTime, int ttlInDays) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		long ttlInMilis = ttlInDays * MILLIS_PER_DAY;
		if (creationTime + ttlInMilis > currentTime) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Reads "device.cache.ttl" from the single preferenceStoreProvider extension. No extension,
	 * more than one, one of the wrong type, or a CoreException each give 0.
	 */
	private int getTimeToLivePreferenceValue() {
		try {
			Object[] extensions = PluginUtils.getExecutableExtensions("com.bralatro.jump.devices.core.preferenceStoreProvider");
			if (extensions == null || extensions.length != 1) {
				return 0;
			} else {
				if (!(extensions[0] instanceof IPreferenceStoreProvider)) {
					return 0;
				}
			}
			IPreferenceStoreProvider preferenceStoreProvider = (IPreferenceStoreProvider) extensions[0];
			return preferenceStoreProvider.getPreferenceStore().getInt("device.cache.ttl");
		} catch (CoreException e) {
			logger.debug("Could not retrieve device cache time to live preference. Device property cache will not be used.", e);
			return 0;
		}
	}
	private void checkCacheDir(String cacheDirPath) {
		File cacheDir = new File(cacheDirPath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}	
	}
	/**
	 * Serializes the whole cache object as XML, replacing the file contents. An IOException is
	 * logged at debug level and yields false; a failure on close is only printed.
	 */
	private boolean saveCache(File cacheFile, Object cache) {
		XStream stream = new XStream();
		OutputStream out = null;
		try {
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			out = new BufferedOutputStream(new FileOutputStream(cacheFile));
			stream.toXML(cache, out);
		}
		catch (IOException e) {
			logger.debug("Could not persist device cache. Device properties are not cached.", e);
			return false;
		}
		finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;	}
	/**
	 * A missing or unreadable file maps to null. The cache argument serves only to fix T; a file of
	 * another type fails with ClassCastException at the caller's assignment, not here.
	 */
	private <T> T loadCache(File fileCache, T cache) {
		XStream stream = new XStream();
		// XStream reads back only the types it is allowed: the project's caches and models.
		stream.allowTypesByWildcard(new String[] {"com.bralatro.**"});
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(fileCache));
			return (T) stream.fromXML(in);
		}
		catch (FileNotFoundException | XStreamException e) {
			return null;
		}
		finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Skips all work once initialized, unless forced. A forced call still prefers a fresh file, so
	 * force alone does not guarantee a service query.
	 */
	@Override
	public void initializeDevicePropertiesCache(IJumpCommonCoreProgressMonitor monitor, boolean force) throws DeviceException {
		if(force || !_mainDevicePropertiesCacheInitialized) {
			checkCacheDir(TIRA_DEVICE_CACHE_DIR);
			File devicePropertiesCache = new File(TIRA_DEVICE_CACHE_DIR, DEVICE_PROPERTIES_CACHE_FILENAME);
			DevicePropertiesCache propertiesCache = loadCache(devicePropertiesCache, new DevicePropertiesCache());
			if (propertiesCache == null || isCacheStale(propertiesCache.getCreationTime(), getTimeToLivePreferenceValue())) {
				// Cleared before querying, so if a query throws, the flag stays false and the next
				// call retries; the map may then be only partly filled.
				_mainDevicePropertiesCacheInitialized = false;
				Set<DevicePropertyCategory> devicePropertyCategories = null;
				try {
					devicePropertyCategories = _propertiesOperations.getDevicePropertyCategories();
					_mainDevicePropertiesCache = new HashMap<DevicePropertyCategory, Set<DeviceProperty>>();
					if (devicePropertyCategories != null) {
						for (DevicePropertyCategory devicePropertyCategory : devicePropertyCategories) {
							Set<DeviceProperty> allDevices = null;
							try {
								allDevices = _propertiesOperations.getDevicePropertyByCategory(devicePropertyCategory);
							} catch (JumpDeviceServiceException e) {
								throw new DeviceException(e);
							}
							// Categories whose property set is null or empty are left out, so
							// getDevicePropertyCategories does not list them.
							if (allDevices != null && !allDevices.isEmpty()) {
								_mainDevicePropertiesCache.put(devicePropertyCategory, allDevices);
							}
						}
					}
					// Stamped with the current time, which starts the TTL count for this file.
					saveCache(devicePropertiesCache, new DevicePropertiesCache(_mainDevicePropertiesCache, Calendar.getInstance().getTimeInMillis()));
				} catch (JumpDeviceServiceException e) {
					throw new DeviceException(e);
				}
			} else {
				_mainDevicePropertiesCache = propertiesCache.getMainDevicePropertiesCache();
			}
			// Reached only when no exception was thrown, on both the file and the service path.
			_mainDevicePropertiesCacheInitialized = true;
		}
	}
	
	/**
	 * Builds the union of all manufacturers' device sets, fetching any still-null set through
	 * getDevices. It returns the stored set itself, rebuilds an empty one on every call, and gives
	 * null only when the manufacturer map is null.
	 */
	@Override
	public Set<Device> getAllDevices(IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor); 
		}
		if  (_flatDeviceList == null || _flatDeviceList.size() < 1) {
			HashSet<Device> returnSet = null;
			if (_mainDeviceCache != null) {
				returnSet = new HashSet<Device>();
				for (DeviceManufacturer deviceManufacturer : _mainDeviceCache.keySet()) {
					Set<Device> devices = _mainDeviceCache.get(deviceManufacturer);
					if(devices == null) {
						devices = getDevices(deviceManufacturer, monitor);
					}
					returnSet.addAll(devices);
				}
				_flatDeviceList = returnSet;
			}
		}
		return _flatDeviceList;
	}
	/**
	 * Asks the service only on a miss. A null answer is not stored, so that device is asked again
	 * next time; a service failure is printed and returns null rather than throwing.
	 */
	@Override
	public Set<Device> getRelatedDevices(Device device, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if (!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor); 
		}
		// If we don't yet have the related devices stored
		if (_relatedDevicesCache != null) {
			if (!_relatedDevicesCache.containsKey(device)) {
				try {
					Set<Device> relatedDevices = _mainOperations.getRelatedDevices(device);
					if (relatedDevices != null) {
						_relatedDevicesCache.put(device, relatedDevices);
					}
				} catch (JumpDeviceServiceException e) {
					e.printStackTrace();
					return null;
				}
			}
			return _relatedDevicesCache.get(device);
		} else {
			return null;
		}
	}
	/**
	 * One service call covers all of the manufacturer's devices, and the results overwrite
	 * existing per-device entries. The monitor must not be null, since subTask is called on it
	 * unconditionally.
	 */
	@Override
	public Map<Device, Set<Device>> getRelatedDevices(DeviceManufacturer deviceManufacturer, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if (!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor);
		}
		Map<Device, Set<Device>> relatedDevices = null;
		try {
			monitor.subTask(new StringBuilder().append("Getting data for all ").append(deviceManufacturer.getFriendlyName()).append(" devices").toString());
			relatedDevices = _mainOperations.getAllRelatedDevicesByManufacturer(deviceManufacturer);
		} catch(JumpDeviceServiceException e) {
			logger.error(new StringBuilder().append("Failed to get related devices for ")
					.append(deviceManufacturer.getFriendlyName()).toString(), e);
			throw new DeviceException(e);
    	}
		if (relatedDevices != null) {
			// _relatedDevicesCache is created by initializeDeviceCache, which this method triggers
			// above when needed.
			_relatedDevicesCache.putAll(relatedDevices);
		}

		return relatedDevices;
	}
	/**
	 * Does not trigger initialization. A manufacturer whose devices are not fetched yet gives
	 * false, while one with an empty fetched set gives true, since containsAll of an empty set is
	 * true.
	 */
	@Override
	public boolean relatedDevicesAreCached(DeviceManufacturer deviceManufacturer, IJumpCommonCoreProgressMonitor monitor) {
		// Cached when every device of the manufacturer has its related set in the cache.
		Set<Device> devices = _mainDeviceCache == null ? null : _mainDeviceCache.get(deviceManufacturer);
		return devices != null && _relatedDevicesCache != null && _relatedDevicesCache.keySet().containsAll(devices);
	}
	/**
	 * The index covers every manufacturer and fetches missing device sets while it is built. If
	 * two devices share an ID, the one visited later wins; an unknown ID gives null.
	 */
	@Override
	public Device getDeviceByID(String deviceID, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor);
		}
		Device ret = null;
		if(_mainDeviceCache != null) {
			if (_deviceCacheByDeviceID == null || _deviceCacheByDeviceID.size() < 1) {
				_deviceCacheByDeviceID = new HashMap<String, Device>();
				for(DeviceManufacturer deviceManufacturer : _mainDeviceCache.keySet()) {
					Set<Device> devices = _mainDeviceCache.get(deviceManufacturer);
					if(devices == null) {
						devices = getDevices(deviceManufacturer, monitor);
					}
					for(Device device : devices) {
						_deviceCacheByDeviceID.put(device.getDeviceId(), device);
					}
				}
			}
			ret = _deviceCacheByDeviceID.get(deviceID);
		}
		return ret;
	}
	
	/**
	 * Returns the map's live key set view, not a copy, so removing from it removes manufacturers
	 * from the cache; null when the map is null.
	 */
	@Override
	public Set<DeviceManufacturer> getAllDeviceManufacturers(IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor);
		}
		Set<DeviceManufacturer> deviceManufacturers = null;
		if(_mainDeviceCache != null) {
			deviceManufacturers = _mainDeviceCache.keySet();
		}
		return deviceManufacturers;
	}
	/**
	 * Returns the stored set itself. A null service answer is stored as an empty TreeSet, so it is
	 * not fetched again; a null manufacturer gives null.
	 */
	@Override
	public Set<Device> getDevices(DeviceManufacturer manufacturer, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor);
		}
		Set<Device> returnSet = null;
		if(_mainDeviceCache != null) {
			if (manufacturer != null) {
				returnSet = _mainDeviceCache.get(manufacturer);
				if (returnSet == null) {
					try {
						returnSet = _mainOperations.getAllDevicesByManufacturer(manufacturer);
					} catch (JumpDeviceServiceException e) {
						logger.error(new StringBuilder().append("Failed to get all devices for ").append(manufacturer.getFriendlyName()).toString(), e);
						throw new DeviceException(e);
					}
					if(returnSet == null) {
						returnSet = new TreeSet<Device>();
					}
					_mainDeviceCache.put(manufacturer, returnSet);
				}
			}
		}
		return returnSet;
	}
	
	/**
	 * The device's own file is written first, then one file per related device. A failed
	 * related-properties query is printed and swallowed, leaving the first file in place. The
	 * monitor must not be null.
	 */
	@Override
	public void saveDeviceAndRelatedDeviceTransformationPropertiesToFiles(Device device, File transformationPropertyDir, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		File devicePropertyFile = new File(transformationPropertyDir, JUMP_DEVICE_DEFAULT_DEVICE_PROPERTY_FILE_NAME);
		saveTransformationPropertiesToFile(device, devicePropertyFile, monitor);
		try {
			monitor.beginTask("Getting device properties", -1);
			Map<String, String> relatedDeviceTransformationProperties = _propertiesOperations.getRelatedDeviceTransformationProperties(device.getDeviceId(), monitor);
			writeRelatedTransformationPropertyToFile(relatedDeviceTransformationProperties, transformationPropertyDir, monitor);
		} catch (JumpDeviceServiceException e) {
		   e.printStackTrace();
		}
	}
	/**
	 * Nothing is written when the service has no properties for the device; otherwise the XML,
	 * header included, replaces the file, and FileUtils creates missing parent directories.
	 */
	@Override
	public void saveTransformationPropertiesToFile(Device device, File fileName, IJumpCommonCoreProgressMonitor monitor) throws
		DeviceException {
		 String properties = getTransformationPropertiesAsXML(device, monitor);
		 if (properties != null) {
			byte[] content = properties.getBytes();
			try {
				FileUtils.writeByteArrayToFile(fileName, content);
			}catch (IOException  e) {
				throw new DeviceException(e);
			}
		}
	}
	/**
	 * Map keys are device names that become part of file names; null values are skipped without a
	 * message.
	 */
	private void writeRelatedTransformationPropertyToFile(Map<String, String> relatedDeviceTransformationProperties,
			File transformationPropertyDir, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		Set<String> deviceFriendlyNames = relatedDeviceTransformationProperties.keySet();
		for (String devName : deviceFriendlyNames) {
			File propFile = new File(transformationPropertyDir, devName + "." + JUMP_DEVICE_DEFAULT_DEVICE_PROPERTY_FILE_NAME);
			String prop = relatedDeviceTransformationProperties.get(devName);
			if (prop != null) {
				String properties = new StringBuilder().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append(prop)
						.toString();
				byte[] content = properties.getBytes();
				try {
					// A name that resolves outside the target directory is skipped with a warning
					// instead of failing the whole write. Example: a name "../x" gives
					// dir/../x.device.property, whose canonical path lies in dir's parent.
					if (!isInsideDirectory(transformationPropertyDir, propFile)) {
						logger.warn(new StringBuilder().append("Skipping transformation properties for device name ")
								.append(devName).append(" outside of ").append(transformationPropertyDir).toString());
						continue;
					}
					FileUtils.writeByteArrayToFile(propFile, content);
				} catch (IOException e) {
					throw new DeviceException(e);
				}
			}
		}
	}
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	 * keeps a sibling: with dirPath "/out/dir/", "/out/dir2/a" does not match. A failed resolution
	 * throws IOException, which the caller wraps in DeviceException.
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
 	
	/**
	 * Prepends a UTF-8 XML declaration and a newline to the service's text; a null answer gives
	 * null.
	 */
	@Override
	public String getTransformationPropertiesAsXML(Device device, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		try {
    		String tranformProps = _propertiesOperations.getDeviceTransformationProperties(device.getDeviceId());
    		if(tranformProps == null) {
    			return null;
    		}
    		String finalString = new StringBuilder(). append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append(tranformProps).
    				toString();
    		return finalString;
    		
    	}
    	catch(JumpDeviceServiceException e) {
    		logger.error("Failed to get " + "Transformation Properties " , e);
    		throw new DeviceException(e);
    	}

	}

	/**
	 * The prefix is trimmed, lowercased and matched against the start of each lowercased ID; a
	 * null or blank prefix keeps everything. Example: " Screen" becomes "screen", which matches
	 * "ScreenWidth" but not "MaxScreen". Results are ordered by the properties' own comparison.
	 */
	@Override
	public SortedSet<DeviceProperty> getAllDeviceProperties(String prefix, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		String lowerPrefix = prefix == null ? null : prefix.trim().toLowerCase();		
		Collection<DevicePropertyCategory> deviceCategories = getDevicePropertyCategories(monitor);
		SortedSet<DeviceProperty> sortedDeviceProperties = new TreeSet<DeviceProperty>();
		Collection<DeviceProperty> rawDeviceProperties;
		for (DevicePropertyCategory category : deviceCategories) {
			rawDeviceProperties = getDeviceProperties(category, monitor);
			if (rawDeviceProperties != null) {
				if (!StringUtils.isBlank(lowerPrefix)) {					
					for (DeviceProperty deviceProperty : rawDeviceProperties) {
						if (deviceProperty.getId().toLowerCase().startsWith(lowerPrefix)) {
							sortedDeviceProperties.add(deviceProperty);
						}
					}
				} else {				
					sortedDeviceProperties.addAll(rawDeviceProperties);
				}
			} else {
				continue;
			}
		}
		return sortedDeviceProperties;
	}
	
	/**
	 * Returns a new list, empty for an unknown category, and null only when the property map is
	 * null.
	 */
	@Override
	public  Collection<DeviceProperty> getDeviceProperties(DevicePropertyCategory categoryName, IJumpCommonCoreProgressMonitor monitor)
			throws DeviceException {
		ArrayList<DeviceProperty> list = null;
		initializeDevicePropertiesCache(monitor, false);
		Set<DeviceProperty> deviceProperty = null;
		if (_mainDevicePropertiesCache != null) {
			deviceProperty = _mainDevicePropertiesCache.get(categoryName);
			list = new ArrayList<DeviceProperty>();
			if (deviceProperty != null) {
				for (DeviceProperty property : deviceProperty) {
					list.add(property);
				}
				return list;
			}
		}
		return list;
		
	}
	
	/**
	 * Returns a sorted copy of the category keys, so later changes to it do not touch the cache.
	 */
	@Override
	public SortedSet<DevicePropertyCategory> getDevicePropertyCategories(IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		TreeSet<DevicePropertyCategory> retDevicePropertyCategories = null;
		initializeDevicePropertiesCache(monitor, false);
		if (_mainDevicePropertiesCache != null) {
			retDevicePropertyCategories = 
				new TreeSet<DevicePropertyCategory>();
			retDevicePropertyCategories.addAll(_mainDevicePropertiesCache.keySet());
		}
		return retDevicePropertyCategories;
	}
	
	/**
	 * Matches the friendly name ignoring case and returns the first hit in map iteration order;
	 * device sets of manufacturers scanned before the hit may be fetched along the way.
	 */
	@Override
	public Device getDeviceByFullName(String fullName, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor);
		}			
		if(_mainDeviceCache == null) {
			return null;
		}
		for(DeviceManufacturer deviceManufacturer : _mainDeviceCache.keySet()) {
			Set<Device> devices = _mainDeviceCache.get(deviceManufacturer);
			if(devices == null) {
				devices = getDevices(deviceManufacturer, monitor);
			}
			for(Device d : devices) {
				if(fullName.equalsIgnoreCase(d.getFriendlyName())) {
					return d;
				}
			}
		}
 		return null;
	}
	
	/**
	 * Both the manufacturer's friendly name and the model must match exactly, case included. Only
	 * the matching manufacturer's device set is fetched if missing.
	 */
	@Override
	public Device getDeviceByManufacturerAndDeviceModel(String manufacturerName,String deviceModel,IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		if(!_mainDeviceCacheInitialized) {
			initializeDeviceCache(monitor); 
		}
		Device ret = null;
		if (_mainDeviceCache != null) {
			for(DeviceManufacturer deviceManufacturer : _mainDeviceCache.keySet()) {
				if (deviceManufacturer.getFriendlyName().equals(manufacturerName)) {
					Set<Device> devices = _mainDeviceCache.get(deviceManufacturer);
					if(devices == null) {
						devices = getDevices(deviceManufacturer, monitor);
					}
					for(Device d : devices) {
						if(d.getModel().equals(deviceModel)) {
							ret = d;
							return ret;
						}
					}
					
				}
			}
		}
		return ret;

	}
	
	/**
	 * Exact, case-sensitive name match; the first hit in sorted category order wins, and no hit
	 * gives null.
	 */
	@Override
	public DevicePropertyCategory getDevicePropertyCategoryByName(String categoryName, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		initializeDevicePropertiesCache(monitor, false);
		SortedSet<DevicePropertyCategory> devicePropertyCategories = getDevicePropertyCategories(monitor);
		DevicePropertyCategory retDevicePropertyCategory = null;
		for (DevicePropertyCategory category : devicePropertyCategories) {
			if (category.getName().equals(categoryName)) {
				retDevicePropertyCategory = category;
				break;
			}
		}
		return retDevicePropertyCategory;
	}
	
	/**
	 * Linear scan for an exact ID within one category; no hit gives null.
	 */
	@Override
	public DeviceProperty getDevicePropertyById(DevicePropertyCategory devicePropertyCategory,
			String propertyId, IJumpCommonCoreProgressMonitor monitor) throws DeviceException {
		initializeDevicePropertiesCache(monitor, false);
		Collection<DeviceProperty> deviceProperties = getDeviceProperties(devicePropertyCategory, monitor);
		DeviceProperty retDeviceProperty = null;
		for (DeviceProperty property : deviceProperties) {
			if (property.getId().equals(propertyId)) {
				retDeviceProperty = property;
				break;
			}
		}
		return retDeviceProperty;
	}
	
	/**
	 * Goes to the listeners registered for this object's runtime class through the shared listener
	 * manager, after either kind of successful device initialization.
	 */
	protected void fireInitialized() {
		InitializationEvent event = new InitializationEvent(this, "devicesInitialized");
		fireEvent(getClass(), event);
	}
	
 	//************************************************************//
	//****GETTERS & SETTERS*****************************************//
	//************************************************************//

	@Override
	public IJumpDevicesMainOperations getMainOperations() {
		return _mainOperations;
	}

	/**
	 * Data already cached from the previous service stays until the next initialization.
	 */
	@Override
	public void setMainOperations(IJumpDevicesMainOperations deviceService) {
		_mainOperations = deviceService;
	}

	@Override
	public IJumpDevicesPropertiesOperations getPropertiesOperations() {
		return _propertiesOperations;
	}

	/**
	 * Cached property data stays until a forced or first initialization reloads it.
	 */
	@Override
	public void setPropertiesOperations(IJumpDevicesPropertiesOperations operations) {
		_propertiesOperations = operations;
	}   
	
	public void fireEvent(Class clazz, InitializationEvent event) {
		InitializationListenerManager.getInstance().fireEvent(clazz, event);
	}
	
}
