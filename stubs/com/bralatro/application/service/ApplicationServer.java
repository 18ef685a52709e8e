/*
 * Stand-in for the product's application server (it can't be had): in memory, the applications of
 * one organization, the organizations it knows by share code, the organizations it shares with
 * and which of its applications each gets, and the applications other organizations share to it.
 */
package com.bralatro.application.service;

import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.exception.ApplicationServiceException;
import com.bralatro.application.exception.ApplicationSharingException;
import com.bralatro.application.exception.DuplicateEntityException;
import com.bralatro.application.exception.OrganizationSharingException;
import com.bralatro.organizational.remote.model.WireOrganization;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ApplicationServer implements ApplicationService, ApplicationSharingService, OrganizationSharingService {

    private final Map<String, WireApplication> applications = new LinkedHashMap<String, WireApplication>();

    private final Map<String, WireOrganization> byShareCode = new HashMap<String, WireOrganization>();

    private final Set<WireOrganization> sharingTo = new LinkedHashSet<WireOrganization>();

    private final Map<String, Set<WireOrganization>> sharedApplications = new HashMap<String, Set<WireOrganization>>();

    private final Map<WireOrganization, Set<WireApplication>> sharedToMe = new LinkedHashMap<WireOrganization, Set<WireApplication>>();

    private boolean sharingAllowed = true;

    /** An organization this one may share with, known by its share code. */
    public ApplicationServer addOrganization(WireOrganization organization, String shareCode) {
        byShareCode.put(shareCode, organization);
        return this;
    }

    /** Another organization shares one of its applications with this one. */
    public ApplicationServer receiveSharing(WireOrganization from, WireApplication application) {
        if (!sharedToMe.containsKey(from))
            sharedToMe.put(from, new LinkedHashSet<WireApplication>());
        sharedToMe.get(from).add(application);
        return this;
    }

    /** Whether the signed-in user may see sharing; when not, sharing calls are refused as a security matter. */
    public ApplicationServer setSharingAllowed(boolean allowed) {
        sharingAllowed = allowed;
        return this;
    }

    public synchronized WireApplication create(WireApplication application) throws ApplicationServiceException,
            DuplicateEntityException {
        if (application.getName() == null || application.getName().trim().isEmpty())
            throw new ApplicationServiceException("An application needs a name");
        for (WireApplication existing : applications.values())
            if (existing.getName().equals(application.getName()))
                throw new DuplicateEntityException("Application " + application.getName() + " exists");
        application.setId("A" + (applications.size() + 1));
        applications.put(application.getId(), application);
        return application;
    }

    public synchronized Set<WireApplication> getApplications() {
        return new LinkedHashSet<WireApplication>(applications.values());
    }

    public synchronized Map<WireOrganization, Set<WireApplication>> getApplicationsSharedToMe() throws ApplicationSharingException {
        if (!sharingAllowed)
            throw new ApplicationSharingException("Sharing refused",
                    new com.solviza.coreserv.repository.exception.SecurityException("The user may not see sharing"));
        return new LinkedHashMap<WireOrganization, Set<WireApplication>>(sharedToMe);
    }

    public synchronized Set<WireApplication> getApplicationsSharedByMe(String organizationId) {
        Set<WireApplication> result = new LinkedHashSet<WireApplication>();
        for (Map.Entry<String, Set<WireOrganization>> e : sharedApplications.entrySet())
            for (WireOrganization organization : e.getValue())
                if (organization.getId().equals(organizationId))
                    result.add(applications.get(e.getKey()));
        return result;
    }

    public synchronized Set<WireOrganization> getOrganizationsSharedTo(String applicationId) throws ApplicationSharingException {
        application(applicationId);
        return new LinkedHashSet<WireOrganization>(shared(applicationId));
    }

    public synchronized void createApplicationSharing(Set<String> organizationIds, String applicationId)
            throws ApplicationSharingException {
        application(applicationId);
        for (String id : organizationIds)
            shared(applicationId).add(sharingOrganization(id));
    }

    public synchronized void revokeApplicationSharing(Set<String> organizationIds, String applicationId)
            throws ApplicationSharingException {
        application(applicationId);
        for (String id : organizationIds)
            shared(applicationId).remove(sharingOrganization(id));
    }

    public synchronized void createOrganizationSharing(String shareCode) throws OrganizationSharingException,
            DuplicateEntityException {
        WireOrganization organization = byShareCode.get(shareCode);
        if (organization == null)
            throw new OrganizationSharingException("No organization has the share code " + shareCode);
        if (!sharingTo.add(organization))
            throw new DuplicateEntityException("Already sharing with " + organization.getName());
    }

    public synchronized void revokeOrganizationSharing(String organizationId) throws OrganizationSharingException {
        WireOrganization organization = null;
        for (WireOrganization o : sharingTo)
            if (o.getId().equals(organizationId))
                organization = o;
        if (organization == null)
            throw new OrganizationSharingException("Not sharing with " + organizationId);
        sharingTo.remove(organization);
        for (Set<WireOrganization> organizations : sharedApplications.values())
            organizations.remove(organization);
    }

    public synchronized Set<WireOrganization> getOrganizationsSharingTo() {
        return new LinkedHashSet<WireOrganization>(sharingTo);
    }

    private void application(String applicationId) throws ApplicationSharingException {
        if (!applications.containsKey(applicationId))
            throw new ApplicationSharingException("No application " + applicationId);
    }

    private Set<WireOrganization> shared(String applicationId) {
        if (!sharedApplications.containsKey(applicationId))
            sharedApplications.put(applicationId, new HashSet<WireOrganization>());
        return sharedApplications.get(applicationId);
    }

    private WireOrganization sharingOrganization(String organizationId) throws ApplicationSharingException {
        for (WireOrganization organization : sharingTo)
            if (organization.getId().equals(organizationId))
                return organization;
        throw new ApplicationSharingException("Not sharing with organization " + organizationId);
    }
}
