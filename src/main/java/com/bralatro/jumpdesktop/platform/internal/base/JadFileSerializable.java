/*
 * Holds the key/value entries of a JAD descriptor in an insertion-ordered map, filled by parsing a
 * file path or a raw byte array, and lets callers read, add, replace or remove entries. Rule
 * documents drive the checks and the ordered output. check validates one rule entry against the
 * entries. checkWithManifest pairs it with the manifest's own check and gathers numbered error
 * codes into one JadManifestException. write(…, rules) emits entries in rule order.
 * syncronizeWithManifest copies synchronized entries one way, chosen by REFERENCE_JAD or
 * REFERENCE_MANIFEST, and setJad or deleteAllEntries replace the whole map.
 */
package com.bralatro.jumpdesktop.platform.internal.base;

import com.solviza.coreserv.fileutil.JadManifestConfiguration;
import com.solviza.coreserv.fileutil.JadManifestException;
import com.solviza.coreserv.fileutil.ManifestFile;
import com.solviza.coreserv.fileutil.xml.value.EntryDocument;
import com.solviza.coreserv.fileutil.xml.value.JadManifestConfigDocument;
import com.solviza.coreserv.fileutil.xml.value.LineDocument;
import com.bralatro.jumpdesktop.platform.sdk.JadFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class JadFileSerializable implements JadManifestConfiguration,
        Serializable {
    /**
     * SEPARATOR abstracts out the difference between *nix & Windows file
     * systems.
     */
    public static final String SEPARATOR = System.getProperty("file.separator");
    /**
     * Value for the reference argument of syncronizeWithManifest: the jad is the source and the
     * manifest receives its synchronized entries.
     */
    public final static int REFERENCE_JAD = 0;
    /**
     * Value for the reference argument of syncronizeWithManifest: the manifest is the source and
     * the jad receives its synchronized entries; any int other than these two makes that method
     * throw IllegalArgumentException.
     */
    public final static int REFERENCE_MANIFEST = 1;
    /**
     * Set only by the path constructor; it stays null for objects built from bytes or with the
     * no-argument constructor.
     */
    private String jadFilePath;

    /**
     * Returns a TreeMap copy, so it is sorted by key rather than by insertion order, and changing
     * it does not touch the stored entries.
     */
    public Map getMap() {
        return new TreeMap<String, String>(jad);
    }

    /**
     * A LinkedHashMap keeps keys in the order first inserted, which writeRetainingOrder relies on;
     * putting an existing key again changes its value but keeps its position. After setJad the
     * order is whatever the supplied map gives.
     */
    private Map jad = new LinkedHashMap();
    /**
     * The five keys isMandatory accepts; the comparison there is exact and case-sensitive.
     */
    public final static String[] mandEntries = {"MIDlet-Name", "MIDlet-Version", "MIDlet-Vendor", "MIDlet-Jar-URL", "MIDlet-Jar-Size"};
    static Logger logger = Logger.getLogger(JadFile.class);

    public JadFileSerializable() {

    }


    /**
     * Linear scan of mandEntries with String.equals, so "midlet-name" is not reported as mandatory
     * while "MIDlet-Name" is.
     */
    public static boolean isMandatory(String entry) {
        for (int i = 0; i < mandEntries.length; i++) {
            if (entry.equals(mandEntries[i].toString())) return true;
        }
        return false;
    }

    /**
     * File.length gives the size in bytes, and 0 when nothing exists at the path.
     */
    public long jarSize(String jarFile) {
        File file = null;
        try {
            file = new File(jarFile);
        } catch (Exception e) {
            logger.error(e);
        }

        return file.length();
    }

    /**
     * Reads the file line by line and splits each line at its first colon. The key loses all
     * whitespace and the value only its leading whitespace, so "MIDlet Name :  My App " becomes
     * key "MIDletName" and value "My App ". Lines without a colon or with an empty key are
     * skipped. A repeated key overwrites the value but keeps its first position. An IOException is
     * logged, and the entries read before it remain.
     */
    public JadFileSerializable(final String jadFile) {
        jadFilePath = jadFile;
        try {
            final BufferedReader in = new BufferedReader(new FileReader(jadFile));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    final int colon = line.indexOf(':');
                    if (colon < 0) {
                        logger.warn("Skipping jad line without a colon.");
                        continue;
                    }
                    final String key = eliminateSpaces(line.substring(0, colon).trim());
                    final String value = new String(
                            eliminateLeadingSpaces(line.substring(colon + 1)).getBytes(), "UTF8");
                    if (key.length() > 0) {
                        logger.debug("Found jad entry: \"" + key + "\" = \"" + value + "\"");
                        jad.put(key, value);
                    } else
                        logger.warn("Skipping blank jad entry.");
                } catch (final UnsupportedEncodingException e) {
                    logger.error(e);
                } catch (final Exception e) {
                    logger.warn(e.toString());
                }
            }
            in.close();
        } catch (final IOException e) {
            logger.error("Error reading file: " + jadFile);
        }
    }

    /**
     * Parses the bytes as a small state machine. Bytes before the first colon of an entry build
     * the key and later bytes build the value, with carriage returns dropped. A newline stores the
     * entry once a colon has been seen. For "MIDlet-Name: My App\r\n", keyStr becomes
     * "MIDlet-Name", the value buffer collects " My App", and the newline stores "My App". Values
     * are trimmed at both ends here, unlike the path constructor.
     */
    public JadFileSerializable(final byte[] bytes) {
        final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        ByteArrayOutputStream value = null;
        String keyStr = null;
        boolean readValue = false;
        int c;
        while ((c = in.read()) != -1) {
            // A newline ends an entry only after a colon has started a value; before that, the
            // newline is just added to the key buffer.
            if (c == '\n' && keyStr != null && value != null) {
                try {
                    jad.put(keyStr, eliminateLeadingSpaces(new String(value
                            .toByteArray(), "UTF8").trim()));
                } catch (final UnsupportedEncodingException e) {
                    logger.error(e);
                }
                readValue = false;
                key = new ByteArrayOutputStream();
                value = null;
            }
            // This runs before the colon test, so the colon that opens the value is not copied,
            // while later colons are: "A: b:c" stores "b:c".
            if (value != null && c != '\r')
                value.write(c);
            if (c == ':' && !readValue) {
                readValue = true;
                // The key bytes are decoded with the platform default charset, and all whitespace
                // is removed from the key.
                keyStr = eliminateSpaces(new String(key.toByteArray()).trim());
                key = null;
                value = new ByteArrayOutputStream();
            }
            // After an entry is stored the fresh key buffer also receives the newline itself;
            // eliminateSpaces strips it when the next key is built.
            if (key != null)
                key.write(c);
        }
        // Flushes the last entry when the input does not end with a newline; values are decoded as
        // UTF-8.
        if (value != null) {
            try {
                jad.put(keyStr, eliminateLeadingSpaces(new String(value
                        .toByteArray(), "UTF8").trim()));
            } catch (final UnsupportedEncodingException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String getValue(final String key) {
        return (String) jad.get(key);
    }

    public String getJadFilePath() {
        return jadFilePath;
    }

    public boolean containsKey(final String key) {
        return jad.containsKey(key);
    }

    /**
     * Overwrites an existing value in place; a new key is appended after all current keys.
     */
    public void addEntry(final String key, final String value) {
        jad.put(key, value);
    }

    /**
     * Copies every mapping from the given map, overwriting values for keys already present.
     */
    public void addEntries(Map entries) {
        jad.putAll(entries);
    }

    /**
     * Creates or truncates destFile and writes the entries in stored order through
     * writeRetainingOrder; failures are logged, not thrown.
     */
    public void write(final String destFile) {
        FileOutputStream out = null;
        final Map tempJad = new LinkedHashMap(jad);
        try {
            out = new FileOutputStream(new File(destFile));
            writeRetainingOrder(out);
        } catch (final IOException e) {
            logger.error("Error writing file: " + destFile, e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (final IOException e) {
                logger.error(e);
            }
        }
    }

    /**
     * Produces in memory the same bytes that write(destFile) puts in a file.
     */
    public byte[] getBytes() {
        byte[] result = (byte[]) null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            writeRetainingOrder(out);
            result = out.toByteArray();
        } catch (final IOException e) {
            logger.error(e);
        } finally {
            try {
                out.close();
            } catch (final IOException e) {
                logger.error(e);
            }
        }
        return result;
    }

    /**
     * Writes one "key: value" line per entry in map order, each ending with a bare LF and encoded
     * as UTF-8, unlike the rule-ordered write, which uses CRLF.
     */
    private void writeRetainingOrder(OutputStream out) throws IOException {
        final Map tempJad = new LinkedHashMap(jad);
        Iterator i = tempJad.entrySet().iterator();
        while (i.hasNext()) {
            final Map.Entry e = (Map.Entry) i.next();
            out.write((e.getKey() + ": " + e.getValue() + "\n").getBytes("UTF8"));
        }
    }


    /**
     * Drops every whitespace character, not only the outer ones: " MIDlet- 1 " becomes "MIDlet-1".
     */
    private String eliminateSpaces(final String in) {
        final StringBuffer sbuf = new StringBuffer();
        for (int i = 0; i < in.length(); i++)
            if (!Character.isWhitespace(in.charAt(i)))
                sbuf.append(in.charAt(i));
        return sbuf.toString();
    }

    /*
     * Eliminates leading spaces but does not eliminate intermediate spaces
     */
    private String eliminateLeadingSpaces(final String in) {
        final StringBuffer sbuf = new StringBuffer();
        // start turns true at the first non-whitespace character and stays true, so inner and
        // trailing whitespace are kept; an all-whitespace input yields "".
        boolean start = false;
        for (int i = 0; i < in.length(); i++)
            if (start || !Character.isWhitespace(in.charAt(i))) {
                sbuf.append(in.charAt(i));
                start = true;
            }
        return sbuf.toString();
    }

    /**
     * Adds to the caller's set the value of each entry whose key, upper-cased, begins with
     * IDEN-INSTALL-CLASS, so the prefix matches in any case.
     */
    public void getDynamicLoadClasses(final Set dynamicLoad) {
        final Iterator i = jad.entrySet().iterator();
        while (i.hasNext()) {
            final Map.Entry e = (java.util.Map.Entry) i.next();
            if (((String) e.getKey()).toUpperCase()
                    .startsWith("IDEN-INSTALL-CLASS"))
                dynamicLoad.add(e.getValue());
        }
    }

    /**
     * For keys "MIDlet-" followed by an integer, adds the text after the last comma of the value,
     * with whitespace removed. "MIDlet-1: Game, /icon.png, com.x.Game" gives "com.x.Game". A value
     * without a comma is taken whole, since lastIndexOf returns -1. Keys such as "MIDlet-Name"
     * fail the Integer parse and are skipped.
     */
    public void getMidlets(final Set midlets) {
        final Iterator i = jad.entrySet().iterator();
        while (i.hasNext()) {
            final Map.Entry e = (java.util.Map.Entry) i.next();
            final String key = (String) e.getKey();
            final String value = (String) e.getValue();
            if (key.toUpperCase().startsWith("MIDLET-")) {
                try {
                    // check if key is of the form MIDlet-<number>
                    new Integer(key.substring("MIDLET-".length(),
                            key.length()));
                    midlets.add(eliminateSpaces(value.substring(value
                            .lastIndexOf(',') + 1)));
                } catch (final NumberFormatException nfe) {
                    ; // ignore, so do nothing
                }
            }
        }
    }

    /**
     * Replaces values only for keys already present; keys absent from the jad are never added.
     */
    public void updateEntries(Map entries) {
        Iterator i = entries.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            if (jad.containsKey((String) e.getKey()))
                jad.put((String) e.getKey(), (String) e.getValue());
        }
    }

    public void remove(String key) {
        jad.remove(key);
    }

    /**
     * Returns an unordered HashMap copy of the entries.
     */
    public HashMap getJad() {
        return new HashMap(jad);
    }

    /**
     * The rule's inJad type is matched case-insensitively. A missing "mandatory" key adds error
     * {"1": key + " (Jad File)"}. An "excluded" key is removed, so the method then returns null. A
     * present key gets its forced value stored, if the rule has one, and a value longer than the
     * maximum length adds error {"7": …}. Returns the final value or null.
     */
    public String check(EntryDocument.Entry ruleEntry, ArrayList error) {
        String result = null;
        String key = ruleEntry.getKey();
        String type = ruleEntry.getInJad();

        if (type.toLowerCase().equals("mandatory"))
            if (!containsKey(key)) {

                HashMap h = new HashMap();
                h.put("1", key + " (Jad File)");
                error.add(h);
            }
        if (type.toLowerCase().equals("excluded"))
            if (containsKey(key)) remove(key);

        if (containsKey(key)) {
            String value = getValue(key);
            // Force Jad entry value
            if (ruleEntry.getForcedJadValue() != null && ruleEntry.getForcedJadValue().length() > 0) {
                value = ruleEntry.getForcedJadValue();
                addEntry(key, value);
            }
            result = value;
            // Default limit used when the rule gives no maximum length.
            int maxEntryLength = 1000000;
            String maxLengthString = ruleEntry.getMaximumValueLength();

            // A maximum length that does not parse as an int is ignored and the default limit
            // stays.
            try {
                if (maxLengthString != null) maxEntryLength = Integer.parseInt(maxLengthString);
            } catch (Exception e) {
            }

            if (result.length() > maxEntryLength) {
                HashMap h = new HashMap();
                h.put("7", key + " (Jad File)");
                error.add(h);
            }
        }

        return result;
    }

    /**
     * Same steps as the two-argument check, except that a forced value is also recorded in
     * applicationJadEntries.
     */
    public String check(EntryDocument.Entry ruleEntry, ArrayList error, Map applicationJadEntries) {
        String result = null;
        String key = ruleEntry.getKey();
        String type = ruleEntry.getInJad();

        if (type.toLowerCase().equals("mandatory"))
            if (!containsKey(key)) {

                HashMap h = new HashMap();
                h.put("1", key + " (Jad File)");
                error.add(h);
            }
        if (type.toLowerCase().equals("excluded"))
            if (containsKey(key)) remove(key);

        if (containsKey(key)) {
            String value = getValue(key);
            // Force Jad entry value
            if (ruleEntry.getForcedJadValue() != null && ruleEntry.getForcedJadValue().length() > 0) {
                value = ruleEntry.getForcedJadValue();
                addEntry(key, value);
                // The caller's map receives only keys whose value was forced here.
                applicationJadEntries.put(key, value);
            }
            result = value;
            int maxEntryLength = 1000000;
            String maxLengthString = ruleEntry.getMaximumValueLength();

            try {
                if (maxLengthString != null) maxEntryLength = Integer.parseInt(maxLengthString);
            } catch (Exception e) {
            }

            if (result.length() > maxEntryLength) {
                HashMap h = new HashMap();
                h.put("7", key + " (Jad File)");
                error.add(h);
            }
        }

        return result;
    }

    /**
     * checks the jad entries with those of the manifest file using the rules specified in the rules document.
     * given 2 configuration files conf1(Jad, Manifest) and conf2(Maninfest, Jad), if we run checkWithManifest
     * using the same rule document, you might get different results.
     */
    public void checkWithManifest(ManifestFile manifest, JadManifestConfigDocument[] rules) throws JadManifestException {
        // Collects every error from all rules before throwing. Each error is a one-entry map from
        // a code to a key. The manifest is checked before the jad, and both checks may already
        // remove excluded keys or store forced values. Code "0" marks differing values. For
        // synchronized rule entries, code "5" means only the manifest has the key and "6" means
        // only the jad has it.
        ArrayList error = new ArrayList();
        for (int k = 0; k < rules.length; k++) {
            JadManifestConfigDocument rule = rules[k];
            for (int i = 0; i < rule.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
                EntryDocument.Entry entry = rule.getJadManifestConfig().getEntries().getEntryArray(i);
                String manifestValue = manifest.check(entry, error);
                String jadValue = check(entry, error);
                if (manifestValue != null && jadValue != null)
                    if (!manifestValue.equals(jadValue)) {
                        HashMap h = new HashMap();
                        h.put("0", entry.getKey());
                        error.add(h);
                    }
                // check for synchronization cases
                if (entry.getSyncronized())
                    if (manifestValue != null && jadValue == null) {
                        HashMap h = new HashMap();
                        h.put("5", entry.getKey());
                        error.add(h);
                    } else if (manifestValue == null && jadValue != null) {
                        HashMap h = new HashMap();
                        h.put("6", entry.getKey());
                        error.add(h);
                    }
            }
        }

        // Raised once, after every rule has been applied; entries changed by the checks stay
        // changed even when it is thrown.
        if (error.size() > 0) throw new JadManifestException(error);
    }

    /**
     * checks the jad entries with those of the manifest file using the rules specified in the rules document.
     * given 2 configuration files conf1(Jad, Manifest) and conf2(Maninfest, Jad), if we run checkWithManifest
     * using the same rule document, you might get different results.
     */
    public void checkWithManifest(ManifestFile manifest, JadManifestConfigDocument[] rules, Map applicationJadEntries, Map applicationManifestEntries) throws JadManifestException {
        // Same flow as the two-argument checkWithManifest, with the extra maps passed on so each
        // check can record the forced values it applied.
        ArrayList error = new ArrayList();
        for (int k = 0; k < rules.length; k++) {
            JadManifestConfigDocument rule = rules[k];
            for (int i = 0; i < rule.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
                EntryDocument.Entry entry = rule.getJadManifestConfig().getEntries().getEntryArray(i);
                String manifestValue = manifest.check(entry, error, applicationManifestEntries);
                String jadValue = check(entry, error, applicationJadEntries);
                if (manifestValue != null && jadValue != null)
                    if (!manifestValue.equals(jadValue)) {
                        HashMap h = new HashMap();
                        h.put("0", entry.getKey());
                        error.add(h);
                    }
                // check for synchronization cases
                if (entry.getSyncronized())
                    if (manifestValue != null && jadValue == null) {
                        HashMap h = new HashMap();
                        h.put("5", entry.getKey());
                        error.add(h);
                    } else if (manifestValue == null && jadValue != null) {
                        HashMap h = new HashMap();
                        h.put("6", entry.getKey());
                        error.add(h);
                    }
            }
        }

        if (error.size() > 0) throw new JadManifestException(error);
    }


    /**
     * writes the Jad entries order according to the rule document
     */
    public void write(String destFile, JadManifestConfigDocument[] rules) throws IOException {
        // Unlike write(String), I/O errors propagate to the caller here; the stream is still
        // closed in the finally block.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(destFile));
            write(out, rules);
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * writes the Jad entries order according to the rule document
     */
    public void write(OutputStream out, JadManifestConfigDocument[] rules) throws IOException {
        // The HashMap copy is a worklist. Each rule entry whose key is present is written in rule
        // order and then removed, so a key listed by several rules is written once. The keys left
        // over follow in HashMap order. Then extra lines marked mandatory are appended verbatim.
        // For entries A, B, C and rules listing C then A, the output is C, A, then B. Every line
        // ends with CRLF.
        HashMap tempJad = new HashMap(jad);
        for (int k = 0; k < rules.length; k++) {
            JadManifestConfigDocument rule = rules[k];
            for (int i = 0; i < rule.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
                EntryDocument.Entry ruleEntry = rule.getJadManifestConfig().getEntries().getEntryArray(i);
                String key = ruleEntry.getKey();
                if (tempJad.containsKey(key)) {
                    String value = (String) tempJad.get(key);

                    // Force Jad entry value
                    if (ruleEntry.getForcedJadValue() != null && ruleEntry.getForcedJadValue().length() > 0)
                        value = ruleEntry.getForcedJadValue();

                    // A forced value only changes the output; the stored entry keeps its original
                    // value.
                    out.write((key + ": " + value + "\r\n").getBytes("UTF8"));
                    tempJad.remove(key);
                }
            }
        }
        // Keys no rule mentions come out in HashMap iteration order, not insertion order.
        Iterator i = tempJad.entrySet().iterator();
        while (i.hasNext()) {
            final Map.Entry e = (Map.Entry) i.next();
            out.write((e.getKey() + ": " + e.getValue() + "\r\n").getBytes("UTF8"));
        }
        // Extra lines come after all entries; lines whose inJad is anything other than "mandatory"
        // (any case) are skipped.
        for (int k = 0; k < rules.length; k++) {
            JadManifestConfigDocument rule = rules[k];

            // write extra lines if any
            if (rule.getJadManifestConfig().getExtraLines() != null) {
                for (int lineIndex = 0; lineIndex < rule.getJadManifestConfig().getExtraLines().getLineArray().length; lineIndex++) {
                    LineDocument.Line line = rule.getJadManifestConfig().getExtraLines().getLineArray(lineIndex);
                    if (line.getInJad().toString().toLowerCase().equals("mandatory")) {
                        out.write((line.getValue() + "\r\n").getBytes("UTF8"));
                    }
                }
            }
        }
    }

    /**
     * add entry only if the config has no forced value for its key
     */
    public void addEntry(final String key, final String value, JadManifestConfigDocument config) {
        // Only the first rule entry with an exactly equal key decides, because of the break. The
        // entry is added only when that rule has no forced value. A key with no rule entry is
        // never added.
        for (int i = 0; i < config.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
            EntryDocument.Entry e = config.getJadManifestConfig().getEntries().getEntryArray(i);
            if (e.getKey().equals(key)) {
                if (e.getForcedJadValue() == null || (e.getForcedJadValue() != null && e.getForcedJadValue().length() == 0))
                    addEntry(key, value);
                break;
            }
        }
    }

    /**
     * returns the config entries of the given type that are absent from the jad,
     * mapped to their forced value or an empty string
     */
    public Map missingEntries(JadManifestConfigDocument config, String entryType) {
        // entryType is compared with the lower-cased inJad, so callers must pass it in lower case,
        // such as "mandatory". Each missing key maps to its forced value, or to "" when there is
        // none.
        Map result = new HashMap();
        for (int i = 0; i < config.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
            EntryDocument.Entry e = config.getJadManifestConfig().getEntries().getEntryArray(i);
            String key = e.getKey();
            String type = e.getInJad().toLowerCase();
            if (entryType.equals(type) && !containsKey(key)) {
                String value = "";
                if (e.getForcedJadValue() != null && e.getForcedJadValue().length() > 0) {
                    value = e.getForcedJadValue();
                }
                result.put(key, value);
            }
        }
        return result;
    }

    public void syncronizeWithManifest(ManifestFile manifest, JadManifestConfigDocument config, int reference) {
        // Only keys whose rule entry is marked synchronized are copied. Copied values overwrite
        // same-named entries on the receiving side.
        if (reference == REFERENCE_JAD) {
            Iterator i = jad.entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry e = (Map.Entry) i.next();
                String key = (String) e.getKey();
                EntryDocument.Entry confEntry = findConfigEntry(key, config);
                if (confEntry != null && confEntry.getSyncronized()) {
                    manifest.addEntry(key, (String) e.getValue());
                }
            }
        } else if (reference == REFERENCE_MANIFEST) {
            Iterator i = manifest.getEntries().entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry e = (Map.Entry) i.next();
                String key = (String) e.getKey();
                EntryDocument.Entry confEntry = findConfigEntry(key, config);
                if (confEntry != null && confEntry.getSyncronized()) {
                    addEntry(key, (String) e.getValue());
                }
            }
        } else throw new IllegalArgumentException("Valid arguments are 0 - reference jad; 1 - reference manifest");
    }

    /**
     * Returns the first rule entry whose key equals the given key exactly, or null.
     */
    private EntryDocument.Entry findConfigEntry(String key, JadManifestConfigDocument config) {
        for (int i = 0; i < config.getJadManifestConfig().getEntries().getEntryArray().length; i++) {
            EntryDocument.Entry entry = config.getJadManifestConfig().getEntries().getEntryArray(i);
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * returns the relative jad file name
     */
    public String getName(String jadPath) {
        // Takes the text after the last separator, or the whole path when there is none, since
        // lastIndexOf gives -1; on Unix "a/b/x.jad" gives "x.jad".
        return jadPath.substring(jadPath.lastIndexOf(SEPARATOR) + 1, jadPath.length());
    }

    /**
     * returns the directory part of the given path
     */
    public String getJadDir(String fullPath) {
        // Takes the text before the last separator; a path without one makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        return fullPath.substring(0, fullPath.lastIndexOf(SEPARATOR));
    }

    /**
     * Stores the given map itself, not a copy, so later changes by the caller show up here, and
     * write order follows that map.
     */
    public void setJad(Map newJad) {
        jad = newJad;
    }

	public void deleteAllEntries() {
		// Starting a new LinkedHashMap rather than clearing lets an object that was given a map
		// through setJad return to insertion order.
		jad = new LinkedHashMap();
	}
}
