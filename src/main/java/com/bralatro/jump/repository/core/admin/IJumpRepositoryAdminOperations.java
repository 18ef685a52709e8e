/*
 * Declares the administrative calls on the repository: reading its tree, linking or unlinking
 * jumplets and issues in bulk, and deleting either by id. Every method takes a progress monitor
 * first and reports failures as the repository's checked exceptions; SecurityException is written
 * fully qualified so it is not read as java.lang.SecurityException.
 */
package com.bralatro.jump.repository.core.admin;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import java.util.List;
import java.util.Map;

/**
 * The operations JumpRepositoryAdminOperations offers.
 */
public interface IJumpRepositoryAdminOperations {

    public RepoTreeNodeDTO[] getRepositoryNodes(IJumpCommonCoreProgressMonitor monitor) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException;

    public void attachJumpletsToIssue(IJumpCommonCoreProgressMonitor monitor, List<String> jumpletRepoIds, String issueRepoId) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException;

    /**
     * Keys are jumplet repository ids, each mapped to the list of issue ids to detach it from, so
     * one call covers many pairs.
     */
    public void detachJumpletsFromIssues(IJumpCommonCoreProgressMonitor monitor, Map<String, List<String>> jumpletRepoIdToIssueRepoIds) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException;

    public void deleteJumplets(IJumpCommonCoreProgressMonitor monitor, String[] jumpletRepoIds) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InternalException;

    public void deleteIssues(IJumpCommonCoreProgressMonitor monitor, String[] issueIds, boolean deleteAllJumpletsAttachedOnlyToDeletedIssues) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InternalException;
}
