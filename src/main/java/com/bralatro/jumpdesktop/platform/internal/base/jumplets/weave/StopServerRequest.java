package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import java.io.Serializable;

/**
 * Sent to the server to notify that it must stop.
 */
public class StopServerRequest implements Serializable {

  private static final long serialVersionUID = 284598643110696558L;

  private boolean stop;
  
  /**
   * Exposes no getters, so the receiver can act on the object's type alone.
   */
  public StopServerRequest() {
    this.stop = false;
  }
  public void stop() {
  }

}
