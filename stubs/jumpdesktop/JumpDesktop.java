/*
 * Stand-in for the Jump desktop, the Eclipse application that hosts the jumplet SDK (not
 * rebuilt): does the host's part of a jump. It copies an application's sources into a jump
 * folder, builds the JumpContext, starts the jumpWeaver server as its own process on a free
 * loopback port (or uses the one at jumpdesktop.jumpWeaverPort), and runs a .jmp build with Ant.
 *
 * java -cp <class path> jumpdesktop.JumpDesktop <build.jmp> <application source folder> <jump folder>
 */
package jumpdesktop;

import com.bralatro.jumpdesktop.platform.internal.base.IJumpEnvironmentConstants;
import com.bralatro.jumpdesktop.platform.internal.base.JumpStatusMonitor;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave.JumpWeaver;
import com.bralatro.jumpdesktop.platform.sdk.JumpContext;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class JumpDesktop {

    public static void main(String[] args) throws Exception {
        JumpContext context = jump(new File(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("jump properties: " + context.getJumpProperties());
    }

    /** Runs the jump and returns its context. */
    public static JumpContext jump(File buildFile, File applicationSources, File jumpRoot) throws Exception {
        File sources = new File(jumpRoot, "src");
        FileUtils.copyDirectory(applicationSources, sources);
        JumpContext context = new JumpContext(new HashMap<String, String>());
        context.setJumpId(applicationSources.getName());
        context.setJumpRootDir(jumpRoot);
        context.setOriginalSourceDir(applicationSources);
        context.setSourceCodeContextDir(sources);
        context.setResourceContextDir(new File(jumpRoot, "res"));
        context.setInvokePreExecute(true);
        context.setInvokeExecute(true);
        context.setInvokePostExecute(true);
        context.setJumpStatusMonitor(new JumpStatusMonitor(applicationSources.getName(), "reference", "target"));

        String port = System.getProperty(IJumpEnvironmentConstants.ANT_PROPERTY_JUMP_WEAVER_PORT);
        if (port == null)
            port = startWeaver(System.getProperty(IJumpEnvironmentConstants.ANT_PROPERTY_JUMP_WEAVER_TIMEOUT,
                    String.valueOf(IJumpEnvironmentConstants.CORE_PREF_DEFAULT_JUMP_WEAVER_TIMEOUT)));

        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.out);
        logger.setErrorPrintStream(System.err);
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        project.init();
        project.setUserProperty(IJumpEnvironmentConstants.ANT_PROPERTY_JUMP_WEAVER_PORT, port);
        project.addReference(IJumpEnvironmentConstants.JUMP_CONTEXT_KEY, context);
        project.setBasedir(buildFile.getAbsoluteFile().getParent());
        ProjectHelper.configureProject(project, buildFile);
        project.executeTarget(project.getDefaultTarget());
        return context;
    }

    /** Starts the jumpWeaver server on a free port and waits until it answers. */
    private static String startWeaver(String timeoutSeconds) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), JumpWeaver.class.getName(), String.valueOf(port), timeoutSeconds)
                .inheritIO().start();
        for (int i = 0; i < 300; i++) {
            try {
                gnu.cajo.invoke.Remote.getItem("//localhost:" + port + "/jumpWeaver");
                return String.valueOf(port);
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("jumpWeaver did not start on port " + port);
    }
}
