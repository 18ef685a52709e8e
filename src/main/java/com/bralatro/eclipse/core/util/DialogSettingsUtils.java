/*
 * Wraps a plugin's dialog settings so that callers get default values instead of null or errors: a
 * named section is created on first request, a missing string reads as empty, and an integer that
 * can't be read reads as zero.
 */
package com.bralatro.eclipse.core.util;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DialogSettingsUtils {
	public static IDialogSettings getSection(AbstractUIPlugin plugin, 
			 	 							 String sectionName) {
		IDialogSettings settings = plugin.getDialogSettings();
		// A missing section is added here, so later calls with the same name return the stored
		// section rather than creating another.
		IDialogSettings section = settings.getSection(sectionName);
		if (section == null)
			section = settings.addNewSection(sectionName);
		return section;
	}
	
	public static String getSafeString(IDialogSettings settings, 
									   String key) {
		String value = settings.get(key);
		return value == null ? "" : value;
	}
	
	public static boolean getSafeBoolean(IDialogSettings settings, 
										 String key) {
		return settings.getBoolean(key);
	}
	
	public static int getSafeInteger(IDialogSettings settings,
			   				   		 String key) {
		try {
			return settings.getInt(key);
		}
		catch(Throwable t) {
			return 0; // we won't panic
		}
	}
}
