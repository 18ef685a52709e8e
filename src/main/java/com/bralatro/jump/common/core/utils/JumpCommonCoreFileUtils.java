/*
 * File path helpers that reject null inputs or empty normalized paths by throwing
 * JumpValidationException. One tests whether a file lies in a directory or below it, by comparing
 * normalized absolute paths. Another returns a child's path relative to a parent, using that same
 * test to decide whether to cut the parent prefix off. A third reads the drive letter before the
 * first colon of a Windows-style absolute path.
 */
package com.bralatro.jump.common.core.utils;

import com.bralatro.jump.common.core.exceptions.JumpValidationException;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class JumpCommonCoreFileUtils {

	/**
	 * The test is a prefix match on normalized absolute paths ending at a separator, so "/a/bc"
	 * does not count as inside "/a/b".
	 */
	public static boolean directoryOrSubdirectoryContainsFile(File directory, File child) throws JumpValidationException {
		if(directory == null) {
			throw new JumpValidationException("The parent directory is not instantiated");
		}
		if(child == null) {
			throw new JumpValidationException("The child file is not instantiated");
		}
		// normalizeNoEndSeparator resolves "." and ".." segments and returns null when a ".."
		// climbs above the root; the isEmpty check treats that null as empty.
		String normalizedAbsoluteParentPath = FilenameUtils.normalizeNoEndSeparator(directory.getAbsolutePath());
		if(StringUtils.isEmpty(normalizedAbsoluteParentPath)) {
			throw new JumpValidationException("The parent directory normalized path is empty");
		}
		String normalizedAbsoluteChildPath = FilenameUtils.normalizeNoEndSeparator(child.getAbsolutePath());
		if(StringUtils.isEmpty(normalizedAbsoluteChildPath)) {
			throw new JumpValidationException("The child file normalized path is empty");
		}
		
		// A path equal to the parent counts as contained. The parent keeps a trailing separator
		// only when it is a root such as "/"; in that case it is used as-is rather than given a
		// second separator.
		return normalizedAbsoluteChildPath.equals(normalizedAbsoluteParentPath)
				|| normalizedAbsoluteChildPath.startsWith(normalizedAbsoluteParentPath.endsWith(File.separator)
						? normalizedAbsoluteParentPath : normalizedAbsoluteParentPath + File.separator);
	}

	public static String getRelativeChildFilepath(File directory, File child) throws JumpValidationException {
		if(directory == null) {
			throw new JumpValidationException("The parent directory is not instantiated");
		}
		if(child == null) {
			throw new JumpValidationException("The child file is not instantiated");
		}
		// Unlike the containment check, these use the paths as given, not absolute ones; the
		// relative part below is cut from the absolute paths instead.
		String normalizedAbsoluteParentPath = FilenameUtils.normalizeNoEndSeparator(directory.getPath());
		if(StringUtils.isEmpty(normalizedAbsoluteParentPath)) {
			throw new JumpValidationException("The parent directory normalized path is empty");
		}
		String normalizedAbsoluteChildPath = FilenameUtils.normalizeNoEndSeparator(child.getPath());
		if(StringUtils.isEmpty(normalizedAbsoluteParentPath)) {
			throw new JumpValidationException("The child file normalized path is empty");
		}

		// When the child is outside the parent, the result is the child's normalized path as
		// given, whether relative or absolute.
		String childPath = normalizedAbsoluteChildPath;
		if(directoryOrSubdirectoryContainsFile(directory, child)) {
			String absoluteParentPath = FilenameUtils.normalizeNoEndSeparator(directory.getAbsolutePath());
			String absoluteChildPath = FilenameUtils.normalizeNoEndSeparator(child.getAbsolutePath());
			// The cut skips the separator after the parent. For parent "/a/b" and child
			// "/a/b/c/d.txt", start is 5 and the result is "c/d.txt". A child equal to the parent
			// has length 4, which is not above 5, so the result is "". For root "/" and child
			// "/x", start is 1 and the result is "x".
			int start = absoluteParentPath.endsWith(File.separator) ? absoluteParentPath.length() : absoluteParentPath.length() + 1;
			childPath = absoluteChildPath.length() > start ? absoluteChildPath.substring(start) : "";
		}
		
		return childPath;
	}

	public static char getFileDriveLetter(File file) throws JumpValidationException {
		if(file == null) {
			throw new JumpValidationException("The file object to be parsed is not instantiated");
		}
		String absoluteFilePath = file.getAbsolutePath();
		if(absoluteFilePath != null && !absoluteFilePath.isEmpty()) {
			// A result of -1 (no colon) or 0 (colon first) fails here. For example, "C:\dir\f.txt"
			// yields a drive of "C", while a Unix path such as "/home/x" throws.
			int driveSeparator = absoluteFilePath.indexOf(":");
			if(driveSeparator <= 0) {
				throw new JumpValidationException("The file path [" + absoluteFilePath + "] is missing a semicolon. This does not appear to be a valid Windows file path.");
			}
			String drive = absoluteFilePath.substring(0, driveSeparator);
			if(drive != null && !drive.isEmpty()) {
				// The drive should be a single character - not a string
				if(drive.length() > 1) {
					throw new JumpValidationException("The drive [" + drive + "] has more than one character. This does not appear to be a valid Windows drive.");
				}
				// Upper-casing first lets "c:" give 'C', so only one range check against A-Z is
				// needed.
				char driveLetter = drive.toUpperCase().charAt(0);
				
				// The drive letter must be in the alphabetic range
				if(driveLetter < 'A' || driveLetter > 'Z') {
					throw new JumpValidationException("The drive letter [" + driveLetter + "] is not an alphabet character (A-Z). This does not appear to be a valid Windows drive letter.");
				}
				else {
					return driveLetter;
				}
			}
			else {
				throw new JumpValidationException("The file path [" + absoluteFilePath + "] has an empty Drive Letter. This does not appear to be a valid Windows file path.");
			}
		}
		else {
			throw new JumpValidationException("The file path to be parsed is empty");
		}
	}
}
