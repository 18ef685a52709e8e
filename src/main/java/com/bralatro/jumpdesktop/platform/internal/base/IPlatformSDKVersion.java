package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Describes the SDK version, which is reported apart from the platform version.
 */
public interface IPlatformSDKVersion {
	/**
	 * Gets the SDK version string in the standard X.Y.Z format.  If there is no
	 * string representing the version, this method will return an empty string.
	 * 
	 * @return String containing the version number
	 */
    public String getSDKVersionString();
}
