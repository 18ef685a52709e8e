/*
 * Stand-in for the product server's repository API (not served by any registry): a field of the advanced search and the expression it must match (* for any text).
 */
package com.solviza.coreserv.repository.search;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private String searchExpression;

    public SearchCriteria() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSearchExpression() {
        return searchExpression;
    }

    public void setSearchExpression(String searchExpression) {
        this.searchExpression = searchExpression;
    }
}
