/*
 * Wraps a JadFileSerializable that holds the JAD entries, and forwards each IJadFile operation to
 * it. The one exception is getJadFilePointer, which returns a File kept in this wrapper. The
 * constructors are private, so callers get instances from the two static factories:
 * createEmptyJadFile starts with no loaded content, and openJadFile loads content from the given
 * file. The factory sets the pointer, and write does not change it, so it keeps naming the source
 * file even after content is written elsewhere.
 */
package com.bralatro.jumpdesktop.platform.sdk;

import com.bralatro.jumpdesktop.platform.internal.base.IJumpPlatform;
import com.bralatro.jumpdesktop.platform.internal.base.JadFileSerializable;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class is a wrapper class that delegates all methods to the
 * {@link JadFileSerializable} object.
 * 
 */
public class JadFile implements IJadFile, Serializable {
	/**
	 * The logger is registered under IJumpPlatform's class rather than this class, so anything
	 * logged here appears in that category.
	 */
	static Logger logger = Logger.getLogger(IJumpPlatform.class);

	private static final long serialVersionUID = 774462953449917657L;

	/**
	 * Holds all entry data; both constructors assign it, so it is not null once an instance
	 * exists.
	 */
	private JadFileSerializable jadFile = null;
	/**
	 * Stays null only if createEmptyJadFile is given null.
	 */
	private File jadFilePointer = null;

	private JadFile() {
		jadFile = new JadFileSerializable();
	}

	private JadFile(String jadFile) {
		this.jadFile = new JadFileSerializable(jadFile);
		// The pointer is built from the same path string that was loaded; openJadFile then
		// replaces it with the caller's own File object.
		this.jadFilePointer = new File(jadFile);
	}

	public static IJadFile createEmptyJadFile(File jadFilePointer) {
		JadFile jadFile = new JadFile();
		jadFile.jadFilePointer = jadFilePointer;
		return jadFile;
	}

	public static IJadFile openJadFile(File jadFilePointer) {
		// Loads through the absolute path so reading does not depend on the working directory,
		// while the pointer keeps the caller's File, which may be relative.
		JadFile jadFile = new JadFile(jadFilePointer.getAbsolutePath());
		jadFile.jadFilePointer = jadFilePointer;
		return jadFile;
	}
	
	public void addEntries(Map<String, String> entries) {
		jadFile.addEntries(entries);

	}

	public void addEntry(String key, String value) {
		jadFile.addEntry(key, value);

	}

	public boolean containsKey(String key) {
		return jadFile.containsKey(key);
	}

	public void deleteAllEntries() {
		jadFile.deleteAllEntries();
	}

	public byte[] getBytes() {
		return jadFile.getBytes();
	}

	public HashMap<String, String> getJad() {
		return jadFile.getJad();
	}

	@Override
	public String getJadDir(String fullPath) {
		return jadFile.getJadDir(fullPath);
	}

	@Override
	public File getJadFilePointer() {
		return jadFilePointer;
	}

	@Override
	public Map<String, String> getMap() {
		return jadFile.getMap();
	}

	@Override
	public void getMidlets(Set midlets) {
		jadFile.getMidlets(midlets);

	}

	@Override
	public String getName(String jadPath) {
		return jadFile.getName(jadPath);
	}

	@Override
	public String getValue(String key) {
		return jadFile.getValue(key);
	}

	@Override
	public long jarSize(String jarFile) {
		return jadFile.jarSize(jarFile);
	}

	public void remove(String key) {
		jadFile.remove(key);

	}

	public void setJad(Map<String, String> newJad) {
		jadFile.setJad(newJad);

	}

	public void updateEntries(Map entries) {
		jadFile.updateEntries(entries);
	}

	public void write(String destFile) {
		jadFile.write(destFile);
	}
}
