/*
 * Stand-in for the product server's repository API (not served by any registry): an issue jumplets are attached to.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class Issue extends RepositoryItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
