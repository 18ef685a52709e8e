/*
 * Hosts aspect engines in a separate JVM. main starts the Eclipse runtime, binds one JumpWeaver
 * under a remote name, and polls until its controller reports stopped. Each weave loads the
 * request's jumplet jar and its dependent jars in a fresh class loader, and sets up the engine
 * from the request's context and arguments. It then runs the engine's enabled phases over a
 * freshly reset AST adjustment of the source folder and saves the result. During a weave, a
 * root-logger appender records each message with its Ant level, and callers fetch these through
 * the two log getters. The public methods and main's stop check all synchronize on the weaver, so
 * weaves never overlap and the stop check never interrupts one.
 */
package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import com.bralatro.jal.EclipseRuntime;
import com.bralatro.jal.astpointcutimpl.ASTAdjustment;
import com.bralatro.jal.astsrcdom.ProjectHelper;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jumpdesktop.platform.internal.base.IJumpEnvironmentConstants;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.JumpletArgs;
import com.bralatro.jumpdesktop.platform.sdk.JumpContext;
import com.bralatro.jumpdesktop.platform.sdk.jumplets.AbstractAspectEngine;
import com.bralatro.jumpdesktop.platform.sdk.jumplets.IAspectEngine;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.tools.ant.Project;

/**
 * The jumpWeaver server: runs the aspect engine of a source jumplet on a jump's sources for the
 * jumplets Ant runs in another JVM, which reach it as the item "jumpWeaver". It ends once no
 * request came for its timeout.
 *
 * <pre>java -cp &lt;class path&gt; com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave.JumpWeaver [port] [timeout seconds]</pre>
 */
public class JumpWeaver {

    /**
     * Only ever touched from code holding the weaver's lock; main reads isStopped under that same
     * lock.
     */
    private final JumpServerController controller = new JumpServerController();

    /**
     * Rendered messages of the current or last weave, index-aligned with logLevels; weave clears
     * both lists before recording.
     */
    private final List<String> logMessages = new ArrayList<String>();

    private final List<Integer> logLevels = new ArrayList<Integer>();

    /**
     * Passes the idle timeout in milliseconds to the controller; main converts the seconds it was
     * given before calling this.
     */
    public JumpWeaver(long timeoutMillis) {
        controller.stop(timeoutMillis);
    }

    /**
     * Weaves the request's source folder with its jumplet's aspect engine and saves it; returns the
     * jump properties of the request's context, as the engine left them.
     */
    public synchronized Map<String, String> weave(WeaveRequest request) throws Exception {
        // Pinged both on entry and again in the finally block, so the controller is told of
        // activity when a weave starts and when it ends, whether it succeeded or failed.
        controller.ping();
        logMessages.clear();
        logLevels.clear();
        // Appends to both lists in one step, so each message and its level always share an index.
        AppenderSkeleton recorder = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logMessages.add(event.getRenderedMessage());
                logLevels.add(antLevel(event.getLevel()));
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getRootLogger().addAppender(recorder);
        List<URL> jars = new ArrayList<URL>();
        // The jumplet's own jar comes first in the loader's URL list, ahead of its dependent jars.
        // The server's class loader is the parent, so SDK types such as IAspectEngine resolve to
        // the same classes on both sides of the cast.
        jars.add(new File(request.getJarPath()).toURI().toURL());
        for (String jar : split(request.getJumpletDependentJars()))
            jars.add(new File(jar).toURI().toURL());
        URLClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
        try {
            IAspectEngine engine = (IAspectEngine) loader.loadClass(request.getAspectEngineClass())
                    .getDeclaredConstructor().newInstance();
            JumpContext context = (JumpContext) request.getJumpContext();
            // Only engines extending AbstractAspectEngine receive the context and the arguments.
            // Any other IAspectEngine runs without them, but its phases are still gated by the
            // context.
            if (engine instanceof AbstractAspectEngine) {
                ((AbstractAspectEngine) engine).setJumpContext(context);
                for (Map.Entry<String, String> arg : request.getArguments().entrySet())
                    ((AbstractAspectEngine) engine).addArgs(arg.getKey(), new JumpletArgs(arg.getKey(), arg.getValue()));
            }
            // Both singletons are reset before getInstance, so a weave never reuses the AST or
            // project state left by the previous request.
            ASTAdjustment.resetInstance();
            ProjectHelper.resetInstance();
            IAdjustment adjustment = ASTAdjustment.getInstance(request.getSrcDir());
            ProjectHelper.getInstance().refresh();
            ProjectHelper.getInstance().addToClasspath(split(request.getJ2meLibs()));
            // Each phase runs only if the context enables it, always in the order pre, main, post.
            // The adjustment is saved once, after all of them.
            if (context.shouldInvokePreExecute())
                engine.preExecute(adjustment);
            if (context.shouldInvokeExecute())
                engine.execute(adjustment);
            if (context.shouldInvokePostExecute())
                engine.postExecute(adjustment);
            adjustment.saveAll();
            return context.getJumpProperties();
        } catch (Exception e) {
            AbstractAspectEngine.error("Weaving failed: " + e, e);
            throw e;
        } finally {
            // Removing the appender here stops later log output from being recorded as this
            // weave's messages. Closing the loader releases the jumplet jars once the weave is
            // finished.
            Logger.getRootLogger().removeAppender(recorder);
            loader.close();
            controller.ping();
        }
    }

    /** The log messages of the last weave. */
    public synchronized List<String> getLogMessages() {
        controller.ping();
        return new ArrayList<String>(logMessages);
    }

    /** The Ant MSG_* levels of the last weave's log messages, paired by index. */
    public synchronized List<Integer> getLogLevels() {
        controller.ping();
        return new ArrayList<Integer>(logLevels);
    }

    /**
     * Maps by threshold from the highest level down. For example, FATAL and ERROR both become
     * MSG_ERR, WARN becomes MSG_WARN, INFO becomes MSG_INFO, and DEBUG or lower becomes MSG_DEBUG.
     */
    private static Integer antLevel(Level level) {
        if (level.isGreaterOrEqual(Level.ERROR))
            return Project.MSG_ERR;
        if (level.isGreaterOrEqual(Level.WARN))
            return Project.MSG_WARN;
        if (level.isGreaterOrEqual(Level.INFO))
            return Project.MSG_INFO;
        return Project.MSG_DEBUG;
    }

    /**
     * A null or blank list gives no entries. Otherwise the list is split on the platform path
     * separator, so "a.jar:b.jar" on Unix gives two paths.
     */
    private static String[] split(String paths) {
        return paths == null || paths.trim().length() == 0 ? new String[0] : paths.split(File.pathSeparator);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : IJumpEnvironmentConstants.CORE_PREF_DEFAULT_JUMP_WEAVER_PORT;
        // The timeout argument is in seconds; for example, 60 becomes 60000 ms at construction.
        long timeout = args.length > 1 ? Long.parseLong(args[1])
                : IJumpEnvironmentConstants.CORE_PREF_DEFAULT_JUMP_WEAVER_TIMEOUT;
        EclipseRuntime.start();
        JumpWeaver weaver = new JumpWeaver(timeout * 1000);
        gnu.cajo.invoke.Remote.bind(weaver, "jumpWeaver", port);
        System.out.println("jumpWeaver listening on 127.0.0.1:" + port);
        // Polls every 200 ms. Holding the weaver's lock means a stop can only be seen between
        // requests, never in the middle of a weave.
        while (true) {
            Thread.sleep(200);
            synchronized (weaver) {
                if (weaver.controller.isStopped())
                    break;
            }
        }
        EclipseRuntime.stop();
        // The explicit exit ends the JVM even if the remote-binding threads are still alive.
        System.exit(0);
    }
}
