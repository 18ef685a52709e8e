/*
 * Stand-in for the product server's application API (not served by any registry): an application of an organization.
 */
package com.bralatro.application.dto;

import java.io.Serializable;

public class WireApplication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String publisher;

    public WireApplication() {
    }

    public WireApplication(String id, String name, String publisher) {
        this.id = id;
        this.name = name;
        this.publisher = publisher;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
