/*
 * Stand-in for the product server's repository API (not served by any registry): a node of the repository tree: a company, or a jumplet or issue in it.
 */
package com.solviza.coreserv.repository.model;

import java.io.Serializable;

public class RepoTreeNodeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String repositoryId;

    private RepoTreeNodeDTO[] children;

    public RepoTreeNodeDTO(String name, String repositoryId, RepoTreeNodeDTO[] children) {
        this.name = name;
        this.repositoryId = repositoryId;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public String getRepositoryId() {
        return repositoryId;
    }

    public RepoTreeNodeDTO[] getChildren() {
        return children;
    }
}
