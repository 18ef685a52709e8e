package com.bralatro.jump.repository.core.exceptions;

/**
 * A failure of a repository operation, or of the repository service behind it.
 */
public class JumpRepositoryServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Either a wrapped cause or a plain message; no constructor takes both.
     */
    public JumpRepositoryServiceException(Throwable cause) {
        super(cause);
    }

    public JumpRepositoryServiceException(String message) {
        super(message);
    }
}
