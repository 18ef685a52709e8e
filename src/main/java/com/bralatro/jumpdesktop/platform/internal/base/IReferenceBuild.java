package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jumpdesktop.platform.internal.base.devices.ReferenceDevice;

import java.util.Set;

/**
 * Ordering via Comparable lets builds be kept in sorted sets.
 */
public interface IReferenceBuild extends Comparable<IReferenceBuild>, IJumpEntity {
	/**
	 * Owning project. It is expected to be the same project the build was added to through
	 * addReferenceBuild.
	 */
	public IJumpProject getJumpProject();
	
	/**
	 * The device this reference build targets.
	 */
	public ReferenceDevice getReferenceDevice();
	
	/**
	 * Adds a reference version as a child of this build.
	 */
	public void addReferenceVersion(IReferenceVersion referenceVersion);
	
	/**
	 * Gets the reference versions of this reference build.
	 * 
	 * @return the set of reference versions of this reference build.
	 */
	public Set<IReferenceVersion> getReferenceVersions();
	
	/**
	 * Should match the project's friendly name, since JAR and JAD names are derived from it.
	 */
	public String getApplicationFriendlyName();
	
	/**
	 * All reference builds in a project are expected to report the same publisher name.
	 */
	public String getApplicationPublisherFriendlyName();
}
