/*
 * Implements IJumpDevicesMainOperations by calling an IDeviceService and turning the value objects
 * it returns into Device and DeviceManufacturer objects, collected in hash sets or a map. Every
 * method wraps any Throwable in JumpDeviceServiceException, including runtime errors such as a
 * null argument. All methods except getAllDeviceManufacturers log it first. The service is set
 * once in the constructor and shared by every call.
 */
package com.bralatro.jump.devices.core;

import com.solviza.coreserv.jumpng.service.DeviceValue;
import com.solviza.coreserv.jumpng.service.IDeviceService;
import com.solviza.coreserv.jumpng.service.ManufacturerValue;
import com.solviza.coreserv.jumpng.service.RelatedDevicesValue;
import com.bralatro.jump.devices.core.exceptions.JumpDeviceServiceException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceManufacturer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class JumpDevicesMainOperations implements IJumpDevicesMainOperations {

	private static Logger logger = Logger.getLogger(JumpDevicesMainOperations.class);
	/**
	 * Set only by the constructor; each method dereferences it, so a null service surfaces as a
	 * wrapped exception on first use.
	 */
	private IDeviceService _service;

	public JumpDevicesMainOperations(final IDeviceService service) {
		_service = service;
	}

	public Set<DeviceManufacturer> getAllDeviceManufacturers() throws JumpDeviceServiceException {
		Set<DeviceManufacturer> deviceManufacturers = null;
		try {
			final List<ManufacturerValue> manufacturers = _service.getManufacturers();
			// A null list from the service yields a null result rather than an empty set, so
			// callers must check for null.
			if (manufacturers != null) {
				deviceManufacturers = new HashSet<DeviceManufacturer>();
				for (final ManufacturerValue value : manufacturers) {
					deviceManufacturers.add(new DeviceManufacturer(value));
				}
			}
		} catch (Throwable e) {
			throw new JumpDeviceServiceException(e);
		}

		return deviceManufacturers;
	}

	public Set<Device> getAllDevicesByManufacturer(final DeviceManufacturer manufacturer) throws JumpDeviceServiceException {
		Set<Device> retDevices = null;
		try {
			// A null manufacturer makes getId() throw, which the catch below wraps.
			final List<DeviceValue> devicesByManufacturer = _service.getDevicesByManufacturerId(manufacturer.getId());
			if (devicesByManufacturer != null) {
				retDevices = new HashSet<Device>();
				for (final DeviceValue value : devicesByManufacturer) {
					// Every device here shares the manufacturer passed in instead of reading one
					// from its value.
					retDevices.add(new Device(value, manufacturer));
				}
			}
		} catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}
		return retDevices;
	}

	public Set<Device> getRelatedDevices(final Device device) throws JumpDeviceServiceException {
		Set<Device> retDevices = null;
		try {
			final List<DeviceValue> deviceValues = _service.getRelatedDevices(device.getDeviceId());
			if (deviceValues != null) {
				retDevices = new HashSet<Device>();
				for (final DeviceValue value : deviceValues) {
					// No manufacturer is passed in, so each one is rebuilt from the id and name
					// carried in its own value.
					final DeviceManufacturer manuf = new DeviceManufacturer(value.getManufecturerId(), value.getManufacturerName());
					retDevices.add(new Device(value, manuf));
				}
			}
		} catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}

		return retDevices;
	}

	public Map<Device, Set<Device>> getAllRelatedDevicesByManufacturer(final DeviceManufacturer manufacturer)
			throws JumpDeviceServiceException {
		// Created before the call, so unlike the other methods this one returns an empty map,
		// never null, when the service returns null.
		final Map<Device, Set<Device>> results = new HashMap<Device, Set<Device>>();
		try {
			final List<RelatedDevicesValue> relatedDevicesValue = _service.getRelatedDeviceMapForManufecturer(manufacturer.getId());
			if (relatedDevicesValue != null) {
				for (final RelatedDevicesValue value : relatedDevicesValue) {
					final Device device = new Device(value.getDevice(), manufacturer);
					final Set<Device> devices = new HashSet<Device>();
					final List<DeviceValue> relatedDevices = value.getRelatedDevices();
					if (relatedDevices != null) {
						for (final DeviceValue val : relatedDevices) {
							// Each related device keeps the manufacturer read from its own value.
							devices.add(new Device(val, new DeviceManufacturer(val.getManufecturerId(), val.getManufacturerName())));
						}
					}
					// If two entries give equal devices, the later put replaces the earlier set.
					results.put(device, devices);
				}
			}
		} catch (Throwable e) {
			logger.error(e);
			throw new JumpDeviceServiceException(e);
		}

		return results;
	}
}
