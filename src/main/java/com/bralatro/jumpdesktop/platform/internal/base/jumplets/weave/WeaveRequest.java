/*
 * Serializable parameter bundle for a weaving run: paths, class names, library and dependency
 * strings, an argument map and an optional context. It offers a full constructor, a shorter one
 * that leaves the context null and refresh off, and an empty one to be filled through setters.
 * Only srcDir, jarPath, jumpletClass, arguments and jumpContext have setters, so the other fields
 * are fixed at construction.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;

import java.io.Serializable;
import java.util.Map;

/**
 * Class containing the parameters used for weaving
 */
public class WeaveRequest implements Serializable {

  private static final long serialVersionUID = 2863311643110696558L;

  /**
   * The source directory of the weaved project
   */
  private String srcDir;

  /**
   * The absolute file path of the jar file that must be weaved
   */
  private String jarPath;

  /**
   * The class name of the jumplet
   */
  private String jumpletClass;
  
  /**
   * The class name of the AspectEngine
   */
  private String aspectEngineClass;

  /**
   * The list of j2meLibs used to weaving and/or project compilation.
   * For instance, /home/user/WTK225/lib/jsr82.jar:/home/user/WTK225/lib/cldcapi11.jar:/home/user/WTK225/lib/midpapi20.jar
   * might be a string value for j2meLibs. It can also be only one entry.
   */
  private String j2meLibs;

  /**
   * The dependent jars are held as a single string; no setter exists, so only the constructors can
   * set it.
   */
  private String jumpletDependentJars;

  /**
   * Optional context; it is serialized with the request, so a non-null value's runtime type must
   * be Serializable.
   */
  private IJumpContext jumpContext;

  /**
   * Defaults to false in the two shorter constructors.
   */
  private boolean needRefresh;

  /**
   * Stored by reference, not copied, so later changes to the caller's map show up here and in
   * whatever gets serialized.
   */
  private Map<String, String> arguments;

  public WeaveRequest(String weavedSrcDir,
                      String jarPath,
                      String jumpletClass,
                      String aspectEngineClass,
                      String jumpletDependentJars,
                      String j2meLibs,
                      Map<String, String> arguments,
                      IJumpContext jumpContext,
                      boolean needRefresh) {
    this.srcDir = weavedSrcDir;
    this.jarPath = jarPath;
    this.jumpletClass = jumpletClass;
    this.aspectEngineClass = aspectEngineClass;
    this.jumpletDependentJars = jumpletDependentJars;
    this.j2meLibs = j2meLibs;
    this.arguments = arguments;
    this.jumpContext = jumpContext;
    this.needRefresh = needRefresh;
  }
  
  public WeaveRequest(String weavedSrcDir,
                      String jarPath,
                      String jumpletClass,
                      String aspectEngineClass,
                      String jumpletDependentJars,
                      String j2meLibs,
                      Map<String, String> arguments) {
    this.srcDir = weavedSrcDir;
    this.jarPath = jarPath;
    this.jumpletClass = jumpletClass;
    this.aspectEngineClass = aspectEngineClass;
    this.jumpletDependentJars = jumpletDependentJars;
    this.j2meLibs = j2meLibs;
    this.arguments = arguments;
    this.jumpContext = null;
    this.needRefresh = false;
  }

  /**
   * Leaves every field null or false. aspectEngineClass, j2meLibs and jumpletDependentJars are not
   * assigned here, so they stay null by default, and they have no setters, so requests built this
   * way never carry them.
   */
  public WeaveRequest() {
     this.srcDir = null;
     this.jarPath = null;
     this.jumpletClass = null;
     this.arguments = null;
     this.jumpContext = null;
     this.needRefresh = false;
  }

  /**
   * Returns the stored map itself, so callers can change the request's arguments through it.
   */
  public Map<String, String> getArguments() {
    return arguments;
  }

  public String getJarPath() {
    return jarPath;
  }

  public String getJumpletClass() {
    return jumpletClass;
  }

  public String getSrcDir() {
    return srcDir;
  }

  public IJumpContext getJumpContext() {
    return jumpContext;
  }

  public void setJumpContext(IJumpContext jumpContext) {
    this.jumpContext = jumpContext;
  }

  public void setArguments(Map<String, String> arguments) {
    this.arguments = arguments;
  }

  public void setJarPath(String jarPath) {
    this.jarPath = jarPath;
  }

  public void setJumpletClass(String jumpletClass) {
    this.jumpletClass = jumpletClass;
  }

  public void setSrcDir(String srcDir) {
    this.srcDir = srcDir;
  }

  public String getJ2meLibs() {
    return j2meLibs;
  }

  public String getJumpletDependentJars() {
    return jumpletDependentJars;
  }

  public String getAspectEngineClass() {
    return aspectEngineClass;
  }

  public boolean isNeedRefresh() {
    return needRefresh;
  }

}
