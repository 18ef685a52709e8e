/*
 * JUnit checks of the shared helpers. They cover password encryption and salted hashing,
 * validation and string helpers, file-path helpers, and the plug-in file, version, source-rename
 * and collection utilities. Each test works only in a temporary folder that JUnit creates before
 * the test and deletes after it, so the tests share no files.
 */
package com.bralatro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bralatro.common.encryption.JumpCommonCoreEncodingManager;
import com.bralatro.common.encryption.JumpCommonCoreEncryptionManager;
import com.bralatro.eclipse.core.util.CollectionUtils;
import com.bralatro.eclipse.core.util.FileUtils;
import com.bralatro.eclipse.core.util.StringUtils;
import com.bralatro.jump.common.core.JumpCommonCoreSystemVariables;
import com.bralatro.jump.common.core.exceptions.JumpValidationException;
import com.bralatro.jump.common.core.utils.JumpCommonCoreFileUtils;
import com.bralatro.jump.common.core.utils.JumpCommonCoreStringUtils;
import com.bralatro.jump.common.core.utils.JumpCommonCoreValidationUtils;

/** Passwords, the common utilities and the plug-in helper utilities. */
public class CommonTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds the expected hex digest independently of the code under test. BigInteger(1, ...)
     * reads the digest as positive, and the width of two digits per byte puts back leading zeros.
     * For MD5's 16 bytes the format is "%032x".
     */
    private static String hex(String algorithm, String text) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
    }

    @Test
    public void encryptsAndEncodesPasswords() throws Exception {
        JumpCommonCoreEncryptionManager manager = JumpCommonCoreEncryptionManager.getInstance();
        String secret = "a fairly long password, long enough to need a line break after the base64 of it";
        String encrypted = manager.encryptString(secret);
        assertNotEquals(secret, encrypted);
        // The secret is long enough that its encrypted form is wrapped. The check requires line
        // feeds only, with no carriage returns.
        assertTrue(encrypted, encrypted.contains("\n") && !encrypted.contains("\r"));
        assertEquals(secret, manager.decryptString(encrypted));
        assertEquals(secret, JumpCommonCoreEncryptionManager.defaultDecryptString(JumpCommonCoreEncryptionManager.defaultEncryptString(secret)));
        // Text that was never encrypted comes back from defaultDecryptString unchanged.
        assertEquals("password1", JumpCommonCoreEncryptionManager.defaultDecryptString("password1"));

        File plain = temp.newFile("plain.txt");
        Files.write(plain.toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        File sealed = new File(temp.getRoot(), "sealed.txt");
        File opened = new File(temp.getRoot(), "opened.txt");
        manager.encryptFile(plain, sealed);
        // A round trip through a sealed file. The sealed bytes must not contain the plain text,
        // and the opened file must match the original.
        manager.descryptFile(sealed, opened);
        assertFalse(new String(Files.readAllBytes(sealed.toPath()), StandardCharsets.UTF_8).contains("line one"));
        // Both sides are trimmed, so a difference only in trailing whitespace or newlines still
        // passes.
        assertEquals(new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8).trim(),
                new String(Files.readAllBytes(opened.toPath()), StandardCharsets.UTF_8).trim());

        // The expected hashes are computed over the password followed by the braced salt, which
        // pins the exact salting format used by both encoders.
        String salted = "secret{Voi sunteti sarea pamantului}";
        assertEquals(hex("MD5", salted), JumpCommonCoreEncodingManager.getInstance().encodeJumpPasswordWithMD5("secret"));
        assertEquals(hex("SHA-1", salted), JumpCommonCoreEncodingManager.getInstance().encodeJumpPasswordWithSHA("secret"));
    }

    @Test
    public void validatesAndFormatsText() throws Exception {
        assertTrue(JumpCommonCoreValidationUtils.isPackage("com.example.app"));
        assertFalse(JumpCommonCoreValidationUtils.isPackage("com.1example"));
        assertFalse(JumpCommonCoreValidationUtils.isIdentifier("2fast"));
        // Passing true makes the empty string count as a valid int.
        assertTrue(JumpCommonCoreValidationUtils.isInt("", true));
        assertFalse(JumpCommonCoreValidationUtils.isInt("12a"));
        assertFalse(JumpCommonCoreValidationUtils.isValidURL("not a url"));
        assertTrue(JumpCommonCoreValidationUtils.isValidURL("https://127.0.0.1:8443/"));
        // Keeps the first 3 characters and, because of true, appends "...".
        assertEquals("abc...", JumpCommonCoreStringUtils.truncate("abcdefgh", 3, true));
        assertEquals("My_App", JumpCommonCoreStringUtils.convertIntoJavaIdentifier("My App"));
        assertNotEquals(JumpCommonCoreStringUtils.generateNewGUID(), JumpCommonCoreStringUtils.generateNewGUID());
        File dir = temp.newFolder("d");
        // The child file is never created, so containment is decided from the paths alone.
        File child = new File(dir, "sub/f.txt");
        assertTrue(JumpCommonCoreFileUtils.directoryOrSubdirectoryContainsFile(dir, child));
        // The sibling folder's path is the folder's path plus "x", so a plain string-prefix test
        // would wrongly report it as contained.
        assertFalse(JumpCommonCoreFileUtils.directoryOrSubdirectoryContainsFile(dir, new File(dir.getPath() + "x", "f.txt")));
        // The relative path uses the platform separator, "sub/f.txt" on Unix.
        assertEquals("sub" + File.separator + "f.txt", JumpCommonCoreFileUtils.getRelativeChildFilepath(dir, child));
        try {
            JumpCommonCoreFileUtils.getRelativeChildFilepath(null, child);
            // This throw sits outside the catch, so the test fails if no JumpValidationException
            // is raised for a null parent.
            throw new AssertionError("no JumpValidationException");
        } catch (JumpValidationException expected) {
        }
        assertNotNull(JumpCommonCoreSystemVariables.getMachineMACAddress());
    }

    @Test
    public void pluginHelperUtilities() throws Exception {
        File jad = temp.newFile("app.jad");
        Files.write(jad.toPath(), "MIDlet-Name: Game\nMIDlet-Version: 1.2.3\n".getBytes(StandardCharsets.UTF_8));
        // Reads the "Key: value" lines into a map, so the version is looked up as
        // "MIDlet-Version".
        Map entries = FileUtils.loadJadFile(jad);
        assertEquals("1.2.3", entries.get("MIDlet-Version"));
        assertEquals("Game", FileUtils.getMidletApplicationName(jad));
        assertEquals("1.2", FileUtils.extractMajorMinorVersion("1.2.3"));
        assertTrue(Arrays.equals(new int[] {1, 2, 3}, FileUtils.parseVersion("1.2.3")));
        assertTrue(FileUtils.isParentOf(temp.getRoot(), jad));
        assertEquals("app", FileUtils.getBaseFilename(jad));
        FileUtils.replaceInTextFile(jad, "Game", "Play");
        assertTrue(FileUtils.loadTextFile(jad).contains("MIDlet-Name: Play"));
        File text = temp.newFile("t.txt");
        // The non-ASCII letters check that replaceInTextFile keeps UTF-8 text byte-exact, trailing
        // newline included.
        Files.write(text.toPath(), "spa\u021bial\u0103 Game\n".getBytes(StandardCharsets.UTF_8));
        FileUtils.replaceInTextFile(text, "Game", "Play");
        assertEquals("spa\u021bial\u0103 Play\n", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
        File jar = temp.newFile("t.jar");
        // A jar with a single entry, used to check that loadTextFileFromArchive decodes the entry
        // as UTF-8.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("t.txt"));
            out.write(Files.readAllBytes(text.toPath()));
        }
        assertEquals("spa\u021bial\u0103 Play\n", FileUtils.loadTextFileFromArchive(jar, "t.txt"));
        File hello = temp.newFile("Hello.java");
        // The class is preceded by a Javadoc block, and renaming it must still rewrite the
        // declaration line.
        Files.write(hello.toPath(), "/**\n * Hello.\n */\npublic class Hello {\n}\n".getBytes(StandardCharsets.UTF_8));
        Properties rename = new Properties();
        rename.setProperty(FileUtils.SOURCE_CLASS, "Bye");
        FileUtils.updateSourceAdjust(hello, rename);
        assertTrue(FileUtils.loadTextFile(hello).contains("public class Bye {"));
        Files.write(hello.toPath(), "package a;\n/** Says hello. */\npublic class Hello {\n}\n".getBytes(StandardCharsets.UTF_8));
        rename.setProperty(FileUtils.SOURCE_PACKAGE, "b");
        rename.setProperty(FileUtils.SOURCE_CLASS, "Greeter");
        // Package and class are both renamed, and the Javadoc between them survives untouched.
        FileUtils.updateSourceAdjust(hello, rename);
        assertTrue(FileUtils.loadTextFile(hello).contains("package b;\n/** Says hello. */\npublic class Greeter {"));
        // With the brace on its own line, parseSourceAdjust still finds the class name, and the
        // rename keeps the line break before the brace.
        Files.write(hello.toPath(), "package a;\n/** Says hello. */\npublic class Hello\n{\n}\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("Hello", FileUtils.parseSourceAdjust(hello).getProperty(FileUtils.SOURCE_CLASS));
        FileUtils.updateSourceAdjust(hello, rename);
        assertTrue(FileUtils.loadTextFile(hello).contains("public class Greeter\n{"));

        assertEquals("a, b", StringUtils.formatStrings(Arrays.asList("a", "b")));
        assertTrue(StringUtils.isValidCVSTagName("release_1"));
        assertFalse(StringUtils.isValidCVSTagName("1release"));
        // A null comparator gives natural order, so {"c", "b"} becomes [b, c].
        assertEquals(Arrays.asList("b", "c"), Arrays.asList(CollectionUtils.toSortedSet(new Object[] {"c", "b"}, null).toArray()));
        // Returns the index of the match, here 1 for "b".
        assertEquals(1, CollectionUtils.findObject(new Object[] {"a", "b"}, "b"));
    }
}
