/*
 * Cache that maps each device property category to its set of properties, together with the
 * creation time inherited from BaseFileCache.
 */
package com.bralatro.jump.devices.core.model;

import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;

import java.util.Map;
import java.util.Set;

public class DevicePropertiesCache extends BaseFileCache {
	private Map<DevicePropertyCategory, Set<DeviceProperty>> _mainDevicePropertiesCache;

	/**
	 * The map stays null here, unlike ManufacturerDeviceCache, which starts with an empty map.
	 */
	public DevicePropertiesCache(){
		
	}
	public DevicePropertiesCache(Map<DevicePropertyCategory, Set<DeviceProperty>> mainDevicePropertiesCache, long creationTime) {
		super(creationTime);
		// Keeps the caller's map reference itself, so later changes to that map show through the
		// getter.
		_mainDevicePropertiesCache = mainDevicePropertiesCache;
	}

	public Map<DevicePropertyCategory, Set<DeviceProperty>> getMainDevicePropertiesCache() {
		return _mainDevicePropertiesCache;
	}
}
