/*
 * Declares a JumpBaseException subtype holding no extra state; its four constructors hand their
 * message and cause, where given, to the superclass.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpServiceException extends JumpBaseException {

  public JumpServiceException() {
    super();
  }

  public JumpServiceException(String message) {
    super(message);
  }

  public JumpServiceException(Throwable cause) {
    super(cause);
  }

  public JumpServiceException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
