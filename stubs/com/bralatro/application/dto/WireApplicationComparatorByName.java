/*
 * Stand-in for the product server's application API (not served by any registry): orders applications by name.
 */
package com.bralatro.application.dto;

import java.io.Serializable;
import java.util.Comparator;

public class WireApplicationComparatorByName implements Comparator<WireApplication>, Serializable {

    private static final long serialVersionUID = 1L;

    public int compare(WireApplication a, WireApplication b) {
        return a.getName().compareTo(b.getName());
    }
}
