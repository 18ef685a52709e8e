package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * In charge of centrally managing access to all platform SDK resources.
 *
 */
public interface IJumpPlatformResourceManager {
	/**
	 * Every accessor below throws IOException, so a caller has to handle a missing or unreadable
	 * SDK resource at each lookup, not once at startup.
	 */
	public File getAntTemplateFile() throws IOException;

	/**
	 * Template used when building a jumplet alone, as opposed to the full jump template above.
	 */
	public File getCleanJumpletAntTemplateFile() throws IOException;

	public File getJumpEnvironmentFile() throws IOException;
	
	public File getTargetConfigTemplateFile() throws IOException;

	/**
	 * Gets the device config file which is an XML document containing
	 * configuration information specific to the device.
	 * 
	 * @param deviceName
	 * @throws IOException 
	 */
	@Deprecated
	public File getDeviceConfigFile (String deviceName) throws IOException;

	/**
	 * A list of names of devices supported by this platform.
	 * 
	 * @throws IOException 
	 */
	@Deprecated
	public File getDeviceList() throws IOException;
	
	/**
	 * Deprecated like the two device lookups above. New code should not depend on it.
	 */
	@Deprecated
	public File getSampleTransformationPropertiesFile() throws IOException;
	
	/**
	 * The root directory getters locate the installed platform pieces. Paths built from them break
	 * if the layout of the install changes.
	 */
	public File getJumpPlatformSDKRootDirectory() throws IOException;
	
	public File getJumpPlatformCoreRootDirectory() throws IOException;
	
	public File getNewJumpletTemplateRootDirectory() throws IOException;
	
	public File getJumpPlatformPluginRootDirectory() throws IOException;
	
	public File getEclipseRootDirectory() throws IOException;
	
	public File getJALPluginRootDirectory() throws IOException;
	
	public File getJumpCompatibilityRootDirectory() throws IOException;
	
	/**
	 * Loads the platform property set. It may hit the disk, hence the IOException.
	 */
	public Properties getJumpPlatformProperties() throws IOException;
	
	/**
	 * Fills the caller's Properties object in place rather than returning a new one, so existing
	 * keys in it may be overwritten.
	 */
	public void populateBuildProperties(Properties buildProperties) throws IOException;
	
	public File getJumpCommonCoreRootDirectory() throws IOException;
	
	public File getJumpRepositoryCoreRootDirectory() throws IOException;
	
	/**
	 * The only accessor here that declares no IOException, so callers get no checked signal when
	 * the template is absent.
	 */
	public File getJadFileTemplate();
}
