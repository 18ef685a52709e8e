/*
 * Stand-in for the product server's application API (not served by any registry): the
 * organizations this one shares with, added by their share code.
 */
package com.bralatro.application.service;

import com.bralatro.application.exception.DuplicateEntityException;
import com.bralatro.application.exception.OrganizationSharingException;
import com.bralatro.organizational.remote.model.WireOrganization;

import java.util.Set;

public interface OrganizationSharingService {

    void createOrganizationSharing(String shareCode) throws OrganizationSharingException, DuplicateEntityException;

    void revokeOrganizationSharing(String organizationId) throws OrganizationSharingException;

    Set<WireOrganization> getOrganizationsSharingTo();
}
