/*
 * Builds a throwaway source folder for the weaving tests. The constructor starts the Eclipse
 * runtime, creates a temp directory and writes a .classpath naming the JDK's jrt-fs.jar. It then
 * writes each name/source pair and resets the ASTAdjustment and ProjectHelper singletons, so each
 * folder starts without state from an earlier test. adjustment() binds the singleton to this
 * directory, and write/read move UTF-8 text relative to it.
 */
package com.bralatro.jal.weave;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.bralatro.jal.EclipseRuntime;
import com.bralatro.jal.astpointcutimpl.ASTAdjustment;
import com.bralatro.jal.astsrcdom.ProjectHelper;

/** A source folder in a temp dir, woven by JAL in the Eclipse runtime. */
public class WeaveFolder {

    public final File dir;

    public WeaveFolder(String... namesAndSources) throws Exception {
        EclipseRuntime.start();
        dir = Files.createTempDirectory("jal-src").toFile();
        write(".classpath", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n"
                + "\t<classpathentry kind=\"src\" path=\"src\"/>\n"
                + "\t<classpathentry kind=\"lib\" path=\"" + System.getProperty("java.home") + "/lib/jrt-fs.jar\"/>\n"
                + "\t<classpathentry kind=\"output\" path=\"bin\"/>\n</classpath>\n");
        // Arguments are taken as name, source pairs; an odd count makes the last name's
        // namesAndSources[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndSources.length; i += 2)
            write(namesAndSources[i], namesAndSources[i + 1]);
        ASTAdjustment.resetInstance();
        ProjectHelper.resetInstance();
    }

    public ASTAdjustment adjustment() {
        ASTAdjustment adjustment = ASTAdjustment.getInstance(dir.getAbsolutePath());
        // The refresh runs after getInstance, so the project sees files written since the folder
        // was created.
        ProjectHelper.getInstance().refresh();
        return adjustment;
    }

    public void write(String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
