/*
 * Stand-in for the product server's device service values (not served by any registry): a device manufacturer.
 */
package com.solviza.coreserv.jumpng.service;

import java.io.Serializable;

public class ManufacturerValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;

    public ManufacturerValue(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
