/*
 * Interface exposing a jumplet id and revision, a settable name, text passed to addText and a
 * value read through getValue.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets;

public interface IJumpletDependency {

  public String getJumpletId();

  public String getJumpletRevision();

  public String getName();
  
  public void setName(String val);

  public void addText(String val);

  public String getValue();

}
