package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Manages the on-disk cache of jumplets, keyed by package name and jumplet name.
 */
public interface IJumpletCacheManager {
	/**
	 * Path to the revision for the specified jumplet.
	 * @param packageName
	 * @param jumpletName
	 */
	public File getJumpletRootDirectory(String packageName, String jumpletName) throws JumpBaseException;
	/**
	 * The usePlaceHolder overloads exist beside each two-argument form. Keep both in step when
	 * changing how cache paths are resolved.
	 */
	public File getJumpletRootDirectory(String packageName, String jumpletName, boolean usePlaceHolder) throws JumpBaseException;

	/**
	 * Path to the latest revision for the specified jumplet package.
	 * @param packageName
	 */
	public File getJumpletLatestRevisionRootDirectory (String packageName) throws JumpBaseException;
	/**
	 * The revision directory is the one named by the revision number from
	 * getJumpletLatestRevisionNumber.
	 */
	public File getJumpletLatestRevisionRootDirectory (String packageName, boolean usePlaceHolder) throws JumpBaseException;

	/**
	 * Provides a number representing the revision of the revision "folder",
	 * ie. the revision of the jar file that's specified in the cache.xml.  This
	 * assumes, of course, that directory has already been created.
	 * @param packageName
	 */
	public String getJumpletLatestRevisionNumber(String packageName) throws JumpBaseException;

	/**
	 * Returns the file or directory to put on the class path when compiling against this jumplet.
	 */
	public File getJumpletClassPathEntry(String packageName, String jumpletName) throws JumpBaseException;
	public File getJumpletClassPathEntry(String packageName, String jumpletName, boolean usePlaceHolder) throws JumpBaseException;

	/**
	 * Library directory of the cached jumplet, whose contents are meant for the build class path.
	 */
	public File getJumpletLibDirectory(String packageName, String jumpletName) throws JumpBaseException;
	public File getJumpletLibDirectory(String packageName, String jumpletName, boolean usePlaceHolder) throws JumpBaseException;

	/**
	 * Returns the Ant build file of the cached jumplet.
	 */
	public File getBuildFile(String packageName, String jumpletName) throws JumpBaseException;
	public File getBuildFile(String packageName, String jumpletName, boolean usePlaceHolder) throws JumpBaseException;

	/**
	 * Gets the folder path to where this jumplet should be stored.
	 *
	 * @return the cache root, or null if there is no root.
	 */
	public File getJumpletCacheRoot ();

	/**
	 * Adds the jumplet located at targetDirectory to the jumplet caching system as a shortcut.
	 * @param packageName
	 * @param jumpletName
	 * @param targetDirectory
	 * @throws JumpBaseException if source directory is not a valid Jumplet directory.
	 * @throws IOException
	 */
	public void addJumpletToCacheAsShortcut(String packageName, String jumpletName, File targetDirectory) throws JumpBaseException, IOException;
	
	/**
	 * Re-copy files over shortcut
	 * @param packageName
	 * @param jumpletName
	 * @param targetDirectory
	 * @throws IOException 
	 */
	public void updateJumpletCacheShortcut(String packageName, String jumpletName, File targetDirectory) throws IOException;
	
	/**
	 * True when the jumplet was registered through addJumpletToCacheAsShortcut rather than copied
	 * in normally. Shortcuts need updateJumpletCacheShortcut to pick up changes made at their
	 * source.
	 */
	public boolean isJumpletShortcut(String packageName, String jumpletName);

	/**
	 * Removes the jumplet from the cache, but not from is original location.
	 * @param packageName
	 * @param jumpletName
	 * @throws JumpBaseException if jumplet is not a cached jumplet.
	 */
	public void deleteJumplet(String packageName, String jumpletName) throws JumpBaseException;
	
	/**
	 * Removes the jumplet from the cache and deletes its original location.
	 * @param packageName
	 * @throws JumpBaseException if jumplet is not a cached jumplet.
	 */
	public void deleteJumpletCompletely(String packageName) throws JumpBaseException;

	/**
	 * A cache cleaning utility method.
	 * @param packageNames
	 */
	public boolean cleanCache(Set<String> packageNames);
	
	/**
	 * A part of a workflow.  This method does very little to actually perform any actual change
	 * besides writting a configuration to disk.
	 * @param packageName
	 * @param jumpletName
	 * @param outOfDate
	 */
	public void setJumpletOutOfDate (String packageName, String jumpletName, boolean outOfDate) throws JumpBaseException;
	
	/**
	 * Retrieves the 'out-of-date' information for this particular jumplet.
	 * @param packageName
	 * @param jumpletName
	 * @throws JumpBaseException
	 */
	public boolean isJumpletOutOfDate (String packageName, String jumpletName) throws JumpBaseException;
}
