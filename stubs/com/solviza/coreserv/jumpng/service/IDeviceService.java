/*
 * Stand-in for the product server's device service (not served by any registry): the calls the
 * device client libraries make. DeviceCatalogService answers them from a catalog.
 */
package com.solviza.coreserv.jumpng.service;

import java.util.List;
import java.util.Map;

public interface IDeviceService {

    List<ManufacturerValue> getManufacturers();

    List<DeviceValue> getDevicesByManufacturerId(String manufacturerId);

    List<DeviceValue> getRelatedDevices(String deviceId);

    List<RelatedDevicesValue> getRelatedDeviceMapForManufecturer(String manufacturerId);

    List<PropertyCategoryValue> getPropertyCategories();

    List<PropertyDefinitionValue> getPropertiesByCategoryId(String categoryId);

    /** The device's transformation properties as a <properties> document. */
    String getDevicePropertiesInXml(String deviceId);

    /** The <properties> document of each device related to the given one. */
    Map<DeviceValue, String> getRelatedDevicePropertiesInXml(String deviceId);
}
