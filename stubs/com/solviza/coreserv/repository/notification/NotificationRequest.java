/*
 * Stand-in for the product server's repository API (not served by any registry): which organization and user asks for the changes on which channels since when.
 */
package com.solviza.coreserv.repository.notification;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class NotificationRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String organization;

    private List<NotificationChannel> channels;

    private String userName;

    private Date lastCheckedDate;

    public NotificationRequest(String organization, List<NotificationChannel> channels, String userName, Date lastCheckedDate) {
        this.organization = organization;
        this.channels = channels;
        this.userName = userName;
        this.lastCheckedDate = lastCheckedDate;
    }

    public List<NotificationChannel> getChannels() {
        return channels;
    }

    public Date getLastCheckedDate() {
        return lastCheckedDate;
    }
}
