package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.solviza.coreserv.jumpng.service.PropertyDefinitionValue;

import java.io.Serializable;

/**
 * 
 * This class represents a device property. <br>
 * Each property consists of several elements:
 * <ol>
 * <li><code>Property category</code> - see <code>DevicePropertyCategory</code>.</li>
 * <li><code>Property name</code> - the name of the property. For example "Java.Video.Size.Next"</li>
 * <li><code>Property description</code> - the short description of the property</li>
 * <li><code>Property type</code> - there are three types of properties which are supported:
 * <ul>
 * <li><code>PROPERTY_TYPE_LIST</code> - this is a string property which is assigned to one of the strings in the
 * <code> values[] </code> array.</li>
 * <li><code>PROPERTY_TYPE_RANGE</code> - this is an integer property which is assigned to an integer in a range between
 * <code> min</code> and <code>max</code>.</li>
 * <li><code>PROPERTY_TYPE_BOOLEAN</code> - this property type is a property which will be assigned to either
 * <code>true</code> or <code>false</code>.</li>
 * </ul>
 * </ol>
 * <p>
 */
public class DeviceProperty implements Comparable<DeviceProperty>, Serializable
{
	private static final long serialVersionUID = -109688913365396530L;

	// Device property types
	public static final int PROPERTY_TYPE_LIST = 0;

	public static final int PROPERTY_TYPE_RANGE = 1;

	public static final int PROPERTY_TYPE_BOOLEAN = 2;

	private int devicePropertyType = 0;

	private String id = null;

	private String name = null;

	private DevicePropertyCategory category = null;

	private String description = null;

	// Supported values; for range properties the first two hold min and max
	private String[] values = null;

	// Used for range numeric properties
	private int min = Integer.MIN_VALUE;

	private int max = Integer.MAX_VALUE;

	/**
	 * Constructs the property from its definition and category.
	 */
	public DeviceProperty(final PropertyDefinitionValue propertyDefinitionValue,
			final DevicePropertyCategory devicePropertyCategory)
	{
		this.category = devicePropertyCategory;
		this.name = propertyDefinitionValue.getName();
		this.values = (String[]) propertyDefinitionValue.getSupportedValues().toArray(new String[0]);
		this.devicePropertyType = propertyDefinitionValue.getType();
		this.id = propertyDefinitionValue.getId();
		this.description = propertyDefinitionValue.getDescription();
		initProperty();
	}

	/**
	 * Only a range property with exactly two supported values gets a bound. The first is parsed as
	 * min and the second as max, with no check that min does not exceed max. If either is not an
	 * integer the trace is printed and the constructor still returns. In every other case the
	 * bounds stay at Integer.MIN_VALUE and Integer.MAX_VALUE.
	 */
	private void initProperty()
	{
		if (devicePropertyType == PROPERTY_TYPE_RANGE)
		{
			if (values != null && values.length == 2)
				try
				{
					// min is assigned before max is parsed, so if only the second value is bad,
					// min holds the parsed number and max keeps Integer.MAX_VALUE.
					min = Integer.parseInt(values[0]);
					max = Integer.parseInt(values[1]);
				} catch (final NumberFormatException e)
				{
					e.printStackTrace();
				}
		}

	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public DevicePropertyCategory getCategory()
	{
		return category;
	}

	public int getType()
	{
		return devicePropertyType;
	}

	public int getMax()
	{
		return max;
	}

	public int getMin()
	{
		return min;
	}

	/**
	 * Returns the internal array itself, so a caller that writes into it changes this property.
	 */
	public String[] getValues()
	{
		return values;
	}

	public String getId()
	{
		return id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	/**
	 * Equality is by name only and handles a null name, but compareTo dereferences name and throws
	 * NullPointerException when it is null.
	 */
	public boolean equals(final Object o)
	{
		if (o instanceof DeviceProperty)
			if (o != null && (name == null ? ((DeviceProperty) o).name == null : name.equals(((DeviceProperty) o).name)))
				return true;
		return false;
	}

	public int compareTo(final DeviceProperty p)
	{
		return this.name.compareTo(p.name);
	}

	/**
	 * Produces, for example, "Size[Type: Range {MAX=10,MIN=0}]". An unknown type prints as "null",
	 * and a null name throws in the StringBuilder constructor.
	 */
	public String toString()
	{
		final StringBuilder sb = new StringBuilder(name);
		sb.append('[');
		String type = null;
		if (devicePropertyType == PROPERTY_TYPE_RANGE)
			type = "Range";
		else if (devicePropertyType == PROPERTY_TYPE_BOOLEAN)
			type = "Boolean";
		else if (devicePropertyType == PROPERTY_TYPE_LIST)
			type = "List";
		sb.append("Type: ").append(type).append(" {");
		if (devicePropertyType == PROPERTY_TYPE_RANGE)
			sb.append("MAX=").append(max).append(',').append("MIN=").append(min);
		sb.append("}]");
		return sb.toString();
	}

}
