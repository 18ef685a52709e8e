/*
 * Stand-in for the product server's device service values (not served by any registry): a device
 * with the devices related to it.
 */
package com.solviza.coreserv.jumpng.service;

import java.io.Serializable;
import java.util.List;

public class RelatedDevicesValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DeviceValue device;

    private final List<DeviceValue> relatedDevices;

    public RelatedDevicesValue(DeviceValue device, List<DeviceValue> relatedDevices) {
        this.device = device;
        this.relatedDevices = relatedDevices;
    }

    public DeviceValue getDevice() {
        return device;
    }

    public List<DeviceValue> getRelatedDevices() {
        return relatedDevices;
    }
}
