/*
 * Adapts an IDeviceService to the device property operations. Each method calls the service at
 * most once, then converts its value objects into the platform's DeviceProperty and
 * DevicePropertyCategory types or re-keys its map. Any Throwable is logged and wrapped in
 * JumpDeviceServiceException. The service is set once in the constructor and shared by all calls,
 * and no call order is needed.
 */
package com.bralatro.jump.devices.core.properties;

import com.solviza.coreserv.jumpng.service.DeviceValue;
import com.solviza.coreserv.jumpng.service.IDeviceService;
import com.solviza.coreserv.jumpng.service.PropertyCategoryValue;
import com.solviza.coreserv.jumpng.service.PropertyDefinitionValue;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.devices.core.exceptions.JumpDeviceServiceException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceProperty;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DevicePropertyCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class JumpDevicesPropertiesOperations implements IJumpDevicesPropertiesOperations {
	private static Logger logger = Logger.getLogger(JumpDevicesPropertiesOperations.class);
	private IDeviceService _service; 
	
	public JumpDevicesPropertiesOperations(IDeviceService service) {
		_service = service;
	}
	
	@Override
	public Set<DeviceProperty> getDevicePropertyByCategory(DevicePropertyCategory devicePropertyCategory) throws JumpDeviceServiceException {
		// Stays null when the category is null or the service returns no list, so callers must
		// tell null (no answer) apart from an empty set (no properties).
		HashSet<DeviceProperty> retDeviceProperty = null;
		
		if(devicePropertyCategory == null){
			return retDeviceProperty;
		}
		
		try{
			List<PropertyDefinitionValue> propertyDefinitionValues = _service.getPropertiesByCategoryId(
					devicePropertyCategory.getId());
			if(propertyDefinitionValues != null){
				retDeviceProperty = new HashSet<DeviceProperty>();
				for (Iterator<PropertyDefinitionValue> iter = propertyDefinitionValues.iterator(); iter.hasNext();) {
					PropertyDefinitionValue value = iter.next();
					// Each property is paired with the category passed in; values that
					// DeviceProperty's equals treats as the same are kept once.
					retDeviceProperty.add(new DeviceProperty(value, devicePropertyCategory));
				}
			}
		}catch (Throwable e) {
			// Because Throwable is caught, Errors and runtime exceptions from the service are also
			// logged and rethrown as JumpDeviceServiceException.
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}
		return retDeviceProperty;
	}

	@Override
	public Set<DevicePropertyCategory> getDevicePropertyCategories() throws JumpDeviceServiceException {
		// Null when the service returns no list, and an empty set when it returns an empty one.
		HashSet<DevicePropertyCategory> retDevicePropertyCategories = null;
		try{
			List<PropertyCategoryValue> propertyCategoryValues = _service.getPropertyCategories();
			if(propertyCategoryValues != null){
				retDevicePropertyCategories = new HashSet<DevicePropertyCategory>();
				for (Iterator<PropertyCategoryValue> iter = propertyCategoryValues.iterator(); iter.hasNext();) {
					PropertyCategoryValue value = iter.next();
					retDevicePropertyCategories.add(new DevicePropertyCategory(value));
				}
			}
		}catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}
		return retDevicePropertyCategories;
	}

	@Override
	public String getDeviceTransformationProperties(String deviceId) 
			throws JumpDeviceServiceException {
		String devicePropertiesInXml = null;
		try{
			// The XML text comes back exactly as the service returns it, including null.
			devicePropertiesInXml = _service.getDevicePropertiesInXml(deviceId);
		}catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}
		return devicePropertiesInXml;
	}

	@Override
	public Map<String, String> getRelatedDeviceTransformationProperties(
			String deviceId, IJumpCommonCoreProgressMonitor monitor) throws JumpDeviceServiceException {
		
		Map<String, String> relatedDevicePropertiesInXml = null;
		try{
			Map<DeviceValue, String> relatedDevicePropertiesByDevice = 
				_service.getRelatedDevicePropertiesInXml(deviceId);
			// No null check is made here, so a null map from the service raises
			// NullPointerException, which the catch below wraps.
			Set<DeviceValue> keys = relatedDevicePropertiesByDevice.keySet();
			relatedDevicePropertiesInXml = new HashMap<String, String>();
			// Re-key the related properties by device friendly name
			for (Iterator<DeviceValue> iter = keys.iterator(); iter.hasNext();) {
				DeviceValue value = iter.next();
				// Devices with equal friendly names overwrite each other: for two devices both
				// named X, the result holds one entry, from whichever is iterated last.
				String friendlyName = value.getFriendlyName();
				relatedDevicePropertiesInXml.put(friendlyName, 
						relatedDevicePropertiesByDevice.get(value));
			}
			
		}catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}
		
		return relatedDevicePropertiesInXml;			
	}
}
