/*
 * Stand-in for the product server's file utilities (not served by any registry): the errors a
 * JAD/manifest check found, each a map from an error code to the key it concerns.
 */
package com.solviza.coreserv.fileutil;

import java.util.ArrayList;

public class JadManifestException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ArrayList errors;

    public JadManifestException(ArrayList errors) {
        super("JAD and manifest check failed: " + errors);
        this.errors = errors;
    }

    public ArrayList getErrors() {
        return errors;
    }
}
