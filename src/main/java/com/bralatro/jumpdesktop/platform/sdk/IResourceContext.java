package com.bralatro.jumpdesktop.platform.sdk;

import java.io.File;

/**
 * Holds information about
 * directories and files relevant to a resource (typically JAR resource)
 * transformations.
 * 
 */
public interface IResourceContext extends IJumpContext {
	/**
	 * Working directory for resource transformations, separate from the directory holding the
	 * resources themselves.
	 */
	public File getResourceContextDir();

	public void setResourceContextDir(File jumpDir);
	
	public File getResourcesDir();
	
	public void setResourcesDir(File resourceDir);

}
