/*
 * Declares a version made of a string form plus major, minor and build numbers, comparable with
 * other versions.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Represents an jump-enabled MIDlet version.
 */
public interface IAppVersion extends Comparable<IAppVersion> {
   public String getVersionString();

   public Integer getMajorVersion();

   public Integer getMinorVersion();

   public Integer getBuildVersion();
}
