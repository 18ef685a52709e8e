package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.solviza.coreserv.jumpng.service.DeviceValue;

import java.io.Serializable;

/**
 * 
 * This is the base class for all devices in the Jump Platform. This object represent a Device in the Jump Platform and
 * it's an abstract reference to an actual device which is referenced by the deviceId member.
 * <p>
 * <code>Device</code> objects are being associated with <code>ReferenceDevice</code> and <code>TargetDevice</code> for
 * different usages.
 * 
 * @see ReferenceDevice
 * @see TargetDevice
 *      <p>
 */
public class Device implements Comparable<Device>, Serializable
{
	private static final long serialVersionUID = -2163155311476239215L;

	protected String deviceId = null;

	protected String friendlyName = null;

	protected String model = null;

	protected String deviceAlias = null;

	protected DeviceManufacturer deviceManufacturer = null;

	/**
	 * The alias starts out equal to the friendly name; no setter in this class changes it.
	 */
	public Device(final DeviceValue deviceValue, final DeviceManufacturer deviceManufacturer)
	{
		this.deviceId = deviceValue.getId();
		this.friendlyName = deviceValue.getFriendlyName();
		this.model = deviceValue.getName();
		this.deviceManufacturer = deviceManufacturer;
		this.deviceAlias = friendlyName;
	}

	public Device(final String deviceId, final String friendlyName, final String model,
			final DeviceManufacturer deviceManufacturer)
	{
		this.deviceId = deviceId;
		this.deviceManufacturer = deviceManufacturer;
		this.friendlyName = friendlyName;
		this.model = model;
		this.deviceAlias = this.friendlyName;
	}

	public String getDeviceAlias()
	{
		return deviceAlias;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public String getModel()
	{
		return model;
	}

	/**
	 * Ordering, equality and hash code all rest on deviceId alone, so two devices with the same id
	 * but different names compare equal. A null deviceId makes all three throw
	 * NullPointerException.
	 */
	public int compareTo(final Device d)
	{
		return this.getDeviceId().compareTo(d.getDeviceId());
	}

	public boolean equals(final Object o)
	{
		if (o instanceof Device)
			return ((Device) o).getDeviceId().equals(this.getDeviceId());
		else
			return false;
	}

	/**
	 * Returns the friendly name, which may be null.
	 */
	public String toString()
	{
		return friendlyName;
	}

	public DeviceManufacturer getDeviceManufacturer()
	{
		return deviceManufacturer;
	}

	@Override
	public int hashCode()
	{
		return deviceId.hashCode();
	}

}
