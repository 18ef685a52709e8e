/*
 * Unchecked diff failure; the no-argument form reads the "DiffException.message" text from
 * Messages and uses it both as the message and as a new Throwable cause.
 */
package com.bralatro.jal.inline.astdiff;

import com.bralatro.jal.Messages;

@SuppressWarnings("serial")
public class DiffException extends RuntimeException {

  public DiffException() {
    this(Messages.getString("DiffException.message"), new Throwable(Messages.getString("DiffException.message")));
  }
  
  public DiffException(String message, Throwable cause) {
    super(message, cause);
  }

  public DiffException(String message) {
    super(message);
  }

  public DiffException(Throwable cause) {
    super(cause);
  }

}
