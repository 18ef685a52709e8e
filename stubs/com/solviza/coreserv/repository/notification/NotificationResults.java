/*
 * Stand-in for the product server's repository API (not served by any registry): the items that changed, with their events by repository id.
 */
package com.solviza.coreserv.repository.notification;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificationResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private com.solviza.coreserv.repository.search.HitItemProfile[] hitItemProfiles;

    private com.solviza.coreserv.repository.model.Jumplet[] hitJumplets;

    private com.solviza.coreserv.repository.model.Issue[] hitIssues;

    private Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> issueNotificationEventMap;

    private Date serverDate;

    public NotificationResults() {
    }

    public NotificationResults(com.solviza.coreserv.repository.search.HitItemProfile[] hitItemProfiles, com.solviza.coreserv.repository.model.Jumplet[] hitJumplets, com.solviza.coreserv.repository.model.Issue[] hitIssues, Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> issueNotificationEventMap, Date serverDate) {
        this.hitItemProfiles = hitItemProfiles;
        this.hitJumplets = hitJumplets;
        this.hitIssues = hitIssues;
        this.issueNotificationEventMap = issueNotificationEventMap;
        this.serverDate = serverDate;
    }

    public com.solviza.coreserv.repository.search.HitItemProfile[] getHitItemProfiles() {
        return hitItemProfiles;
    }

    public void setHitItemProfiles(com.solviza.coreserv.repository.search.HitItemProfile[] hitItemProfiles) {
        this.hitItemProfiles = hitItemProfiles;
    }

    public com.solviza.coreserv.repository.model.Jumplet[] getHitJumplets() {
        return hitJumplets;
    }

    public void setHitJumplets(com.solviza.coreserv.repository.model.Jumplet[] hitJumplets) {
        this.hitJumplets = hitJumplets;
    }

    public com.solviza.coreserv.repository.model.Issue[] getHitIssues() {
        return hitIssues;
    }

    public void setHitIssues(com.solviza.coreserv.repository.model.Issue[] hitIssues) {
        this.hitIssues = hitIssues;
    }

    public Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> getIssueNotificationEventMap() {
        return issueNotificationEventMap;
    }

    public void setIssueNotificationEventMap(Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> issueNotificationEventMap) {
        this.issueNotificationEventMap = issueNotificationEventMap;
    }

    public Date getServerDate() {
        return serverDate;
    }

    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }


}
