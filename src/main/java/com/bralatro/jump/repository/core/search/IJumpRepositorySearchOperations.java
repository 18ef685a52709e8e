/*
 * Declares two repository searches returning mixed search results: one by a free-text query, one
 * by criteria given as a string map.
 */
package com.bralatro.jump.repository.core.search;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;
import java.util.List;
import java.util.Map;

/**
 * The operations JumpRepositorySearchOperations offers.
 */
public interface IJumpRepositorySearchOperations {

    /**
     * Declares a bare Exception, so callers must handle any checked exception, unlike
     * advancedSearch's two specific types.
     */
    public List<JumpRepositoryAbstractSearchResult> basicSearch(String query, IJumpCommonCoreProgressMonitor monitor) throws Exception;

    public List<JumpRepositoryAbstractSearchResult> advancedSearch( Map<String, String> searchCriteria, IJumpCommonCoreProgressMonitor monitor) throws SearchException, InternalException;
}
