package com.bralatro.eclipse.core.util;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String ZEROS = "00000000000"; //$NON-NLS-1$

    /**
     * Replace null string with blank string
     */
    public static String empty(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    public static int compareTo(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s1.compareTo(s2);
        }
        if (s1 == null && s2 == null) {
            return 0;
        }
        if (s1 == null) {
            return -1;
        }
        /* s2 == null */
        return 1;
    }

    public static boolean equals(String s1, String s2) {
        if (s1 == s2) {
            return true;
        }
        if ((s1 != null) && (s2 != null)) {
            return s1.equals(s2);
        }
        return false;
    }

    /**
     * Wraps the string to the given line length
     * 
     * @param src
     *            source string to wrap
     * @param lineLength
     *            number of characters in the line
     * @return wrapped string
     */
    public static String wrap(String src, int lineLength) {
        if (src == null) {
            return "";
        }
        if (src.length() > lineLength) {
            // Each match takes up to lineLength-1 characters plus one non-space that is followed
            // by a hyphen, a space or the end, so breaks fall after a hyphen or a space. A word
            // longer than the line is cut after lineLength characters.
            Pattern wrapRE = Pattern.compile(".{0," + (lineLength - 1) + "}(?:\\S(?:-| |$)|$)|.{1," + lineLength + "}");
            Matcher m = wrapRE.matcher(src);
            String dest = "";
            while (m.find()) {
                // The hyphen or space that ends a match is kept before the newline; the closing
                // trim only strips the last newline and the outer whitespace.
                dest += m.group() + "\n";
            }
            return dest.trim();
        }
        /* no wrap really needed */
        return src;
    }

    /**
     * Truncates a string
     * 
     * @param src
     *            string to truncate
     * @param limit
     *            number of characters to truncate the string at
     * @return truncated string
     */
    public static String truncate(String src, int limit) {
        return truncate(src, limit, false);
    }

    public static String truncate(String src, int limit, boolean elipses) {
        if (src == null) {
            return "";
        }
        if (src.length() > limit) {
            if (elipses) {
                return src.substring(0, limit) + "...";
            } else {
                return src.substring(0, limit);
            }
        }
        /* don't need to truncate */
        return src;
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
        if (s == null || s.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * numSpaces must be between 0 and the length of ZEROS (11). A string longer than length, or a
     * pad wider than 11, makes substring throw. Example: s "42" with length 5 appends "00042".
     */
    public static void prePadZero(StringBuffer buf, String s, int length) {

        int numSpaces = (length - s.length());
        buf.append(ZEROS.substring(0, numSpaces));
        buf.append(s);
    }

    /***
     * Checks if string is a valid java identifier
     * 
     * @param ident
     *            identifier
     * @return true if valid java identifier, false otherwise
     */
    public static boolean isJavaIdentifier(final String ident) {
        // A null ident throws here, unlike the other checks in this class, which accept null.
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

    /**
     * Check if the string is a valid CVSTag name
     * 
     * valid tag names...
     * <ul>
     * <li>contain upper and lower case alphabetic characters</li>
     * <li>Numerals</li>
     * <li>The hyphen "-" and underscore characters "_"</li>
     * <li>can not start with number or special character(-, _)</li>
     * </ul>
     */
    public static boolean isValidCVSTagName(String name) {
        if (isEmpty(name)) {
            return false;
        }
        // Only letters of type UPPERCASE_LETTER or LOWERCASE_LETTER may come first, so a digit,
        // '-', '_' or a titlecase letter is rejected.
        if (Character.getType(name.charAt(0)) != Character.UPPERCASE_LETTER
                && Character.getType(name.charAt(0)) != Character.LOWERCASE_LETTER) {
            return false;
        }
        for (int curChar = 1; curChar < name.length(); curChar++) {
            if (Character.getType(name.charAt(curChar)) != Character.UPPERCASE_LETTER && Character.getType(name.charAt(curChar)) != Character.LOWERCASE_LETTER
                    && !Character.isDigit(name.charAt(curChar)) && !Character.valueOf('-').equals(name.charAt(curChar))
                    && !Character.valueOf('_').equals(name.charAt(curChar))) {
                return false;
            }
        }
        // The length limit is checked only after every character has passed, so names longer than
        // 45 characters are scanned in full before they are rejected.
        if (name.length() > 45) {
            return false;
        }
        return true;
    }

    /**
     * Converts the input string into a String that can be used as a Java
     * Identifier
     * <ul>
     * <li>Trims the leading and trailing non java identifier chars</li>
     * <li>Replaces non java identifier chars in the middle with underscores
     * '_'</li>
     * </ul>
     */
    public static String convertIntoJavaIdentifier(String src) {
        // Null and "" are returned unchanged, so the result may be null.
        if (isEmpty(src)) {
            return src;
        }
        int i, len = src.length();
        StringBuffer buf = new StringBuffer(len);

        // Trim chars from end
        for (i = len - 1; i >= 0; i--) {
            if (Character.isJavaIdentifierPart(src.charAt(i))) {
                break;
            }
        }

        // The string is built backwards by inserting at the front, so characters keep their order.
        // Example: "  a b! " becomes "a_b".
        for (; i >= 0; i--) {
            if (!Character.isJavaIdentifierPart(src.charAt(i))) { // replace with underscore...
                buf.insert(0, '_');
            } else {
                buf.insert(0, src.charAt(i));
            }
        }

        // Trim chars from start
        for (i = 0, len = buf.length(); i < len; i++) {
            if (buf.charAt(i) != '_') {
                break;
            }
        }
        return buf.substring(i);
    }

    public static String formatStrings(Collection<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return "";
        }

        StringBuilder buf = new StringBuilder();
        for (String str : strings) {
            buf.append(str).append(", ");
        }
        // Drops the trailing ", " after the last item; the collection is known to be non-empty
        // here.
        buf.setLength(buf.length() - 2);

        return buf.toString();
    }
}
