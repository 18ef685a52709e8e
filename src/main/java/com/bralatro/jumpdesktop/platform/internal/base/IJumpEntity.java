package com.bralatro.jumpdesktop.platform.internal.base;

import java.io.File;

/**
 * Represents a generic jump entity.
 */
public interface IJumpEntity {
   /**
    * Entities are told apart by id; the friendly name is for display.
    */
   public String getId();

   public String getFriendlyName();

   /**
    * Root directory of the entity on disk.
    */
   public File getRootDirectory();
}
