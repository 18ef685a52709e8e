/*
 * Defines a JumpBaseException subtype carrying nothing beyond what the superclass holds; each of
 * the four constructors passes its message and cause, if any, straight up.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpProjectCreateException extends JumpBaseException {

  public JumpProjectCreateException() {
    super();
  }

  public JumpProjectCreateException(String message) {
    super(message);
  }

  public JumpProjectCreateException(Throwable cause) {
    super(cause);
  }

  public JumpProjectCreateException(String message, Throwable cause) {
    super(message, cause);
  }

}
