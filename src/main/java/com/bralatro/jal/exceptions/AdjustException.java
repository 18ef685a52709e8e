/*
 * Checked exception for failed adjustments; the wrapping form prefixes the cause's message and
 * keeps the cause.
 */
package com.bralatro.jal.exceptions;

@SuppressWarnings("serial")
public class AdjustException extends Exception {

  public AdjustException(String message) {
    super(message);
  }

  public AdjustException(Exception e) {
    super("Adjustment Exception: " + e.getMessage(), e);
  }

}
