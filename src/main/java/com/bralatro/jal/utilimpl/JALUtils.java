/*
 * Converts a string that may contain #_" markers into Java source text: plain segments become
 * escaped, quoted string literals, and the segments after markers are emitted as raw code, all
 * joined with +. jalify is the entry point; it splits the input with escapeJALExpressionMacros,
 * and processParts escapes and quotes the pieces.
 */
package com.bralatro.jal.utilimpl;

public class JALUtils 
{
	public static String[] escapeJALExpressionMacros(String str)
	{
		// Each #_" sequence becomes one internal marker; split then drops trailing empty parts, so
		// a trailing marker leaves no part behind.
		String replaced = str.replaceAll("[#]_\"", "TIRA_QUOTEXXX");
		boolean startsWithMacros = false;
		String[] toReturn = null;
		
		if (replaced.startsWith("TIRA_QUOTEXXX"))
		{
			startsWithMacros = true;
		}
		
		toReturn = replaced.split("TIRA_QUOTEXXX");
		
		if (startsWithMacros)
		{
			// A leading marker makes split return an empty first part, and replacing it with the
			// marker makes processParts treat the next part as code.
			toReturn[0] = "TIRA_QUOTEXXX";
		}
		
		return toReturn;
	}
	
	public static String escapeEscapedChars(String str)
	{
		// Doubles every backslash; this runs before escapeQuotes so the backslashes added before
		// quotes are not doubled again.
		return str.replaceAll("\\\\", "\\\\\\\\");
	}
	
	public static String escapeQuotes(String str)
	{
		return str.replaceAll("\"", "\\\\\"");
	}
	
	public static String escapeNewLines(String str)
	{
		String result = str.replaceAll("\r\n", "\n");
		result = result.replaceAll("\n", "\\\\n");
		return result;
	}
	
	public static String breakUp(String str)
	{
		StringBuilder finalString = new StringBuilder();
		
		String[] lines = str.split("\r?\n");
		boolean multilined = lines.length > 1;
		
		for (String tempLine : lines)
		{
			if (tempLine.trim().length() == 0) continue;//skip empty lines
			
			finalString.append("\"");
			finalString.append(tempLine);
			finalString.append((multilined ? "\\r\\n" : "") + "\" +\n");
		}
		
		// Drops the space, plus sign and line break after the last literal so the text ends on a
		// closing quote; this is skipped when every line was blank and nothing was appended.
		if (lines.length > 0 && finalString.toString().length() != 0)
		{
			finalString.setLength(finalString.length()-3);
		}
		
		finalString.trimToSize();
		return finalString.toString();
	}
	
	public static String jalify(String str)
	{
		if(str == null) return "null";
                if (str.equals("")) return "\"\"";
		String[] parts = escapeJALExpressionMacros(str);
		
		// Example: a#_"x#_"b splits into a, x and b and comes out as "a" + x + "b".
		return processParts(parts, true);
	}
	
	/**
	 * Parts alternate between plain text and macro content. After a text part, or after a marker,
	 * the next part is macro content: with breakLines it is emitted as code joined to the text
	 * literals by " + ", otherwise raw inside quotes. An empty text part leaves the flag unchanged.
	 */
	public static String processParts(String[] parts, boolean breakLines)
	{
		boolean scanned = false;
		StringBuffer buffer = new StringBuffer();
		
		for (String part : parts)
		{
			if (part.equals("TIRA_QUOTEXXX"))
			{
				scanned = true;
				continue;
			}
			
			if (breakLines && buffer.length() > 0 && part.trim().length() > 0) buffer.append(" + ");
			if (scanned)
			{
				buffer.append(breakLines ? "" : "\"");
				buffer.append(part);
				buffer.append(breakLines ? "" : "\"");
				scanned = false;
			}
			else if (part == null || part.equals(""))
			{
				buffer.append("");
			}
			else
			{
				String temp = escapeEscapedChars(part);
				temp = escapeQuotes(temp);
				
				buffer.append(breakLines? breakUp(temp) : escapeNewLines(temp));
				scanned = true;
			}
		}
		
		String finalStr = buffer.toString();
		
		if (finalStr == null) finalStr = "";
		return finalStr;
		
	}
}
