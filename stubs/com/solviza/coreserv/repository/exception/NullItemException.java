/*
 * Stand-in for the product server's API (not served by any registry): a failure the repository service reports.
 */
package com.solviza.coreserv.repository.exception;

public class NullItemException extends Exception {

    private static final long serialVersionUID = 1L;

    public NullItemException(String message) {
        super(message);
    }

    public NullItemException(Throwable cause) {
        super(cause);
    }
}
