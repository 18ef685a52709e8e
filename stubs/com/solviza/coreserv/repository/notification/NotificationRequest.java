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

    public NotificationRequest() {
    }

    public NotificationRequest(String organization, List<NotificationChannel> channels, String userName, Date lastCheckedDate) {
        this.organization = organization;
        this.channels = channels;
        this.userName = userName;
        this.lastCheckedDate = lastCheckedDate;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public List<NotificationChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<NotificationChannel> channels) {
        this.channels = channels;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Date getLastCheckedDate() {
        return lastCheckedDate;
    }

    public void setLastCheckedDate(Date lastCheckedDate) {
        this.lastCheckedDate = lastCheckedDate;
    }


}
