/*
 * Declares the sharing calls on the repository: registering and listing applications, finding the
 * organizations tied to a share code, an application or the caller, sharing or unsharing an
 * application's assets, and removing all sharing for some organizations. Every method takes a
 * progress monitor first; failures arrive as checked exceptions of the repository and the
 * application service, with the repository's SecurityException fully qualified to keep it apart
 * from java.lang.SecurityException.
 */
package com.bralatro.jump.repository.core.sharing;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.exception.ApplicationServiceException;
import com.bralatro.application.exception.ApplicationSharingException;
import com.bralatro.application.exception.DuplicateEntityException;
import com.bralatro.application.exception.OrganizationSharingException;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.organizational.remote.model.WireOrganization;
import java.util.Set;

/**
 * The operations JumpRepositorySharingOperations offers.
 */
public interface IJumpRepositorySharingOperations {

    public void addApplication(IJumpCommonCoreProgressMonitor monitor, String name, String publisher)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationServiceException, DuplicateEntityException;

    /**
     * Returns a Set, so unlike the array lookups here the result has no defined order and holds no
     * duplicates; it declares only InternalException.
     */
    public Set<WireApplication> getApplications(IJumpCommonCoreProgressMonitor monitor) throws InternalException;

    /**
     * Takes organizations rather than an application id, and of these calls it alone declares both
     * OrganizationSharingException and ApplicationServiceException.
     */
    public void completelyRemoveSharing(IJumpCommonCoreProgressMonitor monitor, WireOrganization[] orgs)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, ApplicationServiceException;

    /**
     * Takes a share code rather than an organization and returns an array of organizations.
     */
    public WireOrganization[] addSharedOrganization(IJumpCommonCoreProgressMonitor monitor, String shareCode)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, DuplicateEntityException;

    public WireApplication[] getApplicationsSharedToOrg(IJumpCommonCoreProgressMonitor monitor,WireOrganization org) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, DuplicateEntityException;

    public WireOrganization[] getShareOrganizations(IJumpCommonCoreProgressMonitor monitor) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException;

    public WireOrganization[] getShareOrganizationsForApp(IJumpCommonCoreProgressMonitor monitor, String appId) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationSharingException;

    /**
     * shareApplicationAssets and unshareApplicationAssets take the same application id and
     * organization array and declare the same exceptions.
     */
    public void shareApplicationAssets(IJumpCommonCoreProgressMonitor monitor, String appId, WireOrganization[] orgs)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationSharingException;

    public void unshareApplicationAssets(IJumpCommonCoreProgressMonitor monitor, String appId, WireOrganization[] orgs) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationSharingException;
}
