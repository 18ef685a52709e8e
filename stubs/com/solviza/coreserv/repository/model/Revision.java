/*
 * Stand-in for the product server's repository API (not served by any registry): a revision of a jumplet version.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;
import java.util.Date;

public class Revision implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String comment;

    private String hash;

    private Date date;

    public Revision(String name, String comment, String hash, Date date) {
        this.name = name;
        this.comment = comment;
        this.hash = hash;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getHash() {
        return hash;
    }
}
