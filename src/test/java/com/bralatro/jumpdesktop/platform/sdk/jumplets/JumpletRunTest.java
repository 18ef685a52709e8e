/*
 * Runs a jumplet in two ways: as an Ant task inside a build file, and through JumpDesktop against
 * a jumpWeaver server started in a separate JVM. The Ant test records the jumplet's lifecycle
 * calls in a static list and reads back the JumpContext the run writes to disk. The weaving test
 * finds a free port, starts the weaver on it, waits until it answers, then runs the example
 * project and checks the woven source, the captured console output and that the weaver process
 * exits by itself.
 */
package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave.JumpWeaver;
import com.bralatro.jumpdesktop.platform.internal.base.util.JumpContextUtil;
import com.bralatro.jumpdesktop.platform.sdk.JumpContext;

import jumpdesktop.JumpDesktop;

/** A jumplet run by Ant, and a source jumplet woven through the jumpWeaver server. */
public class JumpletRunTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Static because Ant creates the task object itself from the taskdef class name, leaving the
     * test no instance to ask.
     */
    static final List<String> CALLS = new ArrayList<String>();

    /** A resource jumplet that records its lifecycle. */
    public static class RecordingJumplet extends ResourceJumplet {
        public void validateArgs() {
            CALLS.add("validate " + getArgs("size").getValue());
        }

        public void jumpletInit() {
            CALLS.add("init");
        }

        public void jumpletExecute() {
            CALLS.add("execute");
            getJumpContext().setJumpProperty("recorded", "yes");
        }

        public void jumpletCleanup() {
            CALLS.add("cleanup");
        }
    }

    /**
     * Writes a one-target build file that declares RecordingJumplet as task recording with size as
     * a required arg, then runs it in a new Ant project that holds a JumpContext rooted at the
     * temporary folder under the reference jump.context.
     */
    private JumpContext runJmp(String size) throws Exception {
        File build = new File(temp.getRoot(), "build.jmp");
        Files.write(build.toPath(), ("<project default='jump'><target name='jump'>"
                + "<taskdef name='recording' classname='" + RecordingJumplet.class.getName() + "'/>"
                + "<recording doIt='true' jumpletDirectory='.'><arg name='size' required='true'>" + size + "</arg></recording>"
                + "</target></project>").getBytes(StandardCharsets.UTF_8));
        JumpContext context = new JumpContext(new HashMap<String, String>());
        context.setJumpRootDir(temp.getRoot());
        Project project = new Project();
        project.init();
        project.addReference("jump.context", context);
        ProjectHelper.configureProject(project, build);
        // Cleared after configuring and just before executing, so the list holds only this run's
        // calls.
        CALLS.clear();
        project.executeTarget("jump");
        return context;
    }

    @Test
    public void runsAJumpletInAntAndWritesTheContext() throws Exception {
        runJmp("large");
        assertEquals(java.util.Arrays.asList("validate large", "init", "execute", "cleanup"), CALLS);
        // The run serialized its context to the jump.context file in the root directory, carrying
        // the property set in jumpletExecute.
        JumpContext written = (JumpContext) JumpContextUtil.deserializeJumpContextFromFile(new File(temp.getRoot(), "jump.context"));
        assertEquals("yes", written.getJumpProperty("recorded"));

        try {
            runJmp("");
            fail("no BuildException");
        } catch (BuildException e) {
            assertEquals("Value for required argument 'size', was not provided.", e.getMessage());
        }
        // With an empty size the required-argument check fails before validateArgs records
        // anything, yet cleanup still runs, so it is the only call left.
        assertEquals(java.util.Arrays.asList("cleanup"), CALLS);
    }

    @Test
    public void weavesTheExampleThroughTheJumpWeaverServer() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is closed again so the weaver can bind it.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Starts the weaver in a child JVM with this test's class path, its output going to
        // weaver.log in the temporary folder.
        Process weaver = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), JumpWeaver.class.getName(), String.valueOf(port), "3")
                .redirectErrorStream(true).redirectOutput(temp.newFile("weaver.log")).start();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setProperty("jumpdesktop.jumpWeaverPort", String.valueOf(port));
        try {
            // Polls up to 300 times, 100 ms apart (about 30 seconds), until the weaver's
            // jumpWeaver object can be looked up.
            for (int i = 0; i < 300; i++) {
                try {
                    gnu.cajo.invoke.Remote.getItem("//localhost:" + port + "/jumpWeaver");
                    break;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            // Console output is captured from here so the jumplet's log line can be checked once
            // System.out is restored.
            System.setOut(new PrintStream(log, true));
            File root = temp.newFolder("jump");
            JumpContext context = JumpDesktop.jump(new File("example/example.jmp"), new File("example/app"), root);
            assertEquals("p.Hello", context.getJumpProperty("greeting.woven"));
            String woven = new String(Files.readAllBytes(new File(root, "src/p/Hello.java").toPath()), StandardCharsets.UTF_8);
            assertTrue(woven, woven.contains("System.out.println(GREETING);"));
            assertTrue(woven, woven.contains("static final String GREETING = \"Hello from the jumplet\";"));
        } finally {
            System.setOut(out);
            System.clearProperty("jumpdesktop.jumpWeaverPort");
        }
        assertTrue(log.toString(), log.toString().contains("[greeting] Greeting woven into p.Hello"));
        // The weaver must exit on its own; waitFor gives up after 60 seconds and returns false.
        assertTrue("the weaver did not end after its idle timeout", weaver.waitFor(60, TimeUnit.SECONDS));
    }
}
