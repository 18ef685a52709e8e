/*
 * Declares the jumplet calls on the repository: checking in content as a new jumplet, revision or
 * version, reading histories and latest numbers, ranking, linking jumplets to issues, and
 * downloading content to a cache folder as a File or as a JumpletContainer. Apart from
 * rankJumplet, every method reports failures as JumpRepositoryServiceException; rankJumplet throws
 * the repository's own exceptions instead.
 */
package com.bralatro.jump.repository.core.jumplets;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;
import java.io.File;

/**
 * The operations JumpRepositoryJumpletsOperations offers.
 */
public interface IJumpRepositoryJumpletsOperations {

    public String checkInNewJumplet(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException;

    /**
     * Unlike the other two check-ins it also takes originalHash, beside the jumplet, comment and
     * data.
     */
    public String checkInNewJumpletRevision(Jumplet jumplet, String comment, byte[] data, String originalHash) throws JumpRepositoryServiceException;

    public String checkInNewJumpletVersion(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException;

    public int getJumpletLatestVersion(String jumpletId) throws JumpRepositoryServiceException;

    public Revision[] getJumpletRevisionHistory(String repoId) throws JumpRepositoryServiceException;

    public Jumplet[] getJumpletVersionHistory(String jumpletRepoId) throws JumpRepositoryServiceException;

    public int getJumpletLatestRevision(String jumpletId) throws JumpRepositoryServiceException;

    public String getJumpletRepositoryId(String jumpletId) throws JumpRepositoryServiceException;

    /**
     * Returns a double from an int value; since its exceptions are the repository's own, callers
     * catch four types rather than one.
     */
    public double rankJumplet(String jumpletRepoId, int value) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InvalidOperationException, InternalException;

    public Jumplet[] searchJumpletByIssue(String issueRepoId) throws JumpRepositoryServiceException;

    public Issue[] getIssues(String[] issueRepoIds) throws JumpRepositoryServiceException;

    public Jumplet[] getJumplets(String[] jumpletRepositoryIds) throws JumpRepositoryServiceException;

    /**
     * The three cache downloads differ only in what picks the content: the latest revision of a
     * jumplet id, an explicit revision, or an explicit repository id and revision.
     */
    public File downloadJumpletLatestRevisionToCache(File cacheDir, String jumpletId) throws JumpRepositoryServiceException;

    public File downloadJumpletToCache(File cacheDir, String jumpletId, String jumpletRevision) throws JumpRepositoryServiceException;

    public File downloadJumpletToCache(File cacheDir, String repoId, String jumpletId, String jumpletRevision) throws JumpRepositoryServiceException;

    public JumpletContainer downloadJumplet(String jumpletId, String revision) throws JumpRepositoryServiceException;

    public void detachJumpletFromIssue(String jumpletRepoId, String issueRepoId) throws JumpRepositoryServiceException;

    public void attachJumpletToIssue(String jumpletRepoId, String issueRepoId) throws JumpRepositoryServiceException;

    /**
     * These three mirror the plain check-ins with the same parameters but return JumpletRevisions
     * arrays instead of a String.
     */
    public JumpletRevisions[] checkInNewJumpletAndGetRevisions(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException;

    public JumpletRevisions[] checkInNewJumpletRevisionAndGetRevisions(Jumplet jumplet, String comment, byte[] data, String originalHash) throws JumpRepositoryServiceException;

    public JumpletRevisions[] checkInNewJumpletVersionAndGetRevisions(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException;
}
