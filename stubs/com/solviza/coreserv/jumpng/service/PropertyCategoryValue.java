/*
 * Stand-in for the product server's device service values (not served by any registry): a category of device properties.
 */
package com.solviza.coreserv.jumpng.service;

import java.io.Serializable;

public class PropertyCategoryValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;

    public PropertyCategoryValue(String id, String name) {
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
