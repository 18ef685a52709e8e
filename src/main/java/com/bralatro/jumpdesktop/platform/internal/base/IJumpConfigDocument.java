/*
 * Declares a config document tied to a file, through which string properties and task definitions,
 * each a name with a class name, are added, read or removed.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;

/**
 * Represents an jump config document.
 */
public interface IJumpConfigDocument {
   public File getFile();

   public void addNewProperty(String key, String value);

   public String getProperty(String key);

   public void removeProperty(String key);

   public void addNewTaskDef(String name, String classname);

   public void removeTaskDef(String name, String classname);
}
