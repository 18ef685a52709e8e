/*
 * Adapts one jumplet to the common search result shape, mirroring JumpRepositoryIssueSearchResult:
 * getters read the wrapped jumplet on each call, relevance is fixed at construction, and the type
 * code is constant.
 */
package com.bralatro.jump.repository.core.search.model;

import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import java.util.Date;

/**
 * A search or push feed result that is a jumplet, with its relevance to the query.
 */
public class JumpRepositoryJumpletSearchResult extends JumpRepositoryAbstractSearchResult {

    private final Jumplet jumplet;

    private final long relevance;

    public JumpRepositoryJumpletSearchResult(Jumplet jumplet, long relevance) {
        this.jumplet = jumplet;
        this.relevance = relevance;
    }

    public JumpDeviceRelationship[] getDevices() {
        return jumplet.getDevices();
    }

    /**
     * getId and getRepositoryId both return the jumplet's repository id.
     */
    public String getId() {
        return jumplet.getRepositoryId();
    }

    public String getTitle() {
        return jumplet.getTitle();
    }

    public String getSynopsis() {
        return jumplet.getSynopsis();
    }

    public String getDescription() {
        return jumplet.getDescription();
    }

    public String getCompany() {
        return jumplet.getCompanyId();
    }

    public String getAuthor() {
        return jumplet.getAuthor();
    }

    public String getApplication() {
        return jumplet.getApplication();
    }

    public double getRanking() {
        return jumplet.getRanking();
    }

    public int getTotalVotes() {
        return jumplet.getTotalVotes();
    }

    public boolean getTiraCertified() {
        return jumplet.isTiraCertified();
    }

    public boolean getSourceAvailable() {
        return jumplet.isSourceAvailable();
    }

    /**
     * The device string comes from the base class's getDeviceString over the same array that
     * getDevices returns.
     */
    public String getDevice() {
        return getDeviceString(jumplet.getDevices());
    }

    public String getRepositoryId() {
        return jumplet.getRepositoryId();
    }

    public Date getModificationDate() {
        return jumplet.getModificationDate();
    }

    public boolean isPrivate() {
        return jumplet.isPrivateItem();
    }

    /**
     * String.valueOf turns whatever getVersion returns into text; the issue result returns an
     * empty string here instead.
     */
    public String getVersion() {
        return String.valueOf(jumplet.getVersion());
    }

    /**
     * Type code 2 sets jumplets apart from issues, whose result returns 1.
     */
    public int getType() {
        return 2;
    }

    public long getRelevance() {
        return relevance;
    }
}
