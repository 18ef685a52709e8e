/*
 * Reads a transformation properties XML file through the XMLBeans-generated PropertiesDocument
 * classes as soon as it is constructed. Each property element becomes a
 * DeviceTransformationProperty that is stored in a map under its name. After construction, lookups
 * and toString read only that map, and the file is not read again. Parse and I/O failures reach
 * the caller of the constructor as JumpBaseException.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.DeviceTransformationProperty;
import com.bralatro.jumpdesktop.platform.sdk.devices.IDeviceTransformationProperty;
import com.bralatro.jumpdesktop.platform.sdk.devices.ITransformationProperties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import noNamespace.PropertiesDocument;
import noNamespace.PropertiesType;
import noNamespace.PropertyType;

import org.apache.xmlbeans.XmlException;

public class TransformationProperties implements ITransformationProperties {

	private static final long serialVersionUID = -6295219486587684579L;

	private File propertiesFile;

	private Map<String, IDeviceTransformationProperty> propertiesMap = null;

	public TransformationProperties(File propertiesFile) throws JumpBaseException {

		this.propertiesFile = propertiesFile;
		// Parsing runs eagerly, so a successfully constructed instance always has a filled map.
		parseFile();
	}
	/**
	 * Return Device Transformation Property by Property Name
	 * 
	 * @param key the property name
	 * @return IDeviceTransformationProperty
	 */
	public IDeviceTransformationProperty getProperty(String key){
		// A null key returns null without touching the map.
		if(key != null) return propertiesMap.get(key); else return null;
	}
	
	private void parseFile() throws JumpBaseException {

		PropertiesType transformationPropertiesType = null;
		PropertiesDocument transformationPropertiesDocument;

		try {
			transformationPropertiesDocument = PropertiesDocument.Factory
					.parse(propertiesFile);
			transformationPropertiesType = transformationPropertiesDocument
					.getProperties();

			// create the properties map
			List<PropertyType> propertyList = transformationPropertiesType
					.getPropertyList();
			// A fresh HashMap is used, so iteration order, and with it toString order, is
			// unspecified.
			propertiesMap = new HashMap<String, IDeviceTransformationProperty>();

			for (PropertyType propertyType : propertyList) {
				IDeviceTransformationProperty property = toDeviceTransformationProperty(propertyType);
				// When two elements share a name, the later one replaces the earlier one in the
				// map.
				propertiesMap.put(property.getName(), property);
			}
		} catch (XmlException e) {
			// Both failure kinds are wrapped with the original exception as the cause.
			throw new JumpBaseException(
					"error getting Transformation Properties from file", e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new JumpBaseException(
					"getting Transformation Properties from file", e); //$NON-NLS-1$
		}
	}

	private IDeviceTransformationProperty toDeviceTransformationProperty(
			PropertyType propertyType) {
		IDeviceTransformationProperty deviceTransformationProperty = new DeviceTransformationProperty(
				propertyType.getName(), propertyType.getType(), propertyType
						.getValue(), propertyType.getDescription());
		return deviceTransformationProperty;
	}

	/**
	 * Returns the internal map itself, so a caller's changes affect later getProperty results.
	 */
	public Map<String, IDeviceTransformationProperty> getPropertiesMap() {
		return propertiesMap;
	}

	public String toString() {
		Set<String> name = propertiesMap.keySet();
		// The initial capacity assumes about 100 characters per property, for example 3 properties
		// reserve 300.
		StringBuilder sb = new StringBuilder(name.size() * 100);
		for (String string : name) {
			IDeviceTransformationProperty property = propertiesMap
					.get(string);
			sb.append('[');
			sb.append(property.getName()).append(',');
			sb.append(property.getType()).append(',');
			sb.append(property.getValueAsObject().toString()).append(',');
			sb.append(property.getDescription()).append(']');
		}
		return sb.toString();
	}
}
