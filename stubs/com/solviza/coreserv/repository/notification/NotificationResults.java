/*
 * Stand-in for the product server's repository API (not served by any registry): the items that changed, with their events by repository id.
 */
package com.solviza.coreserv.repository.notification;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificationResults extends com.solviza.coreserv.repository.search.SearchResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> issueNotificationEventMap;

    private Date serverDate;

    public NotificationResults(com.solviza.coreserv.repository.search.HitItemProfile[] hitItemProfiles, com.solviza.coreserv.repository.model.Jumplet[] hitJumplets, com.solviza.coreserv.repository.model.Issue[] hitIssues, Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> issueNotificationEventMap, Date serverDate) {
        super(hitItemProfiles, hitJumplets, hitIssues);
        this.issueNotificationEventMap = issueNotificationEventMap;
        this.serverDate = serverDate;
    }

    public Map<String, List<com.solviza.coreserv.repository.observers.RepositoryEvent>> getIssueNotificationEventMap() {
        return issueNotificationEventMap;
    }

    public Date getServerDate() {
        return serverDate;
    }
}
