/*
 * Holds emulator configuration key names and a default argument string that contains the jad-file
 * placeholder. resolveVariables fills such placeholders from a map, using escapeString so each key
 * and value goes literally into String.replaceAll.
 */
package com.bralatro.jumpdesktop.platform.internal.base.emulation;

import java.util.Map;

public class ITargetEmulatorProperties {

	public static final String EMULATOR_CONFIG_FILE = "emulator.properties";
	public static final String VAR_JAD_FILE = "${jad.file}";
	public static final String EMULATOR_PROPERTY_HOME = "emulator.home";
	public static final String EMULATOR_PROPERTY_EXECUTABLE = "emulator.executable";
	public static final String EMULATOR_PROPERTY_ARGUMENTS = "emulator.arguments";
	public static final String DEFAULT_EMULATOR_ARGUMENTS = "-Xdescriptor "
			+ VAR_JAD_FILE;

	/**
	 * A null map returns the input unchanged. Keys are applied in map iteration order, so a
	 * substituted value can still be matched by a later key.
	 */
	public static String resolveVariables(String input,
			Map<String, String> vars) {
		String output = input;
		if (vars == null || vars.keySet() == null)
			return output;

		for (String var : vars.keySet()) {
			if (var == null)
				continue;
			String value = vars.get(var);
			if (value == null)
				continue;

			// patch var to be RE valid:
			var = escapeString(var);
			value = escapeString(value);

			// Example: "-Xdescriptor ${jad.file}" with ${jad.file} mapped to "app.jad" gives
			// "-Xdescriptor app.jad".
			output = output.replaceAll(var, value);
		}

		return output;
	}

	// Escapes backslashes, '$', '{' and '}' for use in a regular expression
	private static String escapeString(String var) {
		// Backslashes are escaped first; doing it later would double the backslashes added before
		// '$', '{' and '}'.
		String varEscaped = var.replaceAll("\\\\",
				java.util.regex.Matcher.quoteReplacement("\\\\"));
		varEscaped = varEscaped.replaceAll("\\$",
				java.util.regex.Matcher.quoteReplacement("\\$"));
		varEscaped = varEscaped.replaceAll("\\{",
				java.util.regex.Matcher.quoteReplacement("\\{"));
		varEscaped = varEscaped.replaceAll("\\}",
				java.util.regex.Matcher.quoteReplacement("\\}"));
		return varEscaped;
	}
}
