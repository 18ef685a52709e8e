package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Comparable, so platform versions can be ordered, for example to compare a project's recorded
 * version with the running platform.
 */
public interface IPlatformVersion extends Comparable<IPlatformVersion>{
	
	/**
	 * Gets the version string in the standard X.Y.Z format.  If there is no
	 * string representing the version, this method will return an empty string.
	 * 
	 * @return String containing the version number
	 */
    public String getVersionString();
}
