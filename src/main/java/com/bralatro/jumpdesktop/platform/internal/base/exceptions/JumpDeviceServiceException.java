/*
 * Adds a JumpBaseException subtype that keeps no fields of its own; the four constructors forward
 * their message and cause, when supplied, unchanged to the superclass.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpDeviceServiceException extends JumpBaseException {

  public JumpDeviceServiceException() {
    super();
  }

  public JumpDeviceServiceException(String message) {
    super(message);
  }

  public JumpDeviceServiceException(Throwable cause) {
    super(cause);
  }

  public JumpDeviceServiceException(String message, Throwable cause) {
    super(message, cause);
  }

}
