/*
 * Splits on single spaces, upper-cases each part's first character and joins the parts with no
 * separator; "my cool app" gives "MyCoolApp".
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

public class MoreStringUtils {
	public static String javaIdentifierCompatibleName(String appName) {
		String[] nameBreaks = appName.split(" ");
		StringBuffer ret = new StringBuffer();
		for (String n : nameBreaks) {
			// leading or repeated spaces yield empty parts
			if (n.length() == 0)
				continue;
			ret.append(n.toUpperCase().charAt(0));
			if (n.length() > 1)
				ret.append(n.substring(1));
		}
		return ret.toString();
	}
}
