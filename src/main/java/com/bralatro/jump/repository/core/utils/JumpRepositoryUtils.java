/*
 * Finds an application's position in an array by comparing names; returns the first matching
 * index, or -1 for null arguments, an empty array, or no match.
 */
package com.bralatro.jump.repository.core.utils;

import com.bralatro.application.dto.WireApplication;
import com.bralatro.application.dto.WireApplicationComparatorByName;

import java.util.Comparator;

public class JumpRepositoryUtils {
	
		
	
	public static int getApplicationIndex(WireApplication find, WireApplication[] apps){
		if(find == null || apps == null || apps.length == 0)
			return -1;

		int i = 0;
		
		Comparator comparator = new WireApplicationComparatorByName();
		
		for (WireApplication app : apps) {
			if(comparator.compare(app, find) == 0) 
				return i;
			i++;
		}
		
		return -1;
		
	}


}
