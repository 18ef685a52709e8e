/*
 * Declares a JumpBaseException subtype whose four constructors only forward message and cause to
 * the superclass.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class JumpProjectDescriptionException extends JumpBaseException {

  /**
   * A fixed serial version keeps serialized instances readable across builds of this class.
   */
  private static final long serialVersionUID = -7223327396872177446L;

  public JumpProjectDescriptionException() {
    super();
  }

  public JumpProjectDescriptionException(String message) {
    super(message);
  }

  public JumpProjectDescriptionException(Throwable cause) {
    super(cause);
  }

  public JumpProjectDescriptionException(String message, Throwable cause) {
    super(message, cause);
  }

}
