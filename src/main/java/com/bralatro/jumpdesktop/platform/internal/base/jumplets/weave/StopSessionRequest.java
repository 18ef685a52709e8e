package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import java.io.Serializable;

/**
 * Sent to the server to notify a client has end
 * 
 */
public class StopSessionRequest implements Serializable {

  /**
   * Has no other fields; the type itself carries the message.
   */
  private static final long serialVersionUID = 284598647893218L;
}
