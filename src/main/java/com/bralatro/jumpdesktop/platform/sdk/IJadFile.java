/*
 * Declares operations on the key-value entries of a JAD file: reading, adding, updating and
 * removing entries, replacing or clearing the whole entry map, and writing the content out to a
 * file or as bytes. It also declares path helpers and a pointer to the JAD file on disk.
 */
package com.bralatro.jumpdesktop.platform.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Public APIs for managing JAD files in context of a Jump process.
 * 
 */
public interface IJadFile {
	public File getJadFilePointer();

	public Map<String, String> getMap();

	public long jarSize(String jarFile);

	public String getValue(String key);

	public boolean containsKey(String key);

	public void addEntry(String key, String value);

	public void addEntries(Map<String, String> entries);

	public void write(String destFile);

	public byte[] getBytes();

	public void getMidlets(Set midlets);

	public void updateEntries(Map entries);

	public void remove(String key);

	public HashMap<String, String> getJad();

	public String getName(String jadPath);

	public String getJadDir(String fullPath);

	public void setJad(Map<String, String> newJad);

	public void deleteAllEntries();

}
