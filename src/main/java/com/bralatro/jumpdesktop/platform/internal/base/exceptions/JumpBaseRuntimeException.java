/*
 * Defines an unchecked exception with no extra state, so callers need not declare it; its four
 * constructors pass message and cause straight to RuntimeException.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

public class JumpBaseRuntimeException extends RuntimeException {

  public JumpBaseRuntimeException() {
    super();
  }

  public JumpBaseRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  public JumpBaseRuntimeException(String message) {
    super(message);
  }

  public JumpBaseRuntimeException(Throwable cause) {
    super(cause);
  }

}
