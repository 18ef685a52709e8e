/*
 * Gives issue read and write access over a JumpRepositoryService. Each method makes exactly one
 * service call and catches every checked exception that call declares. It rethrows each one as a
 * JumpRepositoryServiceException that wraps the original, so callers handle a single exception
 * type. Return values from the service are passed back untouched.
 */
package com.bralatro.jump.repository.core.issues;

import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.service.JumpRepositoryService;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;

import org.apache.log4j.Logger;

public class JumpRepositoryIssuesOperations implements IJumpRepositoryIssuesOperations {
public static final Logger LOGGER = Logger.getLogger(JumpRepositoryIssuesOperations.class);
	
	/**
	 * Item type codes with the same values as the constants in the jumplets operations class. No
	 * method in this class reads them.
	 */
	public final static int RESULT_ISSUE_TYPE = 1;
	public final static int RESULT_JUMPLET_TYPE = 2;
	
	private JumpRepositoryService _service = null;
	
	/**
	 * The service is stored as given. Every method dereferences it, so it must be non-null before
	 * any call.
	 */
	public JumpRepositoryIssuesOperations(JumpRepositoryService service) {
		_service = service;
	}

	@Override
	public Issue[] getCollectionIssues(String referenceDeviceId, String targetDeviceId,
										String companyId, ApplicationProfile application) throws JumpRepositoryServiceException {
		
		try {
			// Issues are looked up by reference device, target device, company and application
			// profile.
			return _service.getPluginIssues(referenceDeviceId, targetDeviceId, companyId, application);
		}catch(InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}

	@Override
	public Issue[] getIssueByRepositoryId(String[] repoIds) throws JumpRepositoryServiceException {
		try {
			// Looks up by repository id only. Both optional arguments are left as null.
			return _service.getIssues(repoIds, null, null);
			
		}catch(InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public String addIssueToRepository(Issue issue) throws JumpRepositoryServiceException {
		String additionHashCode = null;
		try {
			// The string produced by the service for the newly reported issue is returned as it
			// is, and it may be null if the service returns null.
			additionHashCode = _service.reportIssue(issue);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return additionHashCode;
	}
	
	@Override
	public void updateIssueToRepository(Issue issue) throws JumpRepositoryServiceException {
		
		try {
			// Writes the changed issue back through the service. An unknown item id also arrives
			// wrapped in the common exception.
			_service.updateIssue(issue);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
		
	}

}
