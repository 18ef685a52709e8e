/*
 * Stand-in for the product server's application API (not served by any registry): sharing the
 * organization's applications with other organizations, and those shared to it.
 */
package com.bralatro.application.service;

import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.exception.ApplicationSharingException;
import com.bralatro.organizational.remote.model.WireOrganization;

import java.util.Map;
import java.util.Set;

public interface ApplicationSharingService {

    Map<WireOrganization, Set<WireApplication>> getApplicationsSharedToMe() throws ApplicationSharingException;

    Set<WireApplication> getApplicationsSharedByMe(String organizationId);

    Set<WireOrganization> getOrganizationsSharedTo(String applicationId) throws ApplicationSharingException;

    void createApplicationSharing(Set<String> organizationIds, String applicationId) throws ApplicationSharingException;

    void revokeApplicationSharing(Set<String> organizationIds, String applicationId) throws ApplicationSharingException;
}
