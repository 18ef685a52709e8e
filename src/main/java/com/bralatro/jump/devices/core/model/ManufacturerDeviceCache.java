/*
 * Cache that maps each device manufacturer to its set of devices, together with the creation time
 * inherited from BaseFileCache.
 */
package com.bralatro.jump.devices.core.model;

import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ManufacturerDeviceCache extends BaseFileCache {
	/**
	 * Starts as an empty map, so an instance made with the no-argument constructor returns an
	 * empty map rather than null.
	 */
	private Map<DeviceManufacturer, Set<Device>> _mainDeviceCache = new HashMap<DeviceManufacturer, Set<Device>>();

	public ManufacturerDeviceCache(){
		
	}
	public ManufacturerDeviceCache(Map<DeviceManufacturer, Set<Device>> mainDeviceCache, long creationTime) {
		super(creationTime);
		// Replaces the default with the caller's map reference, which may be null.
		_mainDeviceCache = mainDeviceCache;
	}
	public Map<DeviceManufacturer, Set<Device>> getMainDeviceCache() {
		return _mainDeviceCache;
	}
}
