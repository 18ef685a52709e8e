/*
 * Stand-in for the product server's repository API (not served by any registry): what jumplets and issues have in common: a repository id given by the server, and the descriptive fields a search shows.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;
import java.util.Date;

public class RepositoryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String repositoryId;

    private String itemId;

    private String title;

    private String synopsis;

    private String description;

    private String companyId;

    private String author;

    private String application;

    private double ranking;

    private int totalVotes;

    private boolean tiraCertified;

    private boolean sourceAvailable;

    private JumpDeviceRelationship[] devices;

    private Date modificationDate;

    private boolean privateItem;

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAuthor() {
        return author;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public double getRanking() {
        return ranking;
    }

    public void setRanking(double ranking) {
        this.ranking = ranking;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public boolean isTiraCertified() {
        return tiraCertified;
    }

    public boolean isSourceAvailable() {
        return sourceAvailable;
    }

    public JumpDeviceRelationship[] getDevices() {
        return devices;
    }

    public void setDevices(JumpDeviceRelationship[] devices) {
        this.devices = devices;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public boolean isPrivateItem() {
        return privateItem;
    }
}
