/*
 * Stand-in for the product server's repository API (not served by any registry): the repository
 * administration - deleting jumplets and issues.
 */
package com.solviza.coreserv.repository.service;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.SecurityException;

public interface JumpRepositoryAdminService {

    void deleteJumplets(String[] repositoryIds) throws InvalidItemIdException, SecurityException, InternalException;

    /** Deletes the issues, and with the flag the jumplets attached to no other issue. */
    void deleteIssue(String[] repositoryIds, boolean deleteJumpletsAttachedOnlyToThem) throws InvalidItemIdException,
            SecurityException, InternalException;
}
