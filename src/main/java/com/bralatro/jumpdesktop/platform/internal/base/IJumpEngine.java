package com.bralatro.jumpdesktop.platform.internal.base;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;
import com.bralatro.jumpdesktop.platform.internal.base.exceptions.JumpBaseError;
import com.bralatro.jumpdesktop.platform.sdk.exceptions.JumpProcessException;

import java.io.File;
import java.util.Properties;

/**
 * Jump WTK Engine interface.
 */
public interface IJumpEngine {
   /**
    * Executes the task associated with the JumpEngine implementer.
    *
    * @return IResult
    * @throws JumpBaseError
    * @throws JumpBaseException
    */
   public IResult execute() throws JumpBaseError, JumpBaseException;

   /**
    * Get the currently associated jump platform.
    *
    * @return IJumpPlatform
    */
   public IJumpPlatform getJumpPlatform();

   /**
    * Set the jump platform to be used by the JumpEngine.
    *
    * @param jp
    */
   public void setJumpPlatform(IJumpPlatform jp);

   /**
    * Add the given properties to the appProperties list
    *
    * @param properties
    */
   public void setAppProperties(Properties properties);

   /**
    * Add the given properties to the jumpProperties list
    *
    * @param properties
    */
   public void setJumpProperties(Properties properties);

   /**
    * Add the given properties to the platformProperties list
    *
    * @param properties
    */
   public void setPlatformProperties(Properties properties);

   /**
    * Add the given properties to the userDefinedProperties list
    *
    * @param properties
    */
   public void setUserDefinedProperties(Properties properties);

   /**
    * Initializes the ant engine.
    *
    * @throws JumpBaseException
    */
   public void init() throws JumpBaseException;

   /**
    * Resets the ant engine.
    *
    * @throws JumpProcessException
    */
   public void reset() throws JumpProcessException;

   /**
    * Get the target app's root jump directory.
    *
    * @return File
    */
   public File getRootJumpDirectory();

   /**
    * Sets the target app's root jump directory.
    *
    * @param jumpDir
    */
   public void setRootJumpDirectory(File jumpDir);

   /**
    * Sets the target build to be embedded in task.
    *
    * @param jumpBuild
    */
   public void setTargetBuild(ITargetBuild jumpBuild);

   /**
    * Creates a new jump build file in the root jump directory.
    *
    * @throws JumpProcessException
    */
   public File createBuildFile() throws JumpProcessException;

   /**
    * Creates a new jump build file in the jumplet workspace.
    *
    * @throws JumpProcessException
    */
   public File createCleanJumpletBuildFile(String jumpletName) throws JumpProcessException;

   /**
    * Sets the jumpType.
    *
    * @param jmpType
    */
   public void setJumpType(JumpType jmpType);
}
