/*
 * Stand-in for the product server's repository API (not served by any registry): the repository
 * browser - its tree, and attachments in bulk.
 */
package com.solviza.coreserv.repository.browser;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;

import java.util.List;
import java.util.Map;

public interface IBrowserService {

    /** One node a company, with its jumplets and issues as children. */
    RepoTreeNodeDTO[] getRepoTreeNodes() throws InternalException, InvalidItemIdException, SecurityException;

    void attachJumpletsToIssue(List<String> jumpletRepositoryIds, String issueRepositoryId) throws InternalException,
            InvalidItemIdException, SecurityException;

    void detachJumpletsFromIssues(Map<String, List<String>> jumpletRepositoryIdToIssueRepositoryIds) throws InternalException,
            InvalidItemIdException, SecurityException;
}
