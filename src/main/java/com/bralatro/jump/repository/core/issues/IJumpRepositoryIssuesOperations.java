/*
 * Declares the issue calls on the repository: finding the issues for a reference and target
 * device, company and application profile, fetching issues by repository id, and adding or
 * updating one issue. Each wraps its failures in JumpRepositoryServiceException.
 */
package com.bralatro.jump.repository.core.issues;

import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;

/**
 * The operations JumpRepositoryIssuesOperations offers.
 */
public interface IJumpRepositoryIssuesOperations {

    public Issue[] getCollectionIssues(String referenceDeviceId, String targetDeviceId, String companyId, ApplicationProfile application) throws JumpRepositoryServiceException;

    public Issue[] getIssueByRepositoryId(String[] repoIds) throws JumpRepositoryServiceException;

    public String addIssueToRepository(Issue issue) throws JumpRepositoryServiceException;

    public void updateIssueToRepository(Issue issue) throws JumpRepositoryServiceException;
}
