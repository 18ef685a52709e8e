/*
 * Stand-in for the product server's device service (the server can't be had): an in-memory
 * service answering from the device catalog it is given - manufacturers, devices, related devices,
 * property categories and definitions, and each device's property values.
 */
package com.solviza.coreserv.jumpng.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceCatalogService implements IDeviceService {

    private static final String[] TYPES = {"list", "range", "boolean"};

    private final Map<String, ManufacturerValue> manufacturers = new LinkedHashMap<String, ManufacturerValue>();

    private final Map<String, DeviceValue> devices = new LinkedHashMap<String, DeviceValue>();

    private final Map<String, List<String>> related = new HashMap<String, List<String>>();

    private final Map<PropertyCategoryValue, List<PropertyDefinitionValue>> categories = new LinkedHashMap<PropertyCategoryValue, List<PropertyDefinitionValue>>();

    private final Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();

    public DeviceCatalogService addManufacturer(ManufacturerValue manufacturer) {
        manufacturers.put(manufacturer.getId(), manufacturer);
        return this;
    }

    public DeviceCatalogService addDevice(DeviceValue device) {
        devices.put(device.getId(), device);
        return this;
    }

    /** Makes relatedId a related device of deviceId. */
    public DeviceCatalogService relate(String deviceId, String relatedId) {
        if (!related.containsKey(deviceId))
            related.put(deviceId, new ArrayList<String>());
        related.get(deviceId).add(relatedId);
        return this;
    }

    public DeviceCatalogService addCategory(PropertyCategoryValue category, PropertyDefinitionValue... definitions) {
        categories.put(category, new ArrayList<PropertyDefinitionValue>(java.util.Arrays.asList(definitions)));
        return this;
    }

    /** Sets the value of the property definition propertyId for a device. */
    public DeviceCatalogService setValue(String deviceId, String propertyId, String value) {
        if (!values.containsKey(deviceId))
            values.put(deviceId, new LinkedHashMap<String, String>());
        values.get(deviceId).put(propertyId, value);
        return this;
    }

    public List<ManufacturerValue> getManufacturers() {
        return new ArrayList<ManufacturerValue>(manufacturers.values());
    }

    public List<DeviceValue> getDevicesByManufacturerId(String manufacturerId) {
        List<DeviceValue> result = new ArrayList<DeviceValue>();
        for (DeviceValue device : devices.values())
            if (device.getManufecturerId().equals(manufacturerId))
                result.add(device);
        return result;
    }

    public List<DeviceValue> getRelatedDevices(String deviceId) {
        List<DeviceValue> result = new ArrayList<DeviceValue>();
        if (related.containsKey(deviceId))
            for (String id : related.get(deviceId))
                result.add(devices.get(id));
        return result;
    }

    public List<RelatedDevicesValue> getRelatedDeviceMapForManufecturer(String manufacturerId) {
        List<RelatedDevicesValue> result = new ArrayList<RelatedDevicesValue>();
        for (DeviceValue device : getDevicesByManufacturerId(manufacturerId))
            result.add(new RelatedDevicesValue(device, getRelatedDevices(device.getId())));
        return result;
    }

    public List<PropertyCategoryValue> getPropertyCategories() {
        return new ArrayList<PropertyCategoryValue>(categories.keySet());
    }

    public List<PropertyDefinitionValue> getPropertiesByCategoryId(String categoryId) {
        for (Map.Entry<PropertyCategoryValue, List<PropertyDefinitionValue>> e : categories.entrySet())
            if (e.getKey().getId().equals(categoryId))
                return new ArrayList<PropertyDefinitionValue>(e.getValue());
        return new ArrayList<PropertyDefinitionValue>();
    }

    public String getDevicePropertiesInXml(String deviceId) {
        StringBuilder xml = new StringBuilder("<properties>\n");
        Map<String, String> deviceValues = values.containsKey(deviceId) ? values.get(deviceId) : new HashMap<String, String>();
        for (List<PropertyDefinitionValue> definitions : categories.values())
            for (PropertyDefinitionValue definition : definitions)
                if (deviceValues.containsKey(definition.getId()))
                    xml.append("  <property name=\"").append(escape(definition.getName()))
                            .append("\" type=\"").append(TYPES[definition.getType()])
                            .append("\" value=\"").append(escape(deviceValues.get(definition.getId())))
                            .append("\" description=\"").append(escape(definition.getDescription())).append("\"/>\n");
        return xml.append("</properties>\n").toString();
    }

    public Map<DeviceValue, String> getRelatedDevicePropertiesInXml(String deviceId) {
        Map<DeviceValue, String> result = new LinkedHashMap<DeviceValue, String>();
        for (DeviceValue device : getRelatedDevices(deviceId))
            result.put(device, getDevicePropertiesInXml(device.getId()));
        return result;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
