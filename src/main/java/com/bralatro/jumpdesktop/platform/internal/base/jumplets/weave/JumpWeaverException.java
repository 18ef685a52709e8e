/*
 * Unchecked exception with no extra state; its four constructors forward message and cause to
 * RuntimeException, so it needs no throws declaration.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

/**
 * Exception thrown by the jump weaver service
 */
public class JumpWeaverException extends RuntimeException {

  public JumpWeaverException() {
    super();
  }

  public JumpWeaverException(String message) {
    super(message);
  }

  public JumpWeaverException(Throwable cause) {
    super(cause);
  }

  public JumpWeaverException(String message, Throwable cause) {
    super(message, cause);
  }

}
