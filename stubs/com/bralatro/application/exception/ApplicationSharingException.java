/*
 * Stand-in for the product server's API (not served by any registry): a failure the application service reports.
 */
package com.bralatro.application.exception;

public class ApplicationSharingException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationSharingException(String message) {
        super(message);
    }

    public ApplicationSharingException(String message, Throwable cause) {
        super(message, cause);
    }
}
