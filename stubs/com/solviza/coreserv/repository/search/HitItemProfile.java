/*
 * Stand-in for the product server's repository API (not served by any registry): how relevant a found item is.
 */
package com.solviza.coreserv.repository.search;

import java.io.Serializable;

public class HitItemProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;

    private long relevance;

    public HitItemProfile(String itemId, long relevance) {
        this.itemId = itemId;
        this.relevance = relevance;
    }

    public String getItemId() {
        return itemId;
    }

    public long getRelevance() {
        return relevance;
    }
}
