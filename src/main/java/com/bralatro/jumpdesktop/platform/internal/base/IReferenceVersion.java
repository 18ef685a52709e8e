package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;
import java.util.Set;

/**
 * A reference source is a set of directories that contain a compilable JAL source build.  The main
 * directory (which this JAL build is a representative of) has a device signature associated with it
 * Eclipse project.  When compiled, it will target a specific device.  All of this information can be
 * deduced from the reference build directories.
 * 
 * In order to propagate device and reference source version metadata, the parentage information of 
 * the reference source is therefore used.  This is the reason why the IReferenceSourceBuild interface
 * stores the reference version of the application that it's associated with.
 */
public interface IReferenceVersion extends IJumpEntity, Comparable<IReferenceVersion> {
	/**
	 * Gets the AppVersion of the AppBuild which this reference source is a part of.
	 * 
	 * @return the AppVersion of the AppBuild which this reference source is a part of.
	 */
	public IAppVersion getAppVersion();
	
	/**
	 * Gets the reference build which this reference versions is a part of.
	 */
	public IReferenceBuild getReferenceBuild();
	
	/**
	 * Gets the reference source which this reference version is associated with.
	 */
	public IReferenceSource getReferenceSource();
	
	/**
	 * Add a target build to the reference version.  Normalization of
	 * target build file paths must be done as part of the constructor of TargetBuild.
	 * @param targetBuild
	 */
	public void addTargetBuild(ITargetBuild targetBuild);

	/**
	 * Gets the target builds.  Never null.
	 */
	public Set<ITargetBuild> getTargetBuilds ();
	
	/** 
	 * Gets the template jump build file that's used as a template for this reference source/
	 */
	public File getBuildTemplateFile();
	
	/**
	 * Gets the push simulation properties file for this reference source.  The properties
	 * file may not exist and should not be created if it does not.
	 */
	public File getReferenceDevicePropertyFile();
}
