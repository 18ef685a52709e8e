package com.bralatro.jump.repository.core.sharing;

/**
 * Helpers of the sharing operations.
 */
public class JumpRepositorySharingUtils {

    /**
     * Whether the failure, or one of its causes, is the server's security refusal.
     */
    public static boolean isSecurityException(Throwable t) {
        // Walks the cause chain; a throwable that is its own cause ends the walk. A null argument
        // answers false.
        for (Throwable cause = t; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            if (cause instanceof com.solviza.coreserv.repository.exception.SecurityException)
                return true;
        }
        return false;
    }
}
