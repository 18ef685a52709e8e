package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;
import java.util.List;

/**
 * 
 *
 *	The reference source specify the root of where the a compiled source will 
 *	be created.  Oftentimes, it will just be a directory that has a bunch
 *	of project directories in it, which will then have to be compiled into
 *	byte-code.  In other cases, the sources will be directories, and all
 *	the build operations (including compilation) will be done by a local
 *	JumpMC installation.
 *
 */
public interface IReferenceSource {
	/**
	 * Only ECLIPSE and JUMP are used. The other two values exist but do not apply.
	 */
	public enum ReferenceSourceType {
		ECLIPSE,//use only this type
		JUMP,//use only this type
		JAD_JAR,//DOES NOT APPLY
		JAD_SRC_RES//DOES NOT APPLY
	};
	
	/**
	 * Decides which of the getters below are meaningful for this source.
	 */
	public ReferenceSourceType getReferenceSourceType();

	/**
	 * Returns an array because a source may span several directories.
	 */
	public File[] getSourceDirectories();
	public File getResourceDirectory();
	/**
	 * JAD file of the source.
	 */
	public File getJadFile();
	
	/**
	 * Root under which the source directories are located. Changing it moves where sources are
	 * looked up.
	 */
	public File getReferenceSourceRootDirectory();
	public void setReferenceSourceRootDirectory(File referenceSourceRootDirectory);
	
	/**
	 * The parameter is a device name, so the id of a reference source is set from a device name.
	 */
	public void setId(String deviceName);
	public String getId();

	/**
	 * Extra entries added to the class path when compiling this source.
	 */
	public List<File> getBuildClassPathEntries();
	public void setBuildClassPathEntries(List<File> buildClassPathEntries);
}
