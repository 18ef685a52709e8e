/*
 * Stand-in for the product server's repository API (not served by any registry): a jumplet, one version of it per repository id.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class Jumplet extends RepositoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int version;

    private String ownerCompany;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getOwnerCompany() {
        return ownerCompany;
    }

    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }
}
