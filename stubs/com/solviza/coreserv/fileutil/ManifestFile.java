/*
 * Stand-in for the product server's file utilities (not served by any registry): the main
 * attributes of a JAR manifest, read with java.util.jar, checked against the manifest side of the
 * rules JadFileSerializable applies to the JAD side.
 */
package com.solviza.coreserv.fileutil;

import com.solviza.coreserv.fileutil.xml.value.EntryDocument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class ManifestFile {

    private final Map entries = new LinkedHashMap();

    public ManifestFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            for (Map.Entry<Object, Object> e : new Manifest(in).getMainAttributes().entrySet())
                entries.put(((Attributes.Name) e.getKey()).toString(), (String) e.getValue());
        } finally {
            in.close();
        }
    }

    public Map getEntries() {
        return entries;
    }

    public void addEntry(String key, String value) {
        entries.put(key, value);
    }

    /**
     * Records code "1" for a missing mandatory key and "7" for a value longer than the limit,
     * removes an excluded key; returns the value, or null when the key is absent.
     */
    public String check(EntryDocument.Entry ruleEntry, ArrayList error) {
        String key = ruleEntry.getKey();
        String type = ruleEntry.getInManifest().toLowerCase();
        if (type.equals("mandatory") && !entries.containsKey(key))
            error.add(errorEntry("1", key));
        if (type.equals("excluded"))
            entries.remove(key);
        String value = (String) entries.get(key);
        if (value != null && ruleEntry.getMaximumValueLength() != null
                && value.length() > Integer.parseInt(ruleEntry.getMaximumValueLength()))
            error.add(errorEntry("7", key));
        return value;
    }

    public String check(EntryDocument.Entry ruleEntry, ArrayList error, Map applicationManifestEntries) {
        return check(ruleEntry, error);
    }

    private static Map errorEntry(String code, String key) {
        Map h = new HashMap();
        h.put(code, key + " (Manifest File)");
        return h;
    }
}
