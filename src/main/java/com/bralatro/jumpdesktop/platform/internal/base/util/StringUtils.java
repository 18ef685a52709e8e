/*
 * Null-tolerant string helpers for comparing, wrapping, truncating and zero-padding, plus checks
 * and conversions for Java identifiers and CVS tag names. The methods are static and share no
 * state beyond the padding constant.
 */
package com.bralatro.jumpdesktop.platform.internal.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Eleven zeros, so prePadZero can add at most 11 characters of padding.
	 */
	private static final String ZEROS = "00000000000";
	
    public static String empty(String s) {
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }
    
    /**
     * Orders null before any non-null string and treats two nulls as equal.
     */
    public static int compareTo(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s1.compareTo(s2);
        } else if (s1 == null && s2 == null) {
            return 0;
        } else if (s1 == null) {
            return -1;
        } else {
            return 1;
        }
    }

    public static boolean equals(String s1, String s2) {
        // Identity also covers the case where both are null.
        if (s1 == s2) {
            return true;
        } else if (s1 != null && s2 != null) {
            return s1.equals(s2);
        } else {
            return false;
        }
    }

    public static String wrap(String src, int lineLength) {
        if (src == null) {
            return "";
        }
        // Text no longer than lineLength is returned unchanged, even if it already contains
        // newlines.
        if (src.length() > lineLength) {
            // Each match is at most lineLength characters and ends at a space, a hyphen or the end
            // of input; a word longer than the line is cut after lineLength characters.
            // lineLength must be at least 1.
            Pattern wrapRE = Pattern.compile(".{0," + (lineLength - 1)
                    + "}(?:\\S(?:-| |$)|$)|.{1," + lineLength + "}");
            Matcher m = wrapRE.matcher(src);

            String dest = "";
            while (m.find()) {
                dest = dest + m.group() + "\n";
            }
            // trim removes only the final newline and any whitespace at the ends of the whole
            // text; inner lines keep the space that ended their match.
            return dest.trim();
        }
        return src;
    }

    public static String truncate(String src, int limit) {
        return truncate(src, limit, false);
    }

    public static String truncate(String src, int limit, boolean elipses) {
        if (src == null) {
            return "";
        }
        // With elipses the result has limit + 3 characters: ("abcdef", 3, true) gives "abc...". A
        // negative limit makes substring throw.
        if (src.length() > limit) {
            if (elipses) {
                return src.substring(0, limit) + "...";
            } else {
                return src.substring(0, limit);
            }
        }
        return src;
    }

    public static int length(String s) {
        if (s == null) {
            return 0;
        } else {
            return s.length();
        }
    }

    public static String nonNull(String s) {
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

    public static boolean isEmpty(String s) {
        if (s == null || s.length() == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public static void prePadZero(StringBuffer buf, String s, int length)
    {
        // For ("42", 5) this is 3, so "00042" is appended. The value must be between 0 and 11,
        // otherwise substring throws.
        int numSpaces = length - s.length();
        buf.append(ZEROS.substring(0,numSpaces));
        buf.append(s);
    }
    
    /**
     * Checks characters only, so a reserved word such as "class" passes; ident must not be null.
     */
    public static boolean isJavaIdentifier(String ident) {
        if (ident.length() == 0) return false;
        if (!Character.isJavaIdentifierStart(ident.charAt(0))) {
            return false;
        }
        /* Check that except the first character all the rest are valid */
        for(int curChar=1;curChar < ident.length();curChar++) {
            if (!Character.isJavaIdentifierPart(ident.charAt(curChar))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Accepts a letter, then letters, digits, '-' or '_', for 45 characters at most; "release-1_0"
     * passes, while "1.0" fails at its first character.
     */
    public static boolean isValidCVSTagName(String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        if (!(Character.getType(name.charAt(0)) == Character.LOWERCASE_LETTER) 
                && !(Character.getType(name.charAt(0)) == Character.UPPERCASE_LETTER))
        {
            return false;
        }
        for ( int curChar=1; curChar < name.length(); curChar++ ) {
            if (!(Character.getType(name.charAt(curChar)) == Character.LOWERCASE_LETTER) &&
                    !(Character.getType(name.charAt(curChar)) == Character.UPPERCASE_LETTER) &&
                    !Character.isDigit(name.charAt(curChar)) &&
                    !Character.valueOf('-').equals(name.charAt(curChar)) &&
                    !Character.valueOf('_').equals(name.charAt(curChar)) ) 
            {
                return false;
            }
        }
        if (name.length() > 45) {
            return false;
        }
        return true;
    }
    
    /**
     * Turns src into a Java identifier: trailing invalid characters are
     * dropped, other invalid characters become '_' and leading '_' are removed.
     */
    public static String convertIntoJavaIdentifier(final String src) {
        // Null and empty input are returned as they are, so null stays null.
        if (StringUtils.isEmpty(src)) {
            return src;
        }
        int len = src.length();
        StringBuffer buf = new StringBuffer(len);
        int i = len - 1;
        
        // Skips trailing characters that cannot be part of an identifier, so they are dropped
        // rather than turned into '_'.
        while ( i >= 0 ) {
            if (Character.isJavaIdentifierPart(src.charAt(i))) {
                break;
            }
            else {
                i--;
            }
        }
        
        // Walks backwards, inserting at the front to keep the original order. For "  my-app!!"
        // this builds "__my_app", which the next loop strips to "my_app".
        while ( i >= 0 ) {
            if (!Character.isJavaIdentifierPart(src.charAt(i))) {
                buf.insert(0,'_');
            } else {
                buf.insert(0,src.charAt(i));
            }
            i--;
        }
        
        // remove all the sequential '_' at the beginning of the string and return 
        i = 0;
        len = buf.length();
        while ( i < len ) {
            if (buf.charAt(i) == '_') {
                i++;
            } else {
                break;
            }
        }
        // Input made only of invalid characters gives an empty string.
        return buf.substring(i);
    }
}
