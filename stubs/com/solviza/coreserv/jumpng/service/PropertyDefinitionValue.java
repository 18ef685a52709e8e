/*
 * Stand-in for the product server's device service values (not served by any registry): the
 * definition of a device property; type 0 list, 1 range (supported values min and max), 2 boolean.
 */
package com.solviza.coreserv.jumpng.service;

import java.io.Serializable;
import java.util.List;

public class PropertyDefinitionValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;

    private final String name;

    private final String description;

    private final int type;

    private final List<String> supportedValues;

    public PropertyDefinitionValue(String id, String name, String description, int type, List<String> supportedValues) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.supportedValues = supportedValues;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public List<String> getSupportedValues() {
        return supportedValues;
    }
}
