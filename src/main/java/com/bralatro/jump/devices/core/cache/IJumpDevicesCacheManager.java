/*
 * Declares a lookup layer for manufacturers, devices, related devices and device properties,
 * together with initialization methods. It also exposes, through getters and setters, the main and
 * properties operations it works with. Every lookup and initialization method takes a progress
 * monitor and may throw DeviceException. relatedDevicesAreCached also takes a monitor but declares
 * no checked exception, and the four accessors take neither.
 */
package com.bralatro.jump.devices.core.cache;

import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.devices.core.IJumpDevicesMainOperations;
import com.bralatro.jump.devices.core.exceptions.DeviceException;
import com.bralatro.jump.devices.core.properties.IJumpDevicesPropertiesOperations;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public interface IJumpDevicesCacheManager {

	public void initializeDeviceCache(IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Takes a forceReload flag that initializeDeviceCache lacks, so only the properties side can
	 * be asked to reload.
	 */
	public void initializeDevicePropertiesCache(IJumpCommonCoreProgressMonitor monitor, boolean forceReload) throws DeviceException;

	public Set<DeviceManufacturer> getAllDeviceManufacturers(IJumpCommonCoreProgressMonitor monitor) throws DeviceException;
	
	public Set<Device> getDevices(DeviceManufacturer manufacturer, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	public Set<Device> getAllDevices(IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Returns the same device-to-related-devices map shape as
	 * IJumpDevicesMainOperations.getAllRelatedDevicesByManufacturer.
	 */
	public Map<Device, Set<Device>> getRelatedDevices(DeviceManufacturer manufacturer, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	public Set<Device> getRelatedDevices(Device device, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Returns the device's transformation properties as an XML string; the next method takes a
	 * target File instead and returns nothing.
	 */
	public String getTransformationPropertiesAsXML(Device device, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;
	public void saveTransformationPropertiesToFile(Device device, File file, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Takes a directory rather than one File, so several files can be written under it for the
	 * device and its related devices.
	 */
	public void saveDeviceAndRelatedDeviceTransformationPropertiesToFiles(Device device, final File dir, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Categories come back in a SortedSet, so iteration follows that set's ordering.
	 */
	public SortedSet<DevicePropertyCategory> getDevicePropertyCategories(IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	public Collection<DeviceProperty> getDeviceProperties(DevicePropertyCategory devicePropertyCategory, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;
	/**
	 * Looks properties up by a category name string, whereas getDeviceProperties takes a
	 * DevicePropertyCategory object and returns a plain Collection.
	 */
	public SortedSet<DeviceProperty> getAllDeviceProperties(String categorieName, IJumpCommonCoreProgressMonitor monitor)throws DeviceException;


	public Device getDeviceByManufacturerAndDeviceModel(String manufacturerName, String deviceModel, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;
	public Device getDeviceByFullName(String deviceName, IJumpCommonCoreProgressMonitor monitor)  throws DeviceException;
	public DevicePropertyCategory getDevicePropertyCategoryByName(String categoryName, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;
	public DeviceProperty getDevicePropertyById(DevicePropertyCategory category, String propertyId, IJumpCommonCoreProgressMonitor monitor)  throws DeviceException;


	public Device getDeviceByID(String deviceId, IJumpCommonCoreProgressMonitor monitor) throws DeviceException;

	/**
	 * Declares no checked exception, so callers can query it without a try block.
	 */
	public boolean relatedDevicesAreCached(DeviceManufacturer manufacturer, IJumpCommonCoreProgressMonitor monitor);


	public abstract IJumpDevicesMainOperations getMainOperations();

	/**
	 * Setters let the main and properties operations be supplied or swapped after construction.
	 */
	public abstract void setMainOperations(IJumpDevicesMainOperations mainOperations);

	public abstract IJumpDevicesPropertiesOperations getPropertiesOperations();

	public abstract void setPropertiesOperations(IJumpDevicesPropertiesOperations propertiesOperations);

}
