/*
 * Stand-in for the product server's repository API (not served by any registry): a version of a jumplet with its revisions.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class JumpletRevisions implements Serializable {

    private static final long serialVersionUID = 1L;

    private Jumplet jumplet;

    private Revision[] revisions;

    public JumpletRevisions(Jumplet jumplet, Revision[] revisions) {
        this.jumplet = jumplet;
        this.revisions = revisions;
    }

    public Jumplet getJumplet() {
        return jumplet;
    }

    public Revision[] getRevisions() {
        return revisions;
    }
}
