/*
 * Adapts one issue to the common search result shape: getters read the wrapped issue on each call
 * instead of storing its values, relevance is fixed at construction, and version and type are
 * constants.
 */
package com.bralatro.jump.repository.core.search.model;

import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import java.util.Date;

/**
 * A search or push feed result that is an issue, with its relevance to the query.
 */
public class JumpRepositoryIssueSearchResult extends JumpRepositoryAbstractSearchResult {

    private final Issue issue;

    private final long relevance;

    public JumpRepositoryIssueSearchResult(Issue issue, long relevance) {
        this.issue = issue;
        this.relevance = relevance;
    }

    public JumpDeviceRelationship[] getDevices() {
        return issue.getDevices();
    }

    /**
     * getId and getRepositoryId return the same repository id.
     */
    public String getId() {
        return issue.getRepositoryId();
    }

    public String getTitle() {
        return issue.getTitle();
    }

    public String getSynopsis() {
        return issue.getSynopsis();
    }

    public String getDescription() {
        return issue.getDescription();
    }

    public String getCompany() {
        return issue.getCompanyId();
    }

    public String getAuthor() {
        return issue.getAuthor();
    }

    public String getApplication() {
        return issue.getApplication();
    }

    public double getRanking() {
        return issue.getRanking();
    }

    public int getTotalVotes() {
        return issue.getTotalVotes();
    }

    public boolean getTiraCertified() {
        return issue.isTiraCertified();
    }

    public boolean getSourceAvailable() {
        return issue.isSourceAvailable();
    }

    /**
     * Formats the devices through the base class's getDeviceString, while getDevices returns the
     * raw array.
     */
    public String getDevice() {
        return getDeviceString(issue.getDevices());
    }

    public String getRepositoryId() {
        return issue.getRepositoryId();
    }

    public Date getModificationDate() {
        return issue.getModificationDate();
    }

    public boolean isPrivate() {
        return issue.isPrivateItem();
    }

    /**
     * Always empty for issues, where the jumplet result returns its version as text.
     */
    public String getVersion() {
        return "";
    }

    /**
     * Type code 1 is returned for issues and 2 by JumpRepositoryJumpletSearchResult, letting
     * callers tell the kinds apart in a mixed list.
     */
    public int getType() {
        return 1;
    }

    public long getRelevance() {
        return relevance;
    }
}
