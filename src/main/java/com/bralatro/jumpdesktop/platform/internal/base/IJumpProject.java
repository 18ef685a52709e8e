package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;
import java.util.Set;

import org.eclipse.core.runtime.MultiStatus;

/**
 * The Interface IJumpProject.
 */
public interface IJumpProject extends IJumpEntity{
	/**
	 * Adds an error if necessary.  Remember to call clearCreationStatus() when appropriate.
	 */
	MultiStatus getCreationStatus();
	
	/**
	 * This method will clear any MultiStatus's that may have errors or warnings listed.
	 */
	void clearCreationStatus();

	/**
	 * Gets the jump platform version.
	 * 
	 * @return the jump platform version
	 */
	public IPlatformVersion getJumpPlatformVersion();
	
	/**
	 * Gets the jump workspace.
	 * 
	 * @return the jump workspace
	 */
	public IJumpWorkspace getJumpWorkspace();
	
	/**
	 * Returns a file that is a reference to the jump project document as it is on disk.
	 */
	public File getJumpProjectConfigDocument();

	/**
	 * Adds a reference build to this project.  If the ReferenceBuild has an associated project, make sure it's an instance of this.  Otherwise, don't worry about the project association.  All the relative paths for a ReferenceBuild at this point should have already been determined.  This method will add this ReferenceBuild, and all it's children, to the JumpProject registry.
	 * @param referenceBuild
	 */
	public void addReferenceBuild (IReferenceBuild referenceBuild);
	
	/**
	 * Returns all the reference builds in this project.
	 */
	public Set<IReferenceBuild> getReferenceBuilds();
	
	/**
	 * Template for the jump build file shared by the project. Reference versions and target builds
	 * expose their own template getters as well.
	 */
	public File getBuildTemplateFile();
	
	/**
	 * An application friendly name is the name of the MIDlet without any spaces or special characters.
	 * Generally, it's used to name JAR, JAD, etc file names.
	 * @return the application friendly name
	 */
	public String getApplicationFriendlyName();
	
	/**
	 * When the ReferenceBuild's are created, they have a friendly name property, which 
	 * is used by the Jump Build script to generate things like publisher name in the
	 * JAD descriptor.  So it is important for all reference builds to agree on what 
	 * their friendly name is.  Thus, the project stores it here.
	 */
	public String getApplicationPublisherFriendlyName();
	
	/**
	 * Changing the friendly name later does not by itself rename JAR or JAD files already produced
	 * under the old name.
	 */
	public void setApplicationFriendlyName(String friendlyName);
	
	/**
	 * All reference builds are expected to agree on this value, so it is set at project level
	 * rather than per build.
	 */
	public void setApplicationPublisherFriendlyName(String publisherFriendlyName);

}
