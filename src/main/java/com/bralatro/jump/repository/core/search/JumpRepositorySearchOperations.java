package com.bralatro.jump.repository.core.search;

import com.solviza.coreserv.repository.exception.InternalException;
import com.solviza.coreserv.repository.exception.SearchException;
import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.search.HitItemProfile;
import com.solviza.coreserv.repository.search.SearchCriteria;
import com.solviza.coreserv.repository.search.SearchResults;
import com.solviza.coreserv.repository.service.JumpRepositoryService;
import com.bralatro.jump.common.core.IJumpCommonCoreProgressMonitor;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Manages all operations related with searching for aspects within the repository
 */
public class JumpRepositorySearchOperations implements
        IJumpRepositorySearchOperations {

    public static final Logger LOGGER = Logger
            .getLogger(JumpRepositorySearchOperations.class);
    /**
     * Constant indicating that the result of the search is an Issue
     */
    public static final int RESULT_ISSUE_TYPE = 1;
    /**
     * Constant indicating that the result of the search is a Jumplet
     */
    public static final int RESULT_JUMPLET_TYPE = 2;
    private JumpRepositoryService _service;

    public JumpRepositorySearchOperations(JumpRepositoryService service) {
        super();
        _service = service;
    }

    @Override
    public List<JumpRepositoryAbstractSearchResult> basicSearch(String query,
                                                                IJumpCommonCoreProgressMonitor monitor) throws Exception {
        try {
            monitor.beginTask("Searching for jumplets and issues matching \""
                    + query + "\"", IProgressMonitor.UNKNOWN);
            // scope 3: jumplets and issues, -1: no limit on the number of results
            SearchResults results = _service.basicSearch(
                    3,
                    -1,
                    adjustBasicSearchQuery(query));
            return parseResults(results);
        } finally {
            monitor.done();
        }
    }

    /**
     * Adjust the query so instead of an exact search, a simple partial match is done
     */
    protected String adjustBasicSearchQuery(String query) {
        if (query == null || query.length() == 0) {
            return query;
        }
        query = query.trim();
        boolean start = query.startsWith("\"");
        boolean end = query.endsWith("\"");
        // If it already uses quotes, we leave that query as indicated
        if (start && end) {
            // A lone quote '"' both starts and ends with a quote and has length 1, so substring(1,
            // 0) throws.
            return query.substring(1, query.length() - 1);
        }
        //otherwise, we just add a * before and and after
        query = start ? query.substring(1) : query;
        query = end ? query.substring(0, query.length() - 1) : query;
        query = query.startsWith("*") ? query : "*" + query;
        query = query.endsWith("*") ? query : query + "*";
        return query;
    }


    @Override
    public List<JumpRepositoryAbstractSearchResult> advancedSearch(
            Map<String, String> searchCriteria, IJumpCommonCoreProgressMonitor monitor) throws SearchException, InternalException {
        monitor.beginTask("Searching ...", IProgressMonitor.UNKNOWN);
        LOGGER.debug("Searching ...");
        // scope 1: issues, 2: jumplets, 3: both
        int scope = 3;
        // Any scope value other than Issues or Jumplets, case ignored, leaves both types in scope.
        if (searchCriteria.get("scope") != null) {
            if (searchCriteria.get("scope")
                    .equalsIgnoreCase("Issues")) {
                scope = 1;
            } else if (searchCriteria.get("scope").equalsIgnoreCase(
                    "Jumplets")) {
                scope = 2;
            }
        }
        List<SearchCriteria> criteria = new ArrayList<SearchCriteria>();
        SearchCriteria sc;
        for (String key : searchCriteria.keySet()) {
            // The scope is passed as its own argument, so it is kept out of the criteria.
            if (key.equals("scope")) {
                continue;
            }
            sc = new SearchCriteria();
            sc.setKey(key);
            sc.setSearchExpression(searchCriteria.get(key));
            criteria.add(sc);
        }
        SearchResults results;
        try {
            results = _service.advancedSearch(scope,
                    -1, (SearchCriteria[]) criteria.toArray(new SearchCriteria[0]));
        } finally {
            monitor.done();
        }
        return parseResults(results);

    }

    private List<JumpRepositoryAbstractSearchResult> parseResults(
            SearchResults results) {
        //Parse the search results.
        HitItemProfile[] hits = results.getHitItemProfiles();
        Jumplet[] hitJumplets = results.getHitJumplets();
        Issue[] hitIssues = results.getHitIssues();
        //we may not get an empty list at this point, so we have to check for this case here as well.
        if (hits != null) {
            return JumpRepositorySearchUtils.parseResults(hits, hitJumplets,
                    hitIssues);
        }
        return new ArrayList<JumpRepositoryAbstractSearchResult>();
    }


}
