/*
 * Stand-in for the product server's repository API (not served by any registry): the repository
 * service - jumplet check-in, revisions and versions, issues, attachments and search. Item types:
 * 1 issue, 2 jumplet. RepositoryServer implements it in memory.
 */
package com.solviza.coreserv.repository.service;

import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.exception.SecurityException;
import com.solviza.coreserv.repository.model.ApplicationProfile;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;

public interface JumpRepositoryService {

    /** Adds a new jumplet (version 1, revision 1); returns the revision's hash. */
    String checkinAddCommit(Jumplet jumplet, byte[] data, String comment) throws NullItemException, EmptyFieldException,
            InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException,
            InstantiationException;

    /** Adds a revision to the jumplet version of the jumplet's repository id, if originalHash is its latest. */
    String checkinCommit(Jumplet jumplet, byte[] data, String comment, String originalHash) throws NullItemException,
            EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException, InternalException,
            RevisionConflictException;

    /** Adds a new version of an existing jumplet; returns the revision's hash. */
    String checkinBranch(Jumplet jumplet, byte[] data, String comment) throws NullItemException, EmptyFieldException,
            InvalidItemIdException, InvalidOperationException, SecurityException, InternalException, ClassNotFoundException,
            InstantiationException;

    JumpletRevisions[] checkinAddCommitReturningVersionHistory(Jumplet jumplet, byte[] data, String comment)
            throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException,
            InternalException, ClassNotFoundException, InstantiationException, SearchException;

    JumpletRevisions[] checkinCommitReturningVersionHistory(Jumplet jumplet, byte[] data, String comment, String originalHash)
            throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException,
            InternalException, SearchException, RevisionConflictException;

    JumpletRevisions[] checkinBranchReturningVersionHistory(Jumplet jumplet, byte[] data, String comment)
            throws NullItemException, EmptyFieldException, InvalidItemIdException, InvalidOperationException, SecurityException,
            InternalException, ClassNotFoundException, InstantiationException, SearchException;

    int getJumpletLatestVersion(String jumpletId) throws SearchException, InternalException, InvalidItemIdException;

    Revision[] getJumpletRevisionHistory(String repositoryId) throws InvalidItemIdException, SecurityException, InternalException;

    Jumplet[] getJumpletVersionHistory(String repositoryId) throws InvalidItemIdException, SecurityException, InternalException,
            SearchException;

    /** The latest revision's name, "version.revision", of the item's latest version. */
    String getLatestRevisionNameByItemId(int type, String itemId) throws SearchException, InternalException;

    String getItemRepositoryId(int type, String itemId) throws SearchException, InternalException;

    /** Adds a vote; returns the new ranking. */
    double rankJumplet(String repositoryId, int value) throws InvalidItemIdException, SecurityException,
            InvalidOperationException, InternalException;

    Jumplet[] searchJumpletByIssue(String issueRepositoryId) throws InvalidItemIdException, InternalException;

    Issue[] getIssues(String[] repositoryIds, String companyId, String userName) throws InvalidItemIdException, InternalException;

    Jumplet[] getJumplets(String[] repositoryIds, String companyId, String userName) throws InvalidItemIdException,
            InternalException;

    JumpletData getJumpletDataFromRevision(String repositoryId, int revision) throws InvalidItemIdException, InternalException;

    JumpletContainer getJumpletContainer(String itemId, int type, int revision) throws InvalidItemIdException, InternalException,
            SearchException;

    void attachIssuesToJumplet(String jumpletRepositoryId, String[] issueRepositoryIds) throws InvalidItemIdException,
            SecurityException, InternalException;

    void detachIssuesFromJumplet(String jumpletRepositoryId, String[] issueRepositoryIds) throws InvalidItemIdException,
            SecurityException, InternalException;

    /** The company's issues of the application for a reference and target device. */
    Issue[] getPluginIssues(String referenceDeviceId, String targetDeviceId, String companyId, ApplicationProfile application)
            throws InternalException, SearchException;

    String reportIssue(Issue issue) throws NullItemException, EmptyFieldException, SecurityException, InternalException;

    void updateIssue(Issue issue) throws NullItemException, EmptyFieldException, InvalidItemIdException, SecurityException,
            InternalException;

    /** Scope 1 issues, 2 jumplets, 3 both; a query with * for any text; max -1 for all. */
    SearchResults basicSearch(int scope, int max, String query) throws SearchException, InternalException;

    SearchResults advancedSearch(int scope, int max, SearchCriteria[] criteria) throws SearchException, InternalException;
}
