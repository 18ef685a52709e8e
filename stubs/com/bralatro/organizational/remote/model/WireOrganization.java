/*
 * Stand-in for the product server's organization API (not served by any registry): an organization.
 */
package com.bralatro.organizational.remote.model;

import java.io.Serializable;

public class WireOrganization implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public WireOrganization(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof WireOrganization && ((WireOrganization) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }
}
