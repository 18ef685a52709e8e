/*
 * Stand-in for the product server's API (not served by any registry): a failure the application service reports.
 */
package com.bralatro.application.exception;

public class DuplicateEntityException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateEntityException(String message) {
        super(message);
    }
}
