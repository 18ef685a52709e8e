/*
 * Builds search result objects from the repository's hit jumplets and issues and scores each one
 * by relevance. parseResults first indexes each hit profile's relevance by item id and finds the
 * top score. It then walks the jumplets followed by the issues, so jumplet results always come
 * before issue results in the returned list.
 */
package com.bralatro.jump.repository.core.search;

import com.solviza.coreserv.repository.model.Issue;
import com.solviza.coreserv.repository.model.Jumplet;
import com.solviza.coreserv.repository.search.HitItemProfile;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryAbstractSearchResult;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryIssueSearchResult;
import com.bralatro.jump.repository.core.search.model.JumpRepositoryJumpletSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JumpRepositorySearchUtils {
    public static List<JumpRepositoryAbstractSearchResult> parseResults(
            HitItemProfile[] hits, Jumplet[] hitJumplets, Issue[] hitIssues) {
        // With an empty hits array, no index or maximum is built, and every result gets relevance
        // 0 and a match of 0.
        boolean relevanceRequired = hits.length > 0;
        List<JumpRepositoryAbstractSearchResult> searchResults = new ArrayList<JumpRepositoryAbstractSearchResult>();
        //we have to correlate each result with the relevance score
        Map<String, Long> relevanceIndex = relevanceRequired ? generateResultsRelevanceIndex(hits)
                : null;
        long highestRelevance = relevanceRequired ? calculateHighestRelevance(hits)
                : -1;
        long relevance;
        // Relevance is looked up by repository id, so a jumplet whose id has no profile keeps
        // relevance 0 and therefore a match of 0.
        for (Jumplet jumplet : hitJumplets) {
            relevance = 0;
            if (relevanceRequired) {
                if (relevanceIndex.containsKey(jumplet.getRepositoryId())) {
                    relevance = relevanceIndex.get(jumplet
                            .getRepositoryId());
                }
            }
            JumpRepositoryAbstractSearchResult result = new JumpRepositoryJumpletSearchResult(
                    jumplet, relevance);
            // The match is a share of the top score. With scores 50 and 200, 50 gives 0.25. If
            // every score is 0, the match is 0.
            result.setPercentMatch(relevanceRequired && highestRelevance > 0 ? relevance
                    / (double) highestRelevance : 0);
            searchResults.add(result);
        }
        // Issues use the same lookup and scoring as jumplets and are added after all of them.
        for (Issue issue : hitIssues) {
            relevance = 0;
            if (relevanceRequired) {
                if (relevanceIndex.containsKey(issue.getRepositoryId())) {
                    relevance = relevanceIndex.get(issue.getRepositoryId());
                }
            }
            JumpRepositoryAbstractSearchResult result = new JumpRepositoryIssueSearchResult(
                    issue, relevance);
            result.setPercentMatch(relevanceRequired && highestRelevance > 0 ? relevance
                    / (double) highestRelevance : 0);
            searchResults.add(result);
        }
        return searchResults;
    }

    /**
     * The maximum starts at 0, so if every profile has a relevance of 0 or below, this returns 0
     * and parseResults gives every item a match of 0 instead of dividing by it. Null input also
     * yields 0.
     */
    private static long calculateHighestRelevance(HitItemProfile[] profiles) {
        //we need to calculate the max relevance score to get the percentage right;
        long max = 0;
        if (profiles != null) {
            for (HitItemProfile profile : profiles) {
                if (profile.getRelevance() > max) {
                    max = profile.getRelevance();
                }
            }
            return max;
        }
        return max;
    }

    /**
     * Maps item id to relevance, and if two profiles share an id, the later one in the array wins.
     * Null input gives an empty map.
     */
    private static Map<String, Long> generateResultsRelevanceIndex(
            HitItemProfile[] profiles) {
        Map<String, Long> map = new HashMap<String, Long>();
        if (profiles != null) {
            for (HitItemProfile item : profiles) {
                map.put(item.getItemId(), item.getRelevance());
            }
            return map;
        }
        return map;

    }
}
