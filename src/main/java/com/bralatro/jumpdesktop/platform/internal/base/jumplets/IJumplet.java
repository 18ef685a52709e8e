/*
 * Declares what a jumplet provides: an id and name, three lifecycle hooks (init, execute, cleanup)
 * and argument validation, each of which may throw JumpProcessException, plus access to its
 * context and to arguments looked up by id.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets;

import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;
import com.bralatro.jumpdesktop.platform.sdk.exceptions.JumpProcessException;
import com.bralatro.jumpdesktop.platform.sdk.jumplets.IJumpletArgs;

public interface IJumplet {

  /**
   * These four string constants name the same kinds as the JumpletType enum values, written in
   * lowercase.
   */
  public static String JUMPLET_TYPE_RESOURCE  = "resource";
  public static String JUMPLET_TYPE_SOURCE    = "source";
  public static String JUMPLET_TYPE_BYTECODE  = "bytecode";
  public static String JUMPLET_TYPE_PACKAGING = "packaging";

  public enum JumpletType {
    RESOURCE, SOURCE, BYTECODE, PACKAGING;
  }

  public String getJumpletId();

  public String getJumpletName();

  public void jumpletInit() throws JumpProcessException;

  public void jumpletExecute() throws JumpProcessException;

  public void jumpletCleanup() throws JumpProcessException;

  public void validateArgs() throws JumpProcessException;

  public IJumpContext getJumpContext();

  public IJumpletArgs getArgs(String argId);

}
