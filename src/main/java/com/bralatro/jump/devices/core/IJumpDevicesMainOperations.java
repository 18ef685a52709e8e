/*
 * Declares the read operations for device data: listing manufacturers, the devices of one
 * manufacturer, and the related devices of one device or of a whole manufacturer, each able to
 * fail with JumpDeviceServiceException.
 */
package com.bralatro.jump.devices.core;

import com.bralatro.jump.devices.core.exceptions.JumpDeviceServiceException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;

import java.util.Map;
import java.util.Set;

public interface IJumpDevicesMainOperations {

	public Set<DeviceManufacturer> getAllDeviceManufacturers() throws JumpDeviceServiceException;

	public Set<Device> getAllDevicesByManufacturer(final DeviceManufacturer manufacturer) throws JumpDeviceServiceException;

	/**
	 * Maps each device of the manufacturer to its set of related devices.
	 */
	public Map<Device, Set<Device>> getAllRelatedDevicesByManufacturer(final DeviceManufacturer manufacturer) throws JumpDeviceServiceException;

	public Set<Device> getRelatedDevices(final Device device) throws JumpDeviceServiceException;

}
