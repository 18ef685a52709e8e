package com.bralatro.jumpdesktop.platform.sdk;

import com.bralatro.jumpdesktop.platform.internal.base.IJumpStatusMonitor;
import com.bralatro.jumpdesktop.platform.sdk.devices.ITransformationProperties;

import java.io.File;
import java.util.List;

/**
 * Represents the context of a Jump object.
 * 
 * A Jump context includes all the information that is related to transforming a
 * JAR or source contents into a final target file.
 * 
 * 
 */
public interface IJumpContext {
	/**
	 * Returns the working JAD that is generated into the final target; unlike the original JAD it
	 * may be replaced or edited.
	 */
	public IJadFile getTargetJadFile();

	/**
	 * Returns a reference to the directory to which the final target JAR can be
	 * written to.
	 * 
	 * @return
	 */
	public File getDistDir();

	/**
	 * Returns an ID that uniquely identifies this Jump.
	 * 
	 * @return
	 */
	public String getJumpId();

	/**
	 * Returns the value of a Jump property.
	 * 
	 * Jump properties are instance specific (each Jump has a separate set of
	 * properties).
	 * 
	 * @param key
	 * @return
	 */
	public String getJumpProperty(String key);

	/**
	 * Returns a reference to the directory to which this Jump runs in. It is
	 * essentially a directory that contains intermediate files of this Jump.
	 * 
	 * @return
	 */
	public File getJumpRootDir();

	/**
	 * Returns a reference to the original JAD file. The content of this JAD file
	 * can not be modified.
	 * 
	 * @return
	 */
	public IJadFile getOriginalJadFile();

	/**
	 * Returns the directory that contains the original resources (no intermediate
	 * modifications done yet). The JAR file extracted in the original resources
	 * directory.
	 * 
	 * @return
	 */
	public File getOriginalResourceDir();

	/**
	 * Returns the directory that contains the original code (no intermediate modifications
	 * done yet), usually it is Java .java source files. 
	 * 
	 * @return
	 */
	@Deprecated
	public File getOriginalSourceDir();
	
	/**
	 * Returns the directories that contain the original code (no intermediate modifications done yet).
	 * @return
	 */
	public File[] getOriginalSourceDirs();

	/**
	 * Returns a reference to the {@link IJumpStatusMonitor} object that this Jump
	 * is currently working against.
	 * 
	 * @return
	 */
	public IJumpStatusMonitor getJumpStatusMonitor();

	/**
	 * When true, the Jump stops at the first transformation error instead of carrying on.
	 */
	public boolean isStopOnFirstError();

	/**
	 * Returns the properties associated with this transformation in the target
	 * context.
	 * 
	 * @return
	 */
	public ITransformationProperties getTargetProperties();

	/**
	 * Returns the properties of all relevant transformations in the target
	 * context.
	 * 
	 * @return
	 */
	public List<ITransformationProperties> getRelatedTargetProperties();

	/**
	 * Returns the properties associated with this transformation in the reference
	 * context.
	 * 
	 * @return
	 */
	public ITransformationProperties getReferenceProperties();

	/**
	 * Sets the value of a Jump property.
	 * 
	 * @param key
	 * @param value
	 */
	public void setJumpProperty(String key, String value);

	/**
	 * Sets the working JAD file that should be generated into the final target.
	 * 
	 * @param jadFile
	 */
	public void setTargetJadFile(IJadFile jadFile);

}
