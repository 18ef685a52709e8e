/*
 * Declares key-based access to environment properties with presence checks, directory and file
 * ignore lists and a reset, inheriting every shared constant.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

/**
 * Interface defining a jump environment.
 */
public interface IJumpEnvironment extends IJumpEnvironmentConstants {

   public String getProperty(String key);

   public boolean isSet(String key);

   public String[] getIgnoreDirectoryFilter();

   public String[] getIgnoreFileList();

   public void reset();
}
