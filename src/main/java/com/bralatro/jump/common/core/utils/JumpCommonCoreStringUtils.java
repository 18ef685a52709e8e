package com.bralatro.jump.common.core.utils;

import java.rmi.dgc.VMID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JumpCommonCoreStringUtils {

	public static String empty(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	public static int compareTo(String s1, String s2) {
		if ((s1 != null) && (s2 != null)) {
			return s1.compareTo(s2);
		} else if ((s1 == null) && (s2 == null)) {
			return 0;
		} else if (s1 == null) {
			return -1;
		} else {
			return 1;
		}
	}

	public static boolean equals(String s1, String s2) {
		if (s1 == s2) {
			return true;
		}
		if ((s1 != null) && (s2 != null)) {
			return s1.equals(s2);
		} else {
			return false;
		}
	}

	public static String wrap(String src, int lineLength) {
		if (src == null) {
			return "";
		}

		if (src.length() > lineLength) {
			// the {n,m} quantifier here specifies to match at least n times and
			// at most m times.
			Pattern wrapRE = Pattern.compile(".{0," + (lineLength - 1) + "}(?:\\S(?:-| |$)|$)|.{1," + lineLength + "}");
			Matcher m = wrapRE.matcher(src);
			String dest = "";
			while (m.find())
				dest += m.group() + "\n";
			// trim removes the final newline and any spaces kept at line ends.
			return dest.trim();
		} else {
			return src;
		}
	}

	public static String truncate(String src, int limit) {
		return truncate(src, limit, false);
	}

	public static String truncate(String src, int limit, boolean elipses) {
		if (src == null) {
			return "";
		}

		if (src.length() > limit) {
			if (elipses) {
				// The ellipsis is added beyond the limit, so the result is limit+3 characters
				// long.
				return src.substring(0, limit) + "...";
			} else {
				return src.substring(0, limit);
			}
		} else {
			return src;
		}
	}

	public static int length(String s) {
		if (s == null) {
			return 0;
		}
		return s.length();
	}

	public static String nonNull(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	public static boolean isEmpty(String s) {
		if ((s == null) || (s.length() == 0)) {
			return true;
		}
		return false;
	}

	// Given string to pad value of, and desired length. Must be greater than
	// that
	// of the string. Pads the string with zeros at the front until it
	// is of the desired length.
	private static final String ZEROS = "00000000000";

	/**
	 * Pads at most ZEROS.length() (11) zeros; a longer gap or a string longer than length makes
	 * substring throw.
	 */
	public static void prePadZero(StringBuffer buf, String s, int length) {
		int numSpaces = length - s.length();

		buf.append(ZEROS.substring(0, numSpaces));
		buf.append(s);
	}

	public static boolean isJavaIdentifier(String ident) {
		if ((ident.length() == 0) || (!Character.isJavaIdentifierStart(ident.charAt(0)))) {
			return false;
		}
		for (int curChar = 1; curChar < ident.length(); curChar++) {
			if (!Character.isJavaIdentifierPart(ident.charAt(curChar))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValidCVSTagName(String name) {

		if (isEmpty(name)) {
			return false;
		}
		// Only letters may start the name; digits, '-' and '_' are allowed only after the first
		// character.
		if (Character.getType(name.charAt(0)) != Character.LOWERCASE_LETTER && Character.getType(name.charAt(0)) != Character.UPPERCASE_LETTER) {
			return false;
		}
		for (int curChar = 1; curChar < name.length(); curChar++) {
			if (Character.getType(name.charAt(curChar)) != Character.LOWERCASE_LETTER && Character.getType(name.charAt(curChar)) != Character.UPPERCASE_LETTER
					&& !Character.isDigit(name.charAt(curChar)) && !Character.valueOf('-').equals(name.charAt(curChar)) && !Character.valueOf('_').equals(name.charAt(curChar))) {
				return false;
			}
		}
		// Names over 45 characters are rejected even when every character is valid.
		if (name.length() > 45) {
			return false;
		}
		return true;
	}

	/**
	 * Turns the src string into a Java identifier. Invalid identifier
	 * characters at the end of the string are dropped, the remaining invalid
	 * characters are replaced with underscores, and leading underscores are
	 * removed. The string is rebuilt character by character rather than by
	 * search-and-replace so that runs of underscores are kept intact.
	 */
	public static String convertIntoJavaIdentifier(String src) {
		if (isEmpty(src)) {
			return src;
		}

		int len = src.length();
		StringBuffer buf = new StringBuffer(len);

		// Remove invalid idnetifier characters from end of string
		int i = len - 1;
		// Find the last valid identifier character of the string
		while (i >= 0 && !Character.isJavaIdentifierPart(src.charAt(i))) {
			i--;
		}
		// Rebuild the string from the end towards the front
		for (; i >= 0; i--) {
			// Replace invalid characters with underscores, keep valid ones
			if (!Character.isJavaIdentifierPart(src.charAt(i))) {
				buf.insert(0, '_');
			} else {
				buf.insert(0, src.charAt(i));
			}
		}

		// Get rid of leading underscores. Make sure can't go to end of string
		i = 0;
		len = buf.length();
		// Stops at the end of the buffer, so an input made only of underscores and invalid
		// characters gives "".
		while (i < len && buf.charAt(i) == '_') {
			i++;
		}

		return buf.substring(i);
	}

	public static String generateNewGUID() {
		// Separators are stripped and hex upper-cased, leaving only letters and digits.
		String newGUID = new VMID().toString();
		newGUID = newGUID.replaceAll(":", "");
		newGUID = newGUID.replaceAll("-", "");
		newGUID = newGUID.toUpperCase();

		return newGUID;
	}
}
