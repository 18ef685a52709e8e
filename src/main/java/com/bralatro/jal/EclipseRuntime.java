package com.bralatro.jal;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarFile;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;

/**
 * Starts the Eclipse runtime JAL needs (Equinox with the resources and JDT bundles from the
 * class path, and this project's bundle com.bralatro.common.jal) once per JVM, and stops it.
 */
public class EclipseRuntime {

    /** Bundles in the order they are installed; the libraries among them are not started. */
    private static final String[] BUNDLES = { "org.osgi.util.function", "org.osgi.util.promise",
            "org.osgi.service.component", "org.apache.felix.scr", "org.eclipse.equinox.common",
            "org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.osgi.service.prefs",
            "org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", "org.eclipse.equinox.app",
            "org.eclipse.core.runtime", "com.sun.jna", "com.sun.jna.platform", "org.eclipse.core.filesystem",
            "org.eclipse.core.expressions", "org.eclipse.core.resources", "org.eclipse.core.commands",
            "org.eclipse.text", "org.eclipse.jdt.core" };

    /**
     * Bundles named here are installed but never started. A name must match its BUNDLES entry
     * exactly, or that bundle is started.
     */
    private static final List<String> LIBRARIES = Arrays.asList("org.osgi.util.function",
            "org.osgi.util.promise", "org.osgi.service.component", "org.osgi.service.prefs", "com.sun.jna",
            "com.sun.jna.platform");

    /**
     * Assigned only once start has fully succeeded. A start that throws leaves it null, so start
     * may be called again.
     */
    private static Framework framework;

    /**
     * Volatile because BundleFinder reads it without the class lock. It is set right after init,
     * so bundle lookups already work while bundles start.
     */
    private static volatile BundleContext systemContext;

    private EclipseRuntime() {
    }

    /**
     * Starts the runtime with a new workspace in a temporary folder; does nothing when it runs.
     */
    public static synchronized void start() throws Exception {
        // A second call while the runtime runs does nothing.
        if (framework != null)
            return;
        // Each start gets a fresh temporary area, so no workspace or configuration state carries
        // over from an earlier run.
        File area = Files.createTempDirectory("jal-runtime").toFile();
        Map<String, String> props = new HashMap<String, String>();
        props.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
        props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
        props.put("osgi.user.area", new File(area, "user").toURI().toString());
        props.put("osgi.install.area", new File(area, "install").toURI().toString());
        // Discards any cached framework state in the configuration area at launch.
        props.put("osgi.clean", "true");
        // With parentClassloader fwk, boot delegation goes to the loader that loaded the
        // framework, which is the class path. Bundle code and caller code then share one copy of
        // each class, which is why BundleFinder is needed.
        props.put("org.osgi.framework.bootdelegation", "*");
        props.put("osgi.parentClassloader", "fwk");
        props.put("osgi.compatibility.bootdelegation", "true");
        Framework fw = new EquinoxFactory().newFramework(props);
        // init gives a system bundle context to install into without starting anything yet.
        fw.init();
        systemContext = fw.getBundleContext();

        Map<String, String> jars = new HashMap<String, String>();
        // Maps each class-path jar's bundle symbolic name to its path. Entries that are not jars,
        // such as class folders, are skipped.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.endsWith(".jar"))
                continue;
            try (JarFile jar = new JarFile(entry)) {
                // A jar without a manifest, or without a symbolic name, is not a bundle and is
                // ignored.
                String name = jar.getManifest() == null ? null
                        : jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
                if (name != null)
                    jars.put(name.split(";")[0].trim(), entry);
            }
        }
        List<Bundle> toStart = new ArrayList<Bundle>();
        for (String name : BUNDLES) {
            String jar = jars.get(name);
            // Every listed bundle is required; one missing jar aborts the start before the
            // framework runs.
            if (jar == null)
                throw new IllegalStateException("Bundle not on the class path: " + name);
            // reference: makes Equinox use the jar in place. The location string must keep the
            // form BundleFinder rebuilds: "reference:" plus the File URI.
            Bundle bundle = systemContext.installBundle("reference:" + new File(jar).toURI());
            if (!LIBRARIES.contains(name))
                toStart.add(bundle);
        }
        // The bundle holding ASTPlugin is installed from its code source, jar or folder, and is
        // started after all the others.
        toStart.add(systemContext.installBundle("reference:" + codeSource(ASTPlugin.class)));
        // Bundles are started only once the framework is active, and in BUNDLES order.
        fw.start();
        for (Bundle bundle : toStart)
            bundle.start();
        // As jdt.launching would in the IDE: the running JRE is the classpath variable JRE_LIB,
        // so a folder's .classpath can name it on any machine.
        JavaCore.setClasspathVariable("JRE_LIB", new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null);
        // Assigned last, so a start that threw leaves the runtime marked as not running.
        framework = fw;
    }

    /**
     * Saves the workspace and stops the framework.
     */
    public static synchronized void stop() throws Exception {
        // Stopping without a running framework does nothing.
        if (framework == null)
            return;
        // The framework is stopped even if saving fails; the save exception still propagates.
        try {
            ResourcesPlugin.getWorkspace().save(true, null);
        } finally {
            framework.stop();
            // Waits up to 30 s. The result is not checked, so stop may return before the framework
            // is fully down.
            framework.waitForStop(30000);
            framework = null;
            // Cleared so that BundleFinder answers empty after stop.
            systemContext = null;
        }
    }

    /**
     * Normalises the code source URL through File, so it compares equal to the install locations
     * built from File.toURI, e.g. file:/opt/lib/x.jar.
     */
    private static String codeSource(Class<?> cls) throws Exception {
        URL location = cls.getProtectionDomain().getCodeSource().getLocation();
        return new File(location.toURI()).toURI().toString();
    }

    /**
     * Maps a class loaded from the class path to the installed bundle whose location is its code
     * source, so FrameworkUtil.getBundle answers under boot delegation.
     */
    public static class BundleFinder implements FrameworkUtilHelper {
        /**
         * Returns empty before start, after stop, and for classes without a code source, such as
         * JDK classes.
         */
        @Override
        public Optional<Bundle> getBundle(Class<?> classFromBundle) {
            // A local copy, so a concurrent stop cannot null the context mid-loop.
            BundleContext context = systemContext;
            if (context == null || classFromBundle.getProtectionDomain().getCodeSource() == null)
                return Optional.empty();
            try {
                String location = "reference:" + codeSource(classFromBundle);
                // Linear scan over every installed bundle on each call.
                for (Bundle bundle : context.getBundles())
                    if (location.equals(bundle.getLocation()))
                        return Optional.of(bundle);
            } catch (Exception e) {
                // not a file on the class path
            }
            return Optional.empty();
        }
    }
}
