/*
 * Provides jumplet operations over a JumpRepositoryService. These cover check-in of new jumplets,
 * new revisions and new versions, history and id lookups, ranking, linking to issues, and
 * downloading into a local cache directory. Every check-in method first copies the jumplet's
 * company id into its owner company. It then delegates, so the caller's Jumplet object is changed
 * as a side effect. The service's checked exceptions are rethrown wrapped in
 * JumpRepositoryServiceException; rankJumplet is the one exception and lets them through. The
 * cache download methods chain together in this order: latest revision lookup, then repository id
 * lookup, then data fetch and unzip into cacheDir/jumpletId/revision.
 */
package com.bralatro.jump.repository.core.jumplets;

import com.solviza.coreserv.repository.exception.EmptyFieldException;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.exception.InvalidOperationException;
import com.solviza.coreserv.repository.exception.NullItemException;
import com.solviza.coreserv.repository.exception.RevisionConflictException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.model.JumpletContainer;
import com.solviza.coreserv.repository.model.JumpletData;
import com.solviza.coreserv.repository.model.JumpletRevisions;
import com.solviza.coreserv.repository.model.Revision;
import com.solviza.coreserv.repository.service.JumpRepositoryService;
import com.bralatro.jump.repository.core.exceptions.JumpRepositoryServiceException;

import java.io.File;

import org.apache.log4j.Logger;

public class JumpRepositoryJumpletsOperations implements IJumpRepositoryJumpletsOperations {
	
public static final Logger LOGGER = Logger.getLogger(JumpRepositoryJumpletsOperations.class);
	
	/**
	 * Item type codes sent to the service. RESULT_JUMPLET_TYPE is passed in the revision-name,
	 * repository-id and container lookups.
	 */
	public final static int RESULT_ISSUE_TYPE = 1;
	public final static int RESULT_JUMPLET_TYPE = 2;
	
	private JumpRepositoryService _service = null;
	
	public JumpRepositoryJumpletsOperations(JumpRepositoryService service) {
		_service = service;
	}
	
	@Override
	public String checkInNewJumplet(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException {
		String additionHashCode = null;
		try {
			// Owner company must match the jumplet's company before the service sees the jumplet.
			// The copy is made on the caller's object.
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// Commits a jumplet that does not exist yet, together with its packaged bytes and the
			// check-in comment.
			additionHashCode = _service.checkinAddCommit(jumplet, data, comment);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (ClassNotFoundException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InstantiationException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return additionHashCode;
	}
	
	@Override
	public String checkInNewJumpletRevision(Jumplet jumplet, String comment, byte[] data, String originalHash) throws JumpRepositoryServiceException {
		String additionHashCode = null;
		try {
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// originalHash names the revision that this commit is based on. A
			// RevisionConflictException from the service comes back wrapped, like the other
			// exceptions.
			additionHashCode = _service.checkinCommit(jumplet, data, comment, originalHash);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (RevisionConflictException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return additionHashCode;
	}
	
	@Override
	public String checkInNewJumpletVersion(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException {
		String additionHashCode = null;
		try {
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// Checks in the data as a new version (a branch) rather than as another revision of
			// the current version.
			additionHashCode = _service.checkinBranch(jumplet, data, comment);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (ClassNotFoundException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InstantiationException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return additionHashCode;
	}
	
	@Override
	public int getJumpletLatestVersion(String jumpletId) throws JumpRepositoryServiceException {
		try {
			return _service.getJumpletLatestVersion(jumpletId);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public Revision[] getJumpletRevisionHistory(String repoId) throws JumpRepositoryServiceException {
		try {
			return _service.getJumpletRevisionHistory(repoId);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public Jumplet[] getJumpletVersionHistory(String jumpletRepoId) throws JumpRepositoryServiceException {
		try {
			return _service.getJumpletVersionHistory(jumpletRepoId);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public int getJumpletLatestRevision(String jumpletId) throws JumpRepositoryServiceException {
		try {
			// The service returns a revision name rather than a number, so the name is parsed
			// below. Catching Throwable means that parsing failures and runtime errors also reach
			// the caller as JumpRepositoryServiceException.
			String name = _service.getLatestRevisionNameByItemId(RESULT_JUMPLET_TYPE, jumpletId);
			return computeRevisionFromRevisionName(name);
		} catch (Throwable t) {
			throw new JumpRepositoryServiceException(t);
		}
	}
	
	@Override
	public String getJumpletRepositoryId(String jumpletId) throws JumpRepositoryServiceException {
		try {
			return _service.getItemRepositoryId(RESULT_JUMPLET_TYPE, jumpletId);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public double rankJumplet(String jumpletRepoId, int value) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InvalidOperationException, InternalException {
		// Unlike the other methods, this one passes the service's checked exceptions straight
		// through and returns the service's double result.
		return _service.rankJumplet(jumpletRepoId, value);
	}
	
	@Override
	public Jumplet[] searchJumpletByIssue(String issueRepoId) throws JumpRepositoryServiceException {
		try {
			return _service.searchJumpletByIssue(issueRepoId);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public Issue[] getIssues(String[] issueRepoIds) throws JumpRepositoryServiceException {
		try {
			// Catches Throwable, so unchecked errors from the service are wrapped as well as
			// checked ones.
			return _service.getIssues(issueRepoIds, null, null);
		} catch (Throwable t) {
			throw new JumpRepositoryServiceException(t);
		}
	}

	@Override
	public Jumplet[] getJumplets(String[] jumpletRepositoryIds) throws JumpRepositoryServiceException {
		try {
			return _service.getJumplets(jumpletRepositoryIds, null, null);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		}
	}
	
	@Override
	public File downloadJumpletLatestRevisionToCache(File cacheDir, String jumpletId) throws JumpRepositoryServiceException {
		// The int revision is turned into its decimal string form, for example 3 becomes "3". It
		// is later parsed back with Integer.parseInt.
		String jumpletRevision = getJumpletLatestRevision(jumpletId) + "";
		
		File jumpletRoot = downloadJumpletToCache(cacheDir, jumpletId, jumpletRevision);
		return jumpletRoot;
	}
	
	@Override
	public File downloadJumpletToCache(File cacheDir, String jumpletId, String jumpletRevision) throws JumpRepositoryServiceException {
		// Turns the jumplet id into a repository id through the service before downloading, which
		// adds one extra service call per download.
		return downloadJumpletToCache(cacheDir, getJumpletRepositoryId(jumpletId), jumpletId, jumpletRevision);
	}
	
	@Override
	public File downloadJumpletToCache(File cacheDir, String repoId, String jumpletId, String jumpletRevision) throws JumpRepositoryServiceException {
		try {
			// A revision string that is not an integer, such as "abc", raises
			// NumberFormatException here. The catch below wraps it.
			JumpletData data = _service.getJumpletDataFromRevision(repoId, Integer.parseInt(jumpletRevision));
			// The target directory is cacheDir/jumpletId/revision. For example, cacheDir "/c", id
			// "j1" and revision "3" give "/c/j1/3".
			File jumpletDir = new File(cacheDir, jumpletId + File.separator + jumpletRevision);
			// The fetched jumplet bytes are unpacked under the absolute path of that directory.
			// The returned File points to that directory.
			JumpRepositoryJumpletsUtils.unzipTransformData(jumpletId, jumpletDir.getAbsolutePath(), data.getJumpletByteArray());
			return jumpletDir;
		} catch (Throwable t) {
			throw new JumpRepositoryServiceException(t);
		}
	}
	
	@Override
	public JumpletContainer downloadJumplet(String jumpletId, String revision) throws JumpRepositoryServiceException {
		try {
			// Unlike the cache download, this passes the jumplet id itself along with the jumplet
			// type code, not a repository id.
			return _service.getJumpletContainer(jumpletId, RESULT_JUMPLET_TYPE, Integer.parseInt(revision));
		} catch (Throwable t) {
			throw new JumpRepositoryServiceException(t);
		}
	}
	
	@Override
	public void detachJumpletFromIssue(String jumpletRepoId, String issueRepoId) throws JumpRepositoryServiceException {
		
		try {
			// The service takes an array of issue ids, so the single id is wrapped in a
			// one-element array.
			_service.detachIssuesFromJumplet(jumpletRepoId, new String[] {issueRepoId});
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} 
		
	}
	
	@Override
	public void attachJumpletToIssue(String jumpletRepoId, String issueRepoId) throws JumpRepositoryServiceException {

		try {
			// The service takes an array of issue ids, so the single id is wrapped in a
			// one-element array.
			_service.attachIssuesToJumplet(jumpletRepoId, new String[] {issueRepoId});
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} 
		
	}
	
	// The revision number is the part after the last '.'; root revisions count as 0
	public int computeRevisionFromRevisionName(String revisionName) throws JumpRepositoryServiceException {
		// Checked first because toLowerCase below would throw NullPointerException on null.
		if(revisionName == null) {
			throw new JumpRepositoryServiceException("Revision name is null");
		}
		// A case-insensitive match anywhere in the name counts, so "ROOT" and "x-root-y" both give
		// 0 before any parsing.
		if(revisionName.toLowerCase().contains("root")) {
			return 0;
		}
		try {
			// Takes the text after the last dot, for example "1.2.7" gives lastIndexOf 3 and then
			// substring "7", which is 7. A name with no dot, such as "12", yields lastIndexOf -1,
			// so the whole string is parsed and the result is 12.
			return Integer.parseInt(revisionName.substring(revisionName.lastIndexOf(".") + 1));
		}catch(NumberFormatException e) {
			// Only this message is kept. The NumberFormatException, for example from "1.2.x", is
			// not attached as a cause.
			throw new JumpRepositoryServiceException("The revision name has an invalid format");
		}
	}
	
	@Override
	public JumpletRevisions[] checkInNewJumpletAndGetRevisions(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException {
		JumpletRevisions[] revisions = null; 
		try {
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// Same add-commit as checkInNewJumplet, except that the service returns the version
			// history instead of a single string.
			revisions = _service.checkinAddCommitReturningVersionHistory(jumplet, data, comment);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (ClassNotFoundException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InstantiationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		} 
		return revisions;
	}
	
	@Override
	public JumpletRevisions[] checkInNewJumpletRevisionAndGetRevisions(Jumplet jumplet, String comment, byte[] data, String originalHash) throws JumpRepositoryServiceException {
		JumpletRevisions[] versionHistory = null;
		try {
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// Same revision commit as checkInNewJumpletRevision, but the version history is
			// returned. A conflict with originalHash comes back wrapped.
			versionHistory = _service.checkinCommitReturningVersionHistory(jumplet, data, comment, originalHash);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (RevisionConflictException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return versionHistory;
	}
	
	@Override
	public JumpletRevisions[] checkInNewJumpletVersionAndGetRevisions(Jumplet jumplet, String comment, byte[] data) throws JumpRepositoryServiceException {
		JumpletRevisions[] versionHistory = null;
		try {
			jumplet.setOwnerCompany(jumplet.getCompanyId());
			// Same branch check-in as checkInNewJumpletVersion, but the version history is
			// returned rather than a single string.
			versionHistory = _service.checkinBranchReturningVersionHistory(jumplet, data, comment);
		} catch (NullItemException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (EmptyFieldException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidItemIdException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InvalidOperationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (com.solviza.coreserv.repository.exception.SecurityException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InternalException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (ClassNotFoundException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (InstantiationException e) {
			throw new JumpRepositoryServiceException(e);
		} catch (SearchException e) {
			throw new JumpRepositoryServiceException(e);
		}
		return versionHistory;
	}
}
