/*
 * An Error subclass whose two constructors just forward the optional message to Error.
 */
package com.bralatro.jumpdesktop.platform.internal.base.exceptions;

public class JumpBaseError extends Error {

  public JumpBaseError() {
    super();
  }

  public JumpBaseError(String err) {
    super(err);
  }

}
