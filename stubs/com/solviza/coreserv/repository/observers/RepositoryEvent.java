/*
 * Stand-in for the product server's repository API (not served by any registry): a change of a repository item: CREATE, UPDATE or DELETE.
 */
package com.solviza.coreserv.repository.observers;

import java.io.Serializable;
import java.util.Date;

public class RepositoryEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemRepositoryId;

    private String eventType;

    private Date date;

    public RepositoryEvent(String itemRepositoryId, String eventType, Date date) {
        this.itemRepositoryId = itemRepositoryId;
        this.eventType = eventType;
        this.date = date;
    }

    public String getItemRepositoryId() {
        return itemRepositoryId;
    }

    public String getEventType() {
        return eventType;
    }

    public Date getDate() {
        return date;
    }
}
