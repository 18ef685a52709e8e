package com.bralatro.jumpdesktop.platform.sdk;

import java.io.File;

/**
 * Holds information about
 * directories and files relevant to a Java source file transformations.
 * 
 */
public interface ISourceContext extends IJumpContext {
	/**
	 * Working directory for source transformations; the resource context gives access to the
	 * matching resources.
	 */
	public File getSourceCodeContextDir();

	public void setSourceCodeContextDir(File sourceCodeContextDir);
	
	public IResourceContext getResourceContext();


}
