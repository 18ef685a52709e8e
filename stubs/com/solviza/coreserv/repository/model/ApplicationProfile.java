/*
 * Stand-in for the product server's repository API (not served by any registry): the application issues are collected for.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class ApplicationProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public ApplicationProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
