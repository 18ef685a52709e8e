package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.solviza.coreserv.jumpng.service.ManufacturerValue;

import java.io.Serializable;

/**
 * This class represents the manufacturer of the mobile device. This object has only two sub elements, <code>id</code>
 * and <code>name</code> which are sufficient description elements to represent the device manufacturer.
 * <p>
 */
public class DeviceManufacturer implements Comparable<DeviceManufacturer>, Serializable
{
	private static final long serialVersionUID = 1861589902874862336L;

	private String name;

	private String id;

	public DeviceManufacturer(final ManufacturerValue manufacturerValue)
	{
		this.name = manufacturerValue.getName();
		this.id = manufacturerValue.getId();
	}

	public DeviceManufacturer(final String id, final String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getFriendlyName()
	{
		return name;
	}

	/**
	 * Builds a manufacturer from a single string used as both id and name, so it is equal to any
	 * manufacturer sharing that id.
	 */
	public static DeviceManufacturer toDeviceManufacturer(final String manufacturer)
	{
		return new DeviceManufacturer(manufacturer, manufacturer);
	}

	/**
	 * Ordering, equality and hash code all use id only; a null id throws NullPointerException in
	 * each.
	 */
	public int compareTo(final DeviceManufacturer o)
	{
		return this.id.compareTo(o.getId());
	}

	public boolean equals(final Object object)
	{
		if (!(object instanceof DeviceManufacturer))
			return false;
		return ((DeviceManufacturer) object).getId().equals(this.getId());
	}

	/**
	 * Formats as "name(id)", for example "Acme(12)"; a null name prints as "null", but a null id
	 * throws.
	 */
	public String toString()
	{
		return new StringBuilder(String.valueOf(this.name)).append("(").append(this.id.toString()).append(")").toString();
	}

	public int hashCode()
	{
		return this.id.hashCode();
	}

	public String getId()
	{
		return id;
	}

}
