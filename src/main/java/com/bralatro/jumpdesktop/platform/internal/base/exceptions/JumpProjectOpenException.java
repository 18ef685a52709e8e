/*
 * A JumpBaseException subtype with no fields of its own; each of the four constructors forwards
 * its optional message and cause unchanged to the superclass.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpProjectOpenException extends JumpBaseException {

  public JumpProjectOpenException() {
    super();
  }

  public JumpProjectOpenException(String message) {
    super(message);
  }

  public JumpProjectOpenException(Throwable cause) {
    super(cause);
  }

  public JumpProjectOpenException(String message, Throwable cause) {
    super(message, cause);
  }

}
