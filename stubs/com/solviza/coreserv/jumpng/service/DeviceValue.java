/*
 * Stand-in for the product server's device service values (not served by any registry): a device of a manufacturer.
 */
package com.solviza.coreserv.jumpng.service;

import java.io.Serializable;

public class DeviceValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String friendlyName;
    private final String manufecturerId;
    private final String manufacturerName;

    public DeviceValue(String id, String name, String friendlyName, String manufecturerId, String manufacturerName) {
        this.id = id;
        this.name = name;
        this.friendlyName = friendlyName;
        this.manufecturerId = manufecturerId;
        this.manufacturerName = manufacturerName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufecturerId() {
        return manufecturerId;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }
}
