/*
 * Declares a JumpBaseException subtype with no state of its own; each of its four constructors
 * forwards its message and cause, where given, to the matching superclass constructor.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

import com.bralatro.jump.common.core.exceptions.JumpBaseException;

public class IssueServiceException extends JumpBaseException {

  public IssueServiceException() {
    super();
  }

  public IssueServiceException(String message) {
    super(message);
  }

  public IssueServiceException(Throwable cause) {
    super(cause);
  }

  public IssueServiceException(String message, Throwable cause) {
    super(message, cause);
  }

}
