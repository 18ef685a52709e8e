package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

import java.io.File;

/**
 * Tracks cached jumplet execution results per jumplet, device, reference build and reference
 * version, so that unchanged combinations need not run again.
 */
public interface IJumpletExecutionResultsManager {
	/**
	 * This method should be called to notify the manager that it is time to update
	 * an associated jumplet's cache.
	 * @param packageName
	 * @param jumpletName
	 * @param deviceName
	 * @param referenceBuildName
	 * @param referenceVersionName
	 */
	public void setJumpletResultsOutOfDate (String packageName, 
			String jumpletName, String deviceName, 
			String referenceBuildName, String referenceVersionName);
	
	/**
	 * Assumes the out of date information is true for all targetBuilds and referenceVersions
	 * for a jumplet.  This is because we're just reporting that a cache update is necessary,
	 * and that cache will really serve to everything.
	 * @param packageName
	 * @param jumpletName
	 */
	public void setJumpletResultsOutOfDate (String packageName,
			String jumpletName);

	/**
	 * A false result means the cached results for this exact combination must not be reused.
	 */
	public boolean isJumpletResultsValid (String packageName, 
			String jumpletName, String deviceName, 
			String referenceBuildName, String referenceVersionName);
	
	/**
	 * Separate from validity: a jumplet can have valid stored results and still have changed since
	 * it last ran.
	 */
	public boolean isJumpletModifiedSinceLastExecution (String packageName, 
			String jumpletName, String deviceName, 
			String referenceBuildName, String referenceVersionName);
	
	/**
	 * Returns the path to the cache location (ie. the folder)
	 * where all the information about the results cache is stored.
	 * @param packageName
	 * @param jumpletName
	 * @param deviceName
	 * @param referenceBuildName
	 * @param referenceVersionName
	 */
	public String getResultsCacheLocation (String packageName, 
			String jumpletName, String deviceName, 
			String referenceBuildName, String referenceVersionName);

	/**
	 * Gets the control file for the specified jumplet and device.
	 * 
	 * @param packageName
	 * @param jumpletName
	 * @param deviceName
	 */
	public File getControlFile (String packageName, 
			String jumpletName, String deviceName);
	
	/**
	 * Clears the whole results cache for all jumplets, not just one entry.
	 */
	public void cleanCache () throws JumpBaseException;
}
