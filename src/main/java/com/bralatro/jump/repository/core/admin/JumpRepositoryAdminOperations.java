/*
 * Exposes repository administration tasks behind a progress monitor: listing the repository tree,
 * attaching and detaching jumplets to and from issues, and deleting jumplets or issues. Each
 * method follows the same sequence. It starts the monitor with an open-ended task, makes one call
 * to an injected service, logs the elapsed wall-clock time at debug level, and then marks the
 * monitor done. Tree browsing and issue links go through the browser service, while deletions go
 * through the main admin service.
 */
package com.bralatro.jump.repository.core.admin;

import com.solviza.coreserv.repository.browser.IBrowserService;
import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.InvalidItemIdException;
import com.solviza.coreserv.repository.model.RepoTreeNodeDTO;
import com.solviza.coreserv.repository.service.JumpRepositoryAdminService;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class JumpRepositoryAdminOperations implements  IJumpRepositoryAdminOperations {
	
	public static final Logger LOGGER = Logger.getLogger(JumpRepositoryAdminOperations.class);
	
	/**
	 * Handles the delete operations only, for jumplets and for issues.
	 */
	private JumpRepositoryAdminService _mainService;

	/**
	 * Handles tree retrieval and the attaching and detaching of jumplets and issues.
	 */
	private IBrowserService _browserService; 
	
	/**
	 * Both services are stored as given, with no checks. Each method dereferences one of them, so
	 * that one must be non-null when the method is called.
	 */
	public JumpRepositoryAdminOperations(JumpRepositoryAdminService mainService, IBrowserService browserService) {
		_mainService = mainService;
		_browserService = browserService;
	}
	
	@Override
	public RepoTreeNodeDTO[] getRepositoryNodes(IJumpCommonCoreProgressMonitor monitor) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException {
		// -1: amount of work is unknown
		monitor.beginTask("Retrieving nodes...", -1);
		
		RepoTreeNodeDTO[] nodes = null;
		
		// Times the service call in milliseconds for the debug message below, for example start
		// 1000 and end 1250 give 250 ms.
		long start = System.currentTimeMillis();
		LOGGER.debug("Attempting to retrieve repository nodes ... ");
		nodes = _browserService.getRepoTreeNodes();
		long end = System.currentTimeMillis();
		// The browser service may hand back null. In that case nothing is logged and null is
		// returned to the caller unchanged.
		if(nodes != null) {
			LOGGER.debug("Successfully retrieved " + nodes.length + " in " + (end-start) + " ms");
		}
		
		// done() is reached only when the service call returns normally. Any exception thrown by
		// the service propagates straight out of the method.
		monitor.done();
		
		return nodes;
	}
	
	@Override
	public void attachJumpletsToIssue(IJumpCommonCoreProgressMonitor monitor, List<String> jumpletRepoIds, String issueRepoId) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException {
		monitor.beginTask("Attaching Jumplets to issue...", -1);
		
		long start = System.currentTimeMillis();
		LOGGER.debug("Attaching Jumplets to issue ... ");
		// All listed jumplets are attached to the single issue in one service call.
		_browserService.attachJumpletsToIssue(jumpletRepoIds, issueRepoId);
		long end = System.currentTimeMillis();
		LOGGER.debug("Operation took " + (end-start) + " ms");
		
		monitor.done();
	}
	
	@Override
	public void detachJumpletsFromIssues(IJumpCommonCoreProgressMonitor monitor, Map<String, List<String>> jumpletRepoIdToIssueRepoIds) throws InternalException, InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException {
		monitor.beginTask("Detaching Jumplets from issue...", -1);
		
		long start = System.currentTimeMillis();
		LOGGER.debug("Detaching Jumplets from issues ... ");
		// The map is keyed by jumplet repository id, and each value lists the issue repository ids
		// to unlink from that jumplet.
		_browserService.detachJumpletsFromIssues(jumpletRepoIdToIssueRepoIds);
		long end = System.currentTimeMillis();
		LOGGER.debug("Operation took " + (end-start) + " ms");
		
		monitor.done();
	}
	
	@Override
	public void deleteJumplets(IJumpCommonCoreProgressMonitor monitor, String[] jumpletRepoIds) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InternalException {
		monitor.beginTask("Deleting jumplets...", -1);
		
		long start = System.currentTimeMillis();
		LOGGER.debug("Deleting Jumplets ... ");
		_mainService.deleteJumplets(jumpletRepoIds);
		long end = System.currentTimeMillis();
		LOGGER.debug("Operation took " + (end-start) + " ms");
		
		monitor.done();
	}
	
	@Override
	public void deleteIssues(IJumpCommonCoreProgressMonitor monitor, String[] issueIds, boolean deleteAllJumpletsAttachedOnlyToDeletedIssues) throws InvalidItemIdException, com.solviza.coreserv.repository.exception.SecurityException, InternalException {
		monitor.beginTask("Deleting issues...", -1);
		
		long start = System.currentTimeMillis();
		LOGGER.debug("Deleting Issues ... ");
		// The flag is passed through to the service, which decides whether jumplets linked only to
		// the deleted issues are removed as well.
		_mainService.deleteIssue(issueIds, deleteAllJumpletsAttachedOnlyToDeletedIssues);
		long end = System.currentTimeMillis();
		LOGGER.debug("Operation took " + (end-start) + " ms");
		
		monitor.done();
	}
}
