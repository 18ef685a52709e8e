/*
 * Maps each jumplet execution to a cache directory laid out as
 * root/jumpletId/revision/title_refId_targetId, and treats the presence of that directory as
 * meaning the cached results are current. Callers ask for validity or for the cache path, and
 * invalidate results by deleting either one title/ref/target directory or a whole revision
 * directory. cleanCache empties the root. All other public methods are synchronized on the
 * instance, so a check and a deletion on the same manager cannot interleave.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jumpdesktop.platform.internal.base.util.FileUtil;
import com.bralatro.jump.common.core.exceptions.JumpBaseException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class JumpletExecutionResultsManager implements
		IJumpletExecutionResultsManager {

	private File jumpletExecutionResultsRoot;

	public JumpletExecutionResultsManager(File jumpletExecutionResultsRoot) {
		this.jumpletExecutionResultsRoot = jumpletExecutionResultsRoot;
	}

	public synchronized boolean isJumpletResultsValid(String jumpletId, String revision,
			String title, String refId, String targetId) {
		File dir = getDirectoryFile(title, refId, targetId, jumpletId, revision);
		// Results count as valid only when the directory exists and the process can both read and
		// write it, so an existing read-only directory is reported as invalid.
		if (dir.exists() && dir.canRead() && dir.canWrite()) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void setJumpletResultsOutOfDate(String jumpletId, String revision,
			String title, String refId, String targetId) {
		File dir = getDirectoryFile(title, refId, targetId, jumpletId, revision);
		if (dir.exists()) {
			FileUtil.deleteDirDeep(dir.getAbsolutePath());
		}
	}

	/**
	 * Deleting the revision directory drops the cached results of every title/ref/target
	 * combination under that revision at once.
	 */
	public synchronized void setJumpletResultsOutOfDate(String jumpletId,
			String revision) {
		File dir = new File(new File(this.jumpletExecutionResultsRoot,
				jumpletId), revision);
		if (dir.exists()) {
			FileUtil.deleteDirDeep(dir.getAbsolutePath());
		}
	}

	/**
	 * Parameter order here is title, refId, targetId, jumpletId, revision, unlike the public
	 * methods; for example ("T","R","X","j1","r2") gives root/j1/r2/T_R_X.
	 */
	private File getDirectoryFile(String title, String refId, String targetId,
			String jumpletId, String revision) {
		return new File(new File(
				new File(this.jumpletExecutionResultsRoot, jumpletId), revision),
				this.buildTitleRefTargetKey(title, refId, targetId));
	}

	/**
	 * Joins the three parts with underscores, so ("T","R","X") becomes "T_R_X"; a null part is
	 * appended as the text "null".
	 */
	private String buildTitleRefTargetKey(String title, String refId, String targetId) {
		StringBuilder sb = new StringBuilder();
		sb.append(title);
		sb.append("_");
		sb.append(refId);
		sb.append("_");
		sb.append(targetId);
		return sb.toString();
	}

	/**
	 * Only builds the path; the directory is neither checked nor created.
	 */
	public synchronized String getResultsCacheLocation(String jumpletId, String revision,
			String title, String refId, String targetId) {
		return this.getDirectoryFile(title, refId, targetId, jumpletId, revision)
				.getAbsolutePath();
	}

	/**
	 * The control file sits directly in the root rather than under a jumplet or revision, for
	 * example root/T_R_X_JumpletExecutionControl, so cleanCache removes it too.
	 */
	public synchronized File getControlFile(String title, String refId,
			String targetId) {
		return new File(this.jumpletExecutionResultsRoot, this
				.buildTitleRefTargetKey(title, refId, targetId)
				+ "_" + "JumpletExecutionControl");
	}

	/**
	 * This is the negation of isJumpletResultsValid; the nested call takes the same monitor again,
	 * which Java's reentrant locking allows.
	 */
	public synchronized boolean isJumpletModifiedSinceLastExecution(String jumpletId,
			String revision, String title, String refId, String targetId) {
		return !this.isJumpletResultsValid(jumpletId, revision, title, refId,
				targetId);
	}

	public void cleanCache() throws JumpBaseException {

		File cacheRoot = jumpletExecutionResultsRoot;

		try {
			if (cacheRoot.exists()) {
				// cleanDirectory removes everything inside the root but keeps the root directory
				// itself; its IOException is rethrown wrapped in JumpBaseException.
				FileUtils.cleanDirectory(this.jumpletExecutionResultsRoot);
			}
		} catch (IOException e) {
			throw new JumpBaseException(e);
		}

	}

}
