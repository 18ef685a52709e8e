package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.solviza.coreserv.jumpng.service.PropertyCategoryValue;

import java.io.Serializable;

/**
 * 
 * This class represents a category of a certain device property.<br>
 * For example 'Java' property include the following categories:
 * <ol>
 * <li><code>Screen resolution</code> - represents device screen's properties</li>
 * <li><code>Applet support</code> - represents device javs applet support</li>
 * </ol>
 * <p>
 * There can be more categories for the given example, but the idea is to give the user the opportunity to group
 * different properties into categories.
 * 
 * @see DeviceProperty
 *      <p>
 */
public class DevicePropertyCategory implements Comparable<DevicePropertyCategory>, Serializable
{
	private static final long serialVersionUID = -4846321698356164285L;

	private String id = null;

	private String name = null;

	public DevicePropertyCategory(final String id, final String name)
	{
		this.id = id;
		this.name = name;
	}

	public DevicePropertyCategory(final PropertyCategoryValue propertyCategoryValue)
	{
		this.id = propertyCategoryValue.getId();
		this.name = propertyCategoryValue.getName();
	}

	/**
	 * Ordering is by name rather than id. Since equals and hashCode are not overridden, two
	 * categories that compare as 0 are still unequal objects.
	 */
	public int compareTo(final DevicePropertyCategory devicePropertyCategory)
	{
		return name.compareTo(devicePropertyCategory.name);
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

}
