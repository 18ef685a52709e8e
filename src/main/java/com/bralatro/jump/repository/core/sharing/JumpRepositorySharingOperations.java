/*
 * Wraps an application service, an application-sharing service and an organization-sharing service
 * in operations for creating and listing applications and for managing which organizations share
 * them. Each operation begins an indeterminate task on the given monitor (total -1), calls one or
 * more services, then marks the monitor done. Result arrays are built from the service sets in
 * their iteration order. The three services are passed in once at construction and used by every
 * call.
 */
package com.bralatro.jump.repository.core.sharing;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.dto.WireApplicationComparatorByName;
import com.bralatro.application.exception.ApplicationServiceException;
import com.bralatro.application.exception.ApplicationSharingException;
import com.bralatro.application.exception.DuplicateEntityException;
import com.bralatro.application.exception.OrganizationSharingException;
import com.bralatro.application.service.ApplicationService;
import com.bralatro.application.service.ApplicationSharingService;
import com.bralatro.application.service.OrganizationSharingService;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.organizational.remote.model.WireOrganization;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class JumpRepositorySharingOperations implements IJumpRepositorySharingOperations {

	public static final Logger LOGGER = Logger.getLogger(JumpRepositorySharingOperations.class);
	
	private ApplicationService _appService;
	private ApplicationSharingService _appSharingService;
	private OrganizationSharingService _orgSharingService;

	public JumpRepositorySharingOperations(ApplicationService appService, ApplicationSharingService appSharingService,OrganizationSharingService orgSharingService){
		super();
		this._appService = appService;
		this._appSharingService = appSharingService;
		this._orgSharingService = orgSharingService;
	}
	
	@Override
	public void addApplication(IJumpCommonCoreProgressMonitor monitor, String name, String publisher)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationServiceException, DuplicateEntityException {
		monitor.beginTask("Adding a new application...", -1);
		WireApplication app = new WireApplication();
		app.setName(name);
		app.setPublisher(publisher);
		_appService.create(app);
		monitor.done();
	}

	@Override
	public Set<WireApplication> getApplications(IJumpCommonCoreProgressMonitor monitor) throws InternalException {
		monitor.beginTask("Getting applications ...", -1);
		// The comparator also merges entries: an application that compares equal by name to one
		// already in the set is not added again, so an owned app and a shared one with the same
		// name appear once.
		Set<WireApplication> applications = new TreeSet<WireApplication>(new WireApplicationComparatorByName());
		Throwable _throwable = null;
		try {
			Set<WireApplication> regularApps = _appService.getApplications();
			if(regularApps != null){
				applications.addAll(regularApps);
			}

			
		} catch (Throwable t) {
			if(!JumpRepositorySharingUtils.isSecurityException(t)){
				_throwable = t;
			}

		}
		// Applications shared to this user are only fetched when the first lookup did not fail
		// with a non-security error.
		if(_throwable == null){
			try {
				Map<WireOrganization, Set<WireApplication>> applicationsSharedToMe = _appSharingService.getApplicationsSharedToMe();
				if(applicationsSharedToMe != null && ! applicationsSharedToMe.isEmpty()){
					// Applications from every sharing organization go into the same sorted set; a
					// null set for an organization is skipped.
					for (WireOrganization org : applicationsSharedToMe.keySet()) {
						Set<WireApplication> apps = applicationsSharedToMe.get(org);
						if(apps != null){
							applications.addAll(apps);
						}
					}
				}
				
			} catch (Throwable t) {
				if(!JumpRepositorySharingUtils.isSecurityException(t)){
					_throwable = t;
				}

			}
		}
		// The monitor is marked done before the stored throwable is rethrown, so the task is
		// closed on the failure path too.
		monitor.done();
		if (_throwable != null)	{
			throw new InternalException(_throwable);
		}
		
		return applications;
	}

	@Override
	public void completelyRemoveSharing(IJumpCommonCoreProgressMonitor monitor, WireOrganization[] orgs)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, ApplicationServiceException {
		monitor.beginTask("Completely removing sharing ...", -1);
		
		// Organizations are revoked one at a time by id; an exception from one call ends the loop,
		// so later organizations keep their sharing and done is not called.
		for (WireOrganization org : orgs) {
			_orgSharingService.revokeOrganizationSharing(org.getId());
		}
		
		monitor.done();
	}

	@Override
	public WireOrganization[] addSharedOrganization(IJumpCommonCoreProgressMonitor monitor, String shareCode)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, DuplicateEntityException {
		monitor.beginTask("Add new organization ...", -1);
		// The sharing is created first, then the list of organizations is read back through
		// getShareOrganizations, which begins and ends its own task on the same monitor before
		// this method calls done.
		_orgSharingService.createOrganizationSharing(shareCode);
		WireOrganization[] orgs = getShareOrganizations(monitor);
		
		monitor.done();
		return orgs;
		
	}

	@Override
	public WireApplication[] getApplicationsSharedToOrg(IJumpCommonCoreProgressMonitor monitor,WireOrganization org) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, OrganizationSharingException, DuplicateEntityException {
		monitor.beginTask("Getting list of applications ...", -1);
		// org.getId() is called without a null check, so org must not be null.
		Set<WireApplication> apps = _appSharingService.getApplicationsSharedByMe(org.getId());
		List<WireApplication> appsList = new ArrayList<WireApplication>();
		// The returned set is copied in its iteration order; an empty set gives an empty array.
		for (WireApplication app : apps) {
			appsList.add(app);
		}
		monitor.done();
		return appsList.toArray(new WireApplication[0]);
	}

	@Override
	public WireOrganization[] getShareOrganizations(IJumpCommonCoreProgressMonitor monitor) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException {
		monitor.beginTask("Getting shared organizations ...", -1);
		List<WireOrganization> orgs = new ArrayList<WireOrganization>();
		// The sharing service's set is copied into an array, in the set's iteration order.
		Set<WireOrganization> wireOrgs = _orgSharingService.getOrganizationsSharingTo();
		for (WireOrganization org : wireOrgs) {
			orgs.add(org);
			
		}
		monitor.done();
		return orgs.toArray(new WireOrganization[0]);
	}

	@Override
	public WireOrganization[] getShareOrganizationsForApp(IJumpCommonCoreProgressMonitor monitor, String appId) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, ApplicationSharingException {
		monitor.beginTask("Getting shared organizations ...", -1);
		List<WireOrganization> orgs = new ArrayList<WireOrganization>();
		// Organizations that have access to the given application id, as reported by the sharing
		// service.
		Set<WireOrganization> wireOrgs = _appSharingService.getOrganizationsSharedTo(appId);
		for (WireOrganization org : wireOrgs) {
			orgs.add(org);
			
		}
		monitor.done();
		return orgs.toArray(new WireOrganization[0]);

	}

	@Override
	public void shareApplicationAssets(IJumpCommonCoreProgressMonitor monitor, String appId, WireOrganization[] orgs)throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException,	ApplicationSharingException {
		monitor.beginTask("Sharing application issues and jumplets ...", -1);
		// Organization ids go into a set, so an organization listed twice is sent once, and all of
		// them are shared in a single service call.
		Set<String> ids = new HashSet<String>();
		for (WireOrganization org : orgs) {
			ids.add(org.getId());

		}
		_appSharingService.createApplicationSharing(ids, appId);
		monitor.done();
		
	}

	@Override
	public void unshareApplicationAssets(IJumpCommonCoreProgressMonitor monitor, String appId, WireOrganization[] orgs) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException,	ApplicationSharingException {
		monitor.beginTask("Unsharing application issues and jumplets ...", -1);
		// Ids are gathered the same way as when sharing, and one service call revokes the
		// application from all of them.
		Set<String> ids = new HashSet<String>();
		for (WireOrganization org : orgs) {
			ids.add(org.getId());

		}
		_appSharingService.revokeApplicationSharing(ids, appId);
		monitor.done();
	}
}
