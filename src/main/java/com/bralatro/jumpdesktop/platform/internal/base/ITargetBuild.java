package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jumpdesktop.platform.internal.base.devices.TargetDevice;
import com.bralatro.jumpdesktop.platform.sdk.devices.ITransformationProperties;

import java.io.File;
import java.util.List;

/**
 * One build for one target device, created under a reference version. Ordering via Comparable lets
 * builds be kept in sorted sets.
 */
public interface ITargetBuild extends IJumpEntity, Comparable<ITargetBuild> {
	/**
	 * Gets the name of the JAD file that will be produced by the build process
	 * when compiled with Ant.
	 * @return JAD file name 
	 */
	public String getJadFileName();
	/**
	 * Gets the name of the JAR file that will be produced by the build process
	 * when compiled with Ant.
	 * @return JAR file name 
	 */
	public String getJarFileName();

	/**
	 * Device this build is produced for.
	 */
	public TargetDevice getTargetDevice();
	
	/**
	 * Parent reference version. It can be unset for a build made through createTargetBuild, which
	 * does not register the build.
	 */
	public IReferenceVersion getReferenceVersion();

	/**
	 * Resource directory used for this target build.
	 */
	public File getResourceDirectory();

	/**
	 * Per-device configuration file, generated from the target config template.
	 */
	public File getTargetConfigFile();

	/**
	 * Output of weaving jumplet code into the source. It is separate from the reference sources so
	 * they stay untouched.
	 */
	public File getWeavedSourceDirectory();

	/**
	 * Build output directory. The JAD and JAR files come out here.
	 */
	public File getDistDirectory();

	public File getJadFile();

	public File getJarFile();

	/**
	 * Class path used when compiling this target build. It may differ from the reference source's
	 * entries.
	 */
	public List<File> getBuildClassPathEntries();

	public void setBuildClassPathEntries(List<File> buildClassPathEntries);

	/**
	 * Template from which getJumpBuildFile is produced.
	 */
	public File getBuildTemplateFile();
	/**
	 * Root directory of this target build's jump files.
	 */
	public File getJumpRootDirectory();

	/**
	 * Generated build file, created from the template by createJumpBuildFile.
	 */
	public File getJumpBuildFile();
	
	/**
	 * Gets the push simulation properties file for this target build.  The properties
	 * file may not exist and should not be created if it does not.
	 */
	public File getTargetDevicePropertyFile();
	
	/**
	 * Gets the transformation file that's used for transforming the JumpVM jump build.xml file
	 * for this particular jump target.
	 */
	public ITransformationProperties getTargetDeviceTransformationProperties();
	
	/**
	 * Gets the directory where device information can be stored through
	 * the following method calls:
	 * 
	 * make_script.bat -info
	 * make_script_left.bat -info
	 * make_script_right.bat -info
	 */
	public File getDevicesInfoDirectory();
	
	/**
	 * Unique from a jumplet directory.  This directory is used for the jumplet
	 * builds, and the various jumplet project have a different structure than
	 * the jump replications.
	 */
	public File getAntDirectory();
}
