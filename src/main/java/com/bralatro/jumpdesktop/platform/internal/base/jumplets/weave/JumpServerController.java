package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

public class JumpServerController {

  private long timeout;
  private long lastPing = System.currentTimeMillis();

  /**
   * Sends a stop signal to the server.
   * 
   * @param timout the server is considered stopped if it
   *               does not get a ping request by
   *               last ping + timout
   */
  public synchronized void stop(long timout) {
    this.timeout = timout;
    ping();
  }

  /**
   * ping the server to ensure that the server is not stopping
   */
  public synchronized void ping() {
    this.lastPing = System.currentTimeMillis();
  }

  /**
   * Return true if the server has timed out
   */
  public synchronized boolean isStopped() {
    // With stop(5000) called at t=1000, this becomes true once t passes 6000, and a ping at t=4000
    // moves that to 9000. A timeout of zero or less never stops.
    if((timeout > 0) && ((System.currentTimeMillis() - lastPing) > timeout )) {
      return true;
    }
    return false;
  }

}
