package com.bralatro.jump.common.core.utils;

import java.util.StringTokenizer;

public class JumpCommonCoreValidationUtils {

	public static boolean isEmpty(String text) {
		if (text == null || text.length() == 0) {
			return true;
		}

		return false;
	}

	public static boolean isInt(String text) {
		return isInt(text, false);
	}

	public static boolean isInt(String text, boolean optional) {
		try {
			// If text is not mandatory, and not supplied. We can just return.
			if (optional && (text == null || text.length() == 0))
				return true;

			// Any parse failure, including null when not optional, returns false.
			Integer.parseInt(text);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	public static boolean isWhiteSpace(String text, boolean optional) {

		// If text is not mandatory, and not supplied. We can just return.
		if (optional && (text == null || text.length() == 0))
			return true;

		// A null text with optional false throws NullPointerException here.
		if (text.trim() == null || text.trim().length() == 0) {
			return true;
		}

		return false;
	}

	public static boolean isWhiteSpace(String text) {
		return isWhiteSpace(text, false);
	}

	public static boolean isNumeric(String text, String extraCharacters, boolean optional) {

		// If text is not mandatory, and not supplied. We can just return.
		if (optional && (text == null || text.length() == 0))
			return true;

		// extraCharacters is concatenated as is, so null adds the literal characters of "null" to
		// the allowed set.
		String validChars = extraCharacters + "0123456789";
		int validCharsIdx = 0;

		// A non-optional empty string passes these checks, since the loop never runs.
		while (validCharsIdx < text.length()) {
			if (validChars.indexOf(text.charAt(validCharsIdx)) == -1)
				return false;
			validCharsIdx++;
		}

		return true;
	}

	public static boolean isAlpha(String text, String extraCharacters, boolean optional) {

		// If text is not mandatory, and not supplied. We can just return.
		if (optional && (text == null || text.length() == 0))
			return true;

		String validChars = extraCharacters + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int validCharsIdx = 0;

		while (validCharsIdx < text.length()) {
			if (validChars.indexOf(text.charAt(validCharsIdx)) == -1)
				return false;
			validCharsIdx++;
		}

		return true;
	}

	public static boolean isAlphaNumeric(String text, String extraCharacters, boolean optional) {

		// If text is not mandatory, and not supplied. We can just return.
		if (optional && (text == null || text.length() == 0))
			return true;

		String validChars = extraCharacters + "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int validCharsIdx = 0;

		while (validCharsIdx < text.length()) {
			if (validChars.indexOf(text.charAt(validCharsIdx)) == -1)
				return false;
			validCharsIdx++;
		}

		return true;
	}

	/*
	 * Validates if the given String is a valid (mandatory) java identifier.
	 */
	public static boolean isIdentifier(String fieldData) {
		return isIdentifier(fieldData, false);
	}

	/*
	 * Method to validate if given String is a valid java identifier
	 */
	public static boolean isIdentifier(String fieldData, boolean optional) {

		// If text is not mandatory, and not supplied. We can just return.
		if (optional && (fieldData == null || fieldData.length() == 0))
			return true;

		// Validate the start of the field
		if ((fieldData == null) || (fieldData == "") || (fieldData.length() < 1) || (!Character.isJavaIdentifierStart(fieldData.charAt(0)))) {
			return false;
		} else {

			// Lets validate the rest of the field
			int curFieldIndex = 1;
			while (curFieldIndex < fieldData.length()) {
				if (!Character.isJavaIdentifierPart(fieldData.charAt(curFieldIndex)))
					return false;
				curFieldIndex++;
			}
		}
		return true;
	}

	/*
	 * Validates if the given String is a valid (mandatory) Java package.
	 */
	public static boolean isPackage(String fieldData) {
		return isPackage(fieldData, false);
	}

	/*
	 * Method to validate if given String is a valid Java package
	 */
	public static boolean isPackage(String fieldData, boolean optional) {
		if (optional && (fieldData == null || fieldData.equals("")))
			return true;

		if ((fieldData == null) || (fieldData.equals(""))) {
			return false;
		}

		// Put into StringTokenizer, using "." as the delimiter
		fieldData = fieldData.trim();
		if (fieldData.length() == 0)
			return false;
		if (fieldData.charAt(0) == '.')
			return false;
		if (fieldData.charAt(fieldData.length() - 1) == '.')
			return false;

		// StringTokenizer skips empty tokens, so "a..b" passes as two parts.
		StringTokenizer packageParts = new StringTokenizer(fieldData, ".");
		String curPart;
		while (true) {
			if (!packageParts.hasMoreTokens()) {
				return true;
			} else {
				curPart = packageParts.nextToken();
				if (!isIdentifier(curPart)) {
					return false;
				}
			}
		}
	}

	/**
	 * @param fieldLength
	 * @return the regex string to validate a field of exactly fieldLength characters. Allows letters, digits, underscore, space, hyphen and dot
	 */
	private static String getRegex(int fieldLength) {
		// For length 5 this gives "[A-Za-z0-9\_ \-\.]{5,5}", so the pattern must cover the whole
		// string.
		return "[A-Za-z0-9\\_ \\-\\.]{" + fieldLength + "," + fieldLength + "}";
	}

	/*
	 * Validates if the given String is a non-empty project name made only of
	 * allowed characters.
	 */
	public static boolean isValidProjectNameString(String projectNameString) {
		if (isEmpty(projectNameString)) return false;
					
		String regex = getRegex(projectNameString.length());
		return projectNameString.matches(regex);				
	}

	
	public static boolean isValidURL(String url) {
		boolean result = true;
		
		if(isEmpty(url)) return false;
		
		//set the url check
		String regex = "http(s)?://[A-Za-z0-9\\_\\-\\.\\:]+/?";
		//A simple true and false test using matches()
		result = url.matches(regex);
				
		return result;
	}
}
