/*
 * Stand-in for the product server's repository API (not served by any registry): what a search found.
 */
package com.solviza.coreserv.repository.search;

import java.io.Serializable;

public class SearchResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private HitItemProfile[] hitItemProfiles;

    private com.solviza.coreserv.repository.model.Jumplet[] hitJumplets;

    private com.solviza.coreserv.repository.model.Issue[] hitIssues;

    public SearchResults(HitItemProfile[] hitItemProfiles, com.solviza.coreserv.repository.model.Jumplet[] hitJumplets, com.solviza.coreserv.repository.model.Issue[] hitIssues) {
        this.hitItemProfiles = hitItemProfiles;
        this.hitJumplets = hitJumplets;
        this.hitIssues = hitIssues;
    }

    public HitItemProfile[] getHitItemProfiles() {
        return hitItemProfiles;
    }

    public com.solviza.coreserv.repository.model.Jumplet[] getHitJumplets() {
        return hitJumplets;
    }

    public com.solviza.coreserv.repository.model.Issue[] getHitIssues() {
        return hitIssues;
    }
}
