/*
 * Contract for reading device property categories, the properties in one category, and the
 * transformation properties of a device and of its related devices as XML text. Every failure is
 * reported as JumpDeviceServiceException.
 */
package com.bralatro.jump.devices.core.properties;

import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.devices.core.exceptions.JumpDeviceServiceException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;

import java.util.Map;
import java.util.Set;

public interface IJumpDevicesPropertiesOperations {

	public Set<DevicePropertyCategory> getDevicePropertyCategories() throws JumpDeviceServiceException;
	
	/**
	 * In the implementation below, a null category yields null without calling the service.
	 */
	public Set<DeviceProperty> getDevicePropertyByCategory(DevicePropertyCategory devicePropertyCategory) throws JumpDeviceServiceException;

	public String getDeviceTransformationProperties(String deviceId) throws JumpDeviceServiceException;

	/**
	 * Returns the related devices' XML keyed by each device's friendly name, so devices that share
	 * a name collapse to one entry.
	 */
	public Map<String, String> getRelatedDeviceTransformationProperties(String deviceId, IJumpCommonCoreProgressMonitor monitor) throws JumpDeviceServiceException;
}
