/*
 * Weaver request holding a source directory, a library string and a refresh flag, all set only in
 * the constructor and exposed solely through getters; it is serialized as an IWeaverRequest.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

public class PartialWeavingRequest implements IWeaverRequest {

  private static final long serialVersionUID = -2086357018524488450L;
  private String _srcDir;
  private String _j2meLibs;
  private boolean _needRefresh;

  public PartialWeavingRequest(String srcDir, String j2meLibs, boolean needRefresh) {
    this._srcDir = srcDir;
    this._j2meLibs = j2meLibs;
    this._needRefresh = needRefresh;
  }

  public String getJ2meLibs() {
    return _j2meLibs;
  }

  public boolean isNeedRefresh() {
    return _needRefresh;
  }

  public String getSrcDir() {
    return _srcDir;
  }

}
