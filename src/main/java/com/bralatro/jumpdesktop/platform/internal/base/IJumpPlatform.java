package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.ReferenceDevice;
import com.bralatro.jumpdesktop.platform.internal.base.devices.TargetDevice;
import com.bralatro.jumpdesktop.platform.internal.base.events.IJumpEventListener;
import com.bralatro.jumpdesktop.platform.internal.base.events.IJumpEventManager;
import com.bralatro.jumpdesktop.platform.internal.base.exceptions.JumpProjectCreateException;
import com.bralatro.jumpdesktop.platform.internal.base.exceptions.JumpProjectOpenException;
import com.bralatro.jumpdesktop.platform.sdk.exceptions.JumpProcessException;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Interface IJumpPlatform.
 */
public interface IJumpPlatform {
	/**
	 * Creates the new jump project.
	 * 
	 * @param projectName
	 *            the project name
	 * @param buildFileTemplate
	 *            the build file template
	 * @param projectPath
	 *            the project path
	 * @param proposedApplicationFriendlyName
	 *            the proposed application friendly name
	 * @param proposedApplicationPublisherFriendlyName
	 *            the proposed application publisher friendly name
	 * 
	 * @return the jump project
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public IJumpProject createNewJumpProject(String projectName,
			String buildFileTemplate, File projectPath,
			String proposedApplicationFriendlyName,
			String proposedApplicationPublisherFriendlyName) throws JumpProjectCreateException;

	/**
	 * Creates the new jumplet project.
	 * 
	 * @param packageName
	 *            the package name
	 * @param jumpletName
	 *            the jumplet name
	 * @param mainClassName
	 *            the main class name
	 * @param aspectEngineClassName
	 *            the aspect engine class name
	 * @param manifestContents
	 *            the manifest contents
	 * @param cacheContents
	 *            the cache contents
	 * @param metaContents
	 *            the meta contents
	 * @param buildFileContents
	 *            the build file contents
	 * @param cleanJar
	 *            the clean jar
	 * @param jumpletFileVersion
	 *            the jumplet file version
	 * @param jumpletType
	 *            the jumplet type
	 * @param path
	 *            the path
	 * 
	 * @return the jumplet project
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public IJumpletProject createNewJumpletProject(String packageName,
			String jumpletName, String mainClassName,
			String aspectEngineClassName, String manifestContents,
			String cacheContents, String metaContents,
			String buildFileContents, boolean cleanJar,
			String jumpletFileVersion, byte jumpletType, File path)
			throws JumpProjectCreateException;

	/**
	 * Adds the new reference build.
	 * 
	 * @param jumpProject
	 *            the jump project
	 * @param referenceDevice
	 *            the reference device
	 * 
	 * @return the i reference build
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public IReferenceBuild addNewReferenceBuild(IJumpProject jumpProject,
			ReferenceDevice referenceDevice,
			String proposedApplicationFriendlyName,
			String proposedApplicationPublisherFriendlyName)
			throws JumpProjectCreateException;

	/**
	 * Adds the new reference version.
	 * 
	 * @param referenceBuild
	 *            the reference build
	 * @param appVersion
	 *            the app version
	 * @param referenceSource
	 *            the reference source
	 * 
	 * @return the i reference version
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public IReferenceVersion addNewReferenceVersion(
			IReferenceBuild referenceBuild, IAppVersion appVersion,
			IReferenceSource referenceSource) throws JumpProjectCreateException;

	/**
	 * Adds the new target build.
	 * 
	 * @param referenceVersion
	 *            the reference version
	 * @param targetDevice
	 *            the target device
	 * @param templateFilePath
	 *            the template file path
	 * @param progressMonitor
	 *            the progress monitor
	 * 
	 * @return the i target build
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public ITargetBuild addNewTargetBuild(IReferenceVersion referenceVersion,
			TargetDevice targetDevice, File templateFilePath,
			IProgressMonitor progressMonitor) throws JumpProjectCreateException;
	
	/**
	 * Creates a new instance of ITargetBuild but does not add it
	 * to the ITargetBuild registry.
	 * @param referenceVersion
	 * @param targetDevice
	 * @param normalize If true, file paths will be normalized
	 * 
	 * @return ITargetBuild
	 * @throws JumpProjectCreateException
	 */
	public ITargetBuild createTargetBuild (IReferenceVersion referenceVersion, TargetDevice targetDevice, boolean normalize) throws JumpProjectCreateException;

	/**
	 * Adds the new several polish target builds.
	 * 
	 * @param referenceVersion
	 *            the reference version
	 * @param targetDeviceNames
	 *            the target devices by name
	 * @param buildTemplateFile
	 *            the build template file
	 * @param progressMonitor
	 *            the progress monitor
	 * 
	 * @return the collection<i target build>
	 * 
	 * @throws JumpProjectCreateException
	 *             Generic error marker that's used as runtime exception.
	 *             Something wrong and fatal has happen while creating a project.
	 * 
	 * @see JumpProjectCreateException
	 */
	public Collection<ITargetBuild> addNewPolishTargetBuilds(
			IReferenceVersion referenceVersion,
			Map<String, Device> targetDeviceNames, File buildTemplateFile,
			IProgressMonitor progressMonitor) throws JumpProjectCreateException;

	/**
	 * Open jump project.
	 * 
	 * @param projectDocument
	 *            the project document
	 * 
	 * @return the i jump project
	 * 
	 * @throws JumpProjectOpenException
	 *             the jump project open exception
	 */
	public IJumpProject openJumpProject(File projectDocument)
			throws JumpProjectOpenException;

	/**
	 * Save the jump project.
	 * 
	 * @param jumpProject
	 *            the jump project
	 * @throws JumpBaseException
	 */
	public void saveJumpProject(IJumpProject jumpProject) throws JumpBaseException;

	/**
	 * Gets the jump workspace.
	 * 
	 * @return the jump workspace
	 */
	public IJumpWorkspace getJumpWorkspace();

	/**
	 * Sets the jump workspace.
	 * 
	 * @param jumpWorkspace
	 *            the new jump workspace
	 */
	public void setJumpWorkspace(IJumpWorkspace jumpWorkspace);

	/**
	 * Sets the jump engine.
	 * 
	 * @param jumpEngine
	 *            the new jump engine
	 */
	public void setJumpEngine(IJumpEngine jumpEngine);
	
	/**
	 * Gets the jump engine.
	 * 
	 * @return the jump engine
	 */
	public IJumpEngine getJumpEngine();

	/**
	 * Perform jump operation.
	 * 
	 * @param targetBuild
	 *            the target build
	 * @param buildProperties
	 *            the build properties
	 * 
	 * @return the result of the jump operation
	 * 
	 * @throws JumpProcessException
	 *             the jump process exception
	 */
	public IResult performJumpOperation(ITargetBuild targetBuild,
			Map<String, String> buildProperties) throws JumpProcessException;

	/**
	 * Adds the jump event listener.
	 * 
	 * @param jumpEventListener
	 *            the jump event listener
	 */
	public void addJumpEventListener(IJumpEventListener jumpEventListener);
	
	/**
	 * Removes the jump event listener.
	 * 
	 * @param jumpEventListener
	 *            the jump event listener
	 * 
	 */
	public void removeJumpEventListener(IJumpEventListener jumpEventListener);

	/**
	 * Gets the platform version.
	 * 
	 * @return the platform version
	 */
	public IPlatformVersion getPlatformVersion();

	/**
	 * Gets the platform SDK version.
	 * 
	 * @return the platform SDK version
	 */
	public IPlatformSDKVersion getPlatformSDKVersion();

	/**
	 * Gets the jump event manager.
	 * 
	 * @return the jump event manager
	 */
	public IJumpEventManager getJumpEventManager();

	/**
	 * Removes all of the information from the JumpMC project.
	 */
	public void cleanUp();

	/**
	 * Gets the jump environment.
	 * 
	 * @return the jump environment
	 */
	public IJumpEnvironment getJumpEnvironment();	
	
	/**
	 * Sets the jump environment.
	 * 
	 * @param jumpEnvironment
	 *            the new jump environment
	 */
	public void setJumpEnvironment(IJumpEnvironment jumpEnvironment);
	
	/**
	 * Gets the jump platform resource manager.
	 * 
	 * @return the jump platform resource manager
	 */
	public IJumpPlatformResourceManager getJumpPlatformResourceManager();
	
	/**
	 * Gets the jumplet cache manager.
	 * 
	 * @return the jumplet cache manager
	 */
	public IJumpletCacheManager getJumpletCacheManager();
	
	/**
	 * Gets the jumplet execution results manager {@link IJumpletExecutionResultsManager}
	 * 
	 * @return the jumplet execution results manager
	 */
	public IJumpletExecutionResultsManager getJumpletExecutionResultsManager();
	
	/**
	 * Creates the jump build file using the specified build definition.
	 * 
	 * @param targetBuild			Target build definition.
	 * @param properties			Build properties.
	 * 
	 * @return JAD file
	 * @throws JumpProcessException
	 */
	public File createJumpBuildFile(ITargetBuild targetBuild, Map<String, String> properties) throws JumpProcessException;
	
	/**
	 * Variant of createJumpBuildFile that takes an explicit target directory, for builds of a
	 * jumplet on its own rather than a full jump. It pairs with the clean jumplet Ant template
	 * from the resource manager. Like the other build file methods it reports failure as
	 * JumpProcessException, not as a null return.
	 */
	public File createCleanJumpletBuildFile(ITargetBuild targetBuild, Map<String, String> properties, String targetDir) throws JumpProcessException;
	
	/**
	 * Creates the jump build file using the specified build definition.
	 * 
	 * @param targetBuild			Target build definition.
	 * @param jumpType				Specifies the type of build that will be done.
	 * 
	 * @return JAD file
	 * @throws JumpProcessException
	 */
	public File createJumpBuildFile(ITargetBuild targetBuild, JumpType jumpType, Map<String, String> properties)
													throws JumpProcessException;
}
