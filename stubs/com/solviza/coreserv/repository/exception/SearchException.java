/*
 * Stand-in for the product server's API (not served by any registry): a failure the repository service reports.
 */
package com.solviza.coreserv.repository.exception;

public class SearchException extends Exception {

    private static final long serialVersionUID = 1L;

    public SearchException(String message) {
        super(message);
    }

    public SearchException(Throwable cause) {
        super(cause);
    }
}
