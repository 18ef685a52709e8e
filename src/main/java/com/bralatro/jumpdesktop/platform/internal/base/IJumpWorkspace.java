package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;

/**
 * The Interface IJumpWorkspace.
 */
public interface IJumpWorkspace {
	/**
	 * Gets the workspace directory.
	 * 
	 * @return the workspace directory
	 */
	public File getWorkspaceDirectory();
	
	/**
	 * A utility method to forcibly create the workspace directory if it
	 * doesn't already exist.
	 */
	public void makeWorkspace();
	
	/**
	 * A utility method to remove the workspace directory, assuming it exists.
	 */
	public void clearWorkspace();
}
