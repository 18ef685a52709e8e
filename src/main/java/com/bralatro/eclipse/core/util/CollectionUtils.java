package com.bralatro.eclipse.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class CollectionUtils {
	/**
	 * Returns null for a null array. Without a comparator the elements must be mutually
	 * Comparable. Equal elements collapse to one entry.
	 */
	public static SortedSet toSortedSet(Object[] array, 
										Comparator comparator) {
        if (array == null)
            return null;
        int arraylen = array.length;
        TreeSet set;
        if (comparator != null)
        	set = new TreeSet(comparator);
        else
        	set = new TreeSet();
        for (int i = 0; i < arraylen; i++)
            set.add(array[i]);
        return set;
    }	
	
	/**
	 * Returns null for a null array. Otherwise returns a new modifiable list in array order.
	 */
	public static List toList(Object[] array) {
        if (array == null)
            return null;
        int arraylen = array.length;
        List list = new ArrayList();
        for (int i = 0; i < arraylen; i++)
            list.add(array[i]);
        return list;
    }	
	
	/**
	 * @return index of first occurrence of 'o' in 'array';
	 * 		   -1 if not found
	 */
	public static int findObject(Object[] array, Object o) {
		return findObject(array, o, null);
		
	}
	/** 
	 * If 'comparator' is not null, 'comparator' is used to 
	 * compare the elements in 'array' with 'o'. Otherwise,
	 * 'Object.equals' is used.
	 * @return index of first occurrence of 'o' in 'array';
	 * 			-1 if not found
	 */
	public static int findObject(Object[] array, Object o, 
								 Comparator comparator) {
		// A null array is treated as empty, so the result is -1.
		int len = array == null ? 0 : array.length;
		for (int i = 0; i < len; i++) {
			// special case: both null
			if (array[i] == null && o == null)
				return i;
			// An element matches if equals holds or a non-null comparator returns 0.
			if ((array[i] != null && array[i].equals(o)) 
					||
				(comparator != null && comparator.compare(array[i], o) == 0))
				return i;
		}
		return -1;
	}
	
	/**
	 * @return true if 'set' is null or its size is zero. 
	 * 			false otherwise
	 */
	public static boolean isEmpty (Set set) {
		return set == null || set.size() == 0;
	}
	
	/**
	 * Inserts the objects in 'addThis' into 'into' list, ignoring
	 * duplicates.
	 */
	public static void addAll(List into, Collection addThis) {
		// Each contains call scans 'into', so repeated values within 'addThis' are also added only
		// once.
		for(Iterator it = addThis.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!into.contains(o))
				into.add(o);
		}
	}
	
	/**
	 * Replaces objects in 'into' with those in 'replaceWith'. Objects
	 * in 'replaceWith' that are not in 'into' will also be added.
	 */
	public static void addAndReplace(Set into, Set replaceWith) {
		// Removing first makes the set keep the instance from 'replaceWith', because add leaves an
		// existing equal element in place.
		for(Iterator it = replaceWith.iterator(); it.hasNext();) {
			Object o = it.next();
			if (into.contains(o))
				into.remove(o);
			into.add(o);
		}
	}	
}
