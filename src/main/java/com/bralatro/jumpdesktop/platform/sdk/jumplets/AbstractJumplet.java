package com.bralatro.jumpdesktop.platform.sdk.jumplets;

import com.bralatro.jumpdesktop.platform.internal.base.TiraAbstractAntTask;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.IJumplet;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.IJumpletDependency;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.JumpletArgs;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.JumpletDependency;
import com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave.WeaveRequest;
import com.bralatro.jumpdesktop.platform.internal.base.util.JumpContextUtil;
import com.bralatro.jumpdesktop.platform.sdk.IJumpContext;
import com.bralatro.jumpdesktop.platform.sdk.IResourceContext;
import com.bralatro.jumpdesktop.platform.sdk.ISourceContext;
import com.bralatro.jumpdesktop.platform.sdk.JumpContext;
import com.bralatro.jumpdesktop.platform.sdk.exceptions.JumpProcessException;

import gnu.cajo.invoke.Remote;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.FileSet;

/**
 * 
 * A Jumplet represents a unit of directed engineering. A typical use case would
 * be to create a Jumplet that would apply a new source or resource to a
 * Jump Source.
 * 
 * The main components of a Jumplet implementation are:
 * 
 * 1) A JumpletArgs 2) A list of JumpletDependencies 3) The jump file format
 * (*.jmp)
 * 
 */

public abstract class AbstractJumplet
    extends
    TiraAbstractAntTask
    implements
    IJumplet
{
    /**
     * Indicates whether or not this build should be executed
     */
    private boolean doIt = false;

    /**
     * Descriptive Id for this Jumplet e.g. "caching"
     */
    protected String jumpletId = null;

    /**
     * Descriptive name for the Jumplet.
     */
    protected String jumpletName = null;

    /**
     * The type of the Jumplet. JumpletType
     */
    private JumpletType jumpletType = null;

    /**
     * Arguments for this Jumplet
     */
    private HashMap<String, IJumpletArgs> args = new HashMap<String, IJumpletArgs>();

    /**
     * Dependencies for this Jumplet
     */
    private HashMap<String, IJumpletDependency> deps =
        new HashMap<String, IJumpletDependency>();

    /** The default line to print out for visual separation in logging */
    public static final String LINE = "------------------------------------------------------------";

    /**
     * Path to the Jumplet library jar.
     */
    private File jumpletJarPath;

    /** The classname of the Jumplet */
    private String jumpletClassName;

    /** The classname of the aspect engine */
    private String aspectEngineClass;

    /**
     * The parent directory of this jumplet
     */
    private File jumpletDirectory;

    /** The J2ME libs of this jumplet */
    private String jumpletJ2MELibs;

    /** The libs this jumplet depends on */
    private String jumpletDependentLibs;

    /** If the Jumplet is using copy/src this will be true */
    private boolean sendWeaverRefresh;

    /**
     * Intentionally empty and final, so subclasses cannot hook Ant's init phase.
     */
    @Override
    public final void init() throws BuildException {
    }

    /**
     * Add an argument to the list of Jumplet arguments
     * 
     * @param arg
     *            JumpletArgs to add
     */
    public final void addConfiguredArg(JumpletArgs arg) {
        // Arguments are keyed by name; a later argument with the same name replaces the earlier
        // one.
        args.put(arg.getName(), arg);
    }

    /**
     * Replaces the whole map, so arguments added earlier through addConfiguredArg are dropped.
     */
    public void setArgs(HashMap<String, IJumpletArgs> args) {
        this.args = args;
    }

    /**
     * Add a dependency to the list of Jumplet dependencies
     * 
     * @param dep
     *            JumpletDependency to add
     */
    public final void addConfiguredDep(JumpletDependency dep) {
        // Keyed by the dependency's Jumplet id, so two dependencies on the same Jumplet keep only
        // the last.
        deps.put(dep.getJumpletId(), dep);
    }

    public void setDeps(HashMap<String, IJumpletDependency> deps) {
        this.deps = deps;
    }

    public String getJumpletId() {
        return jumpletId;
    }

    public final void setJumpletJ2MELibs(String encodedLibs) {
        this.jumpletJ2MELibs = encodedLibs;
    }

    public final void setJumpletDependentLibs(String encodedLibs) {
        this.jumpletDependentLibs = encodedLibs;
    }

    public boolean isSendWeaverRefresh() {
        return sendWeaverRefresh;
    }

    public void setSendWeaverRefresh(boolean sendWeaverRefresh) {
        this.sendWeaverRefresh = sendWeaverRefresh;
    }

    /**
     * Checks a property arguments to ensure that it is non-empty and non-blank.
     * 
     * @param key
     *            The property arguments to check.
     */
    public boolean isNonEmptyArg(String key) {
        // Goes through getArgs, so a jump context property with this key is checked in place of
        // the local value.
        IJumpletArgs jumpletArg = getArgs(key);
        if (jumpletArg == null) {
            return false;
        } else {
            String arg = jumpletArg.getValue();
            if (arg == null || arg.trim().equals("")) {
                return false;
            }

            return true;
        }
    }

    /**
     * Checks a property arguments to ensure that is has a value of true.
     * 
     * @param key
     *            The property arguments to check.
     */
    public boolean getCheckBoxValue(String key) {
        // Throws NullPointerException when the argument or its value is missing; only the exact
        // lowercase "true" gives true.
        return getArgs(key).getValue()
            .equals("true");
    }

    /**
     * Get the name of this {@link IJumplet}
     * 
     * @return name
     */
    public String getJumpletName() {
        return jumpletName;
    }

    /**
     * Set whether or not the execution of this {@link IJumplet} happen during
     * processing
     * 
     * @param doIt
     */
    public void setDoIt(boolean doIt) {
        this.doIt = doIt;
    }

    /**
     * Set the name of the class that will execute the {@link IJumplet}
     * 
     * @param jumpletClassName
     *            the jumpletClassName to set
     */
    public void setJumpletClassName(String jumpletClassName) {
        this.jumpletClassName = jumpletClassName;
    }

    /**
     * Set the path of the jar file that will execute the {@link IJumplet}
     * 
     * @param jumpletJarPath
     *            the jumpletJarPath to set
     */
    public void setJumpletJarPath(File jumpletJarPath) {
        this.jumpletJarPath = jumpletJarPath;
    }

    /**
     * Indicates whether or not the execution of this {@link IJumplet} is
     * desired
     * 
     * @return doIt
     */
    public boolean isDoIt() {
        return doIt;
    }

    /**
     * Get the name of the class that will execute the Jumplet
     * 
     * @return the jumpletClassName
     */
    public String getJumpletClassName() {
        return jumpletClassName;
    }

    /**
     * Get the path of the jar file that will execute the Jumplet
     * 
     * @return the jumpletJarPath
     */
    public File getJumpletJarPath() {
        return jumpletJarPath;
    }

    public JumpletType getJumpletType() {
        return jumpletType;
    }

    /**
     * Get the directory for the jumplet
     * 
     * @return the jumpletDirectory
     */
    public File getJumpletDirectory() {
        return jumpletDirectory;
    }

    /**
     * Set the directory for the jumplet
     * 
     * @param jumpletDirectory
     *            the jumpletDirectory to set
     */
    public void setJumpletDirectory(File jumpletDirectory) {
        this.jumpletDirectory = jumpletDirectory;
    }

    public String getJumpletDependentLibs() {
        return jumpletDependentLibs;
    }

    public String getJumpletJ2MELibs() {
        return jumpletJ2MELibs;
    }

    /**
     * Get a {IJumpletArgs} object for the speicfied key
     * 
     * @param key
     *            lookup
     * 
     * @return property
     */
    public IJumpletArgs getArgs(String key) {
        // a value from the jump context takes precedence and is stored in the
        // local argument map
        if (getJumpContext() != null && getJumpContext().getJumpProperty(key) != null) {
            // Looks up the property a second time after the null check, and caches the result in
            // the local map so later lookups and getArgumentsAsMap see it.
            String value = getJumpContext().getJumpProperty(key);
            JumpletArgs arg = new JumpletArgs(key, value);
            args.put(key, arg);
            return arg;
        } else {
            return args.get(key);
        }
    }

    /**
     * Get the Jump Context from the parent Project
     * 
     * @return Jump Context
     */
    public IJumpContext getJumpContext() {
        // Returns null if the project has no "jump.context" reference; getArgs handles that, but
        // most other callers here cast or dereference it directly.
        return (IJumpContext) getProject().getReference("jump.context");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.tools.ant.Task#execute()
     */
    @Override
    public final void execute() throws BuildException {
        if (!isDoIt()) {
            return;
        }
        try {
            try {
                printArgs();
                internalValidateArgs();
                validateArgs();
                jumpletInit();
                doJumpletCopy();
                if (isSourceJumplet()) {
                    executeSourceJumplet();
                }
                jumpletExecute();
            }
            finally {
                jumpletCleanup();
            }
            serializeContext();
        }
        catch (BuildException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BuildException(e.getMessage(), e);
        }
    }

    /**
     * This method checks to make sure that all required arguments have been set
     * in the jmp build file
     */
    public final void internalValidateArgs() throws JumpProcessException {
        // getArgs can put into args while the loop runs; it only replaces existing keys here, so
        // the key set does not change and the iterator stays valid.
        for (Iterator<String> iterator = args.keySet()
            .iterator(); iterator.hasNext();) {
            String key = iterator.next();
            IJumpletArgs arg = getArgs(key);
            if (arg != null && arg.isRequired()) {
                if (!isNonEmptyArg(key)) {
                    // The first missing required argument stops validation, so only one is
                    // reported per run.
                    throw new JumpProcessException("Value for required argument '" + arg.getName() + "', was not provided.");
                }
            }
        }
    }

    /**
     * Streams the property arguments to the ant log file
     */
    public final void printArgs() {
        // Prints the local values, not the overrides from the jump context.
        Set<String> argKeys = args.keySet();
        info("args:");
        for (String key : argKeys) {
            info(args.get(key));
        }
    }

    /**
     * Set the descriptive id for the Jumplet
     * 
     * @param jumpletId
     *            the jumpletId to set
     */
    public void setJumpletId(String jumpletId) {
        this.jumpletId = jumpletId;
    }

    /**
     * Set the descriptive name for the Jumplet
     * 
     * @param jumpletName
     *            the jumpletName to set
     */
    public void setJumpletName(String jumpletName) {
        this.jumpletName = jumpletName;
    }

    /**
     * Set the name of the aspect engine class
     * 
     * @param aspectEngineClass
     *            The name of the class that implements the Aspect logic for
     *            this Jumplet
     */
    public void setAspectEngineClass(String aspectEngineClass) {
        this.aspectEngineClass = aspectEngineClass;
    }

    /**
     * Write the Jump Context from memory to disk
     */
    private void serializeContext() {
        debug("Serializing Jump Context");

        // The context is written as a file named "jump.context" in the jump root directory; an
        // IOException is only printed, not rethrown.
        File jumpContextObj = new File(getJumpContext().getJumpRootDir(), "jump.context");
        try {
            JumpContextUtil.serializeJumpContextToFile(getJumpContext(), jumpContextObj);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Is this a Jumplet for source code modifications
     * 
     * @return boolean
     */
    public final boolean isSourceJumplet() {
        // Equivalent to an instanceof SourceJumplet test; the cast result is never used.
        boolean returnVal = true;
        try {
            SourceJumplet jumplet = (SourceJumplet) this;
        }
        catch (ClassCastException e) {
            returnVal = false;
        }
        return returnVal;
    }

    /**
     * Weave changes to the Jump Source
     * 
     * @throws Exception
     */
    public final void executeSourceJumplet() throws Exception {

        // All three names must be set before any request is built; each missing one throws a
        // JumpProcessException with its own message.
        if (jumpletClassName == null) {
            throw new JumpProcessException("Must provide source Jumplet class name");
        }
        if (aspectEngineClass == null) {
            throw new JumpProcessException("Must provide aspect class name");
        }
        if (jumpletJarPath == null) {
            throw new JumpProcessException("Must provide source Jumplet jar");
        }

        // Throws ClassCastException if the jump context is not an ISourceContext.
        File srcDir = ((ISourceContext) getJumpContext()).getSourceCodeContextDir();

        /**
         * Pass the data as a serializable object to the jumpWeaver.
         */
        WeaveRequest weaveRequest = new WeaveRequest(srcDir.getAbsolutePath(),
                                                     jumpletJarPath.getAbsolutePath(),
                                                     jumpletClassName, aspectEngineClass,
                                                     jumpletDependentLibs, jumpletJ2MELibs,
                                                     getArgumentsAsMap(),
                                                     getJumpContext(), sendWeaverRefresh);

        // Send the weave request to the local jumpWeaver.
        handleCajoProtocol(weaveRequest);
    }

    /**
     * Sends a weave request to the jumpWeaver through cajo and forwards its
     * log messages to this task's log.
     * 
     * @param weaveRequest
     *            A request to perform a weaving in the jumpWeaver during the
     *            weave phase of the cajo protocol.
     * @throws Exception
     *             if the communication or the weaving fails.
     */
    private final void handleCajoProtocol(WeaveRequest weaveRequest) throws Exception {

        // Throws NumberFormatException if the port property is missing or not a number.
        int port = Integer.parseInt(getProject().getProperty("jumpdesktop.jumpWeaverPort"));
        // The weaver is always looked up on localhost under the name "jumpWeaver".
        Object object =
            gnu.cajo.invoke.Remote.getItem("//localhost:" + port + "/jumpWeaver");

        try {

            // Ask the weaver to weave and apply the jump properties it
            // returns to the jump context.
            Map<String, String> jumpProperties =
                (Map<String, String>) gnu.cajo.invoke.Remote.invoke(object,
                                                                    "weave",
                                                                    weaveRequest);
            ((JumpContext) weaveRequest.getJumpContext()).setJumpProperties(jumpProperties);

        }
        finally {
            // Runs even if the weave fails, so the weaver's log reaches this task's log before the
            // exception propagates; errors fetching the log are only printed, so they never hide
            // the weave exception.
            try {
                // Transfer any log messages from the weaver.
                List<String> msgs =
                    (List<String>) Remote.invoke(object,
                                                 "getLogMessages",
                                                 null);
                List<Integer> levels =
                    (List<Integer>) Remote.invoke(object,
                                                  "getLogLevels",
                                                  null);

                // Messages and levels are paired by index; any extra entries in the longer list
                // are dropped.
                for (int i = 0; i < msgs.size()
                    && i < levels.size(); i++) {
                    log(msgs.get(i), levels.get(i));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generate a Map of Jumplet arguments for use outside of this jvm
     * 
     * @return Map
     */
    private final Map<String, String> getArgumentsAsMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : args.keySet()) {
            // Uses the local values only, and throws NullPointerException on an argument whose
            // value holder is null; a null value is kept as null.
            map.put(key, args.get(key).getValue());
        }
        return map;
    }

    /**
     * Use this to acces Jumplet arguments
     * 
     * @return Map
     */
    protected final Map<String, IJumpletArgs> getArgumentsMap() {
        return args;
    }

    /**
     * For Jumpets with copy resources
     */
    public final void doJumpletCopy() throws JumpProcessException {
        debug("Copying contents of Jumplet copy directory");

        // copy directly into jump/source directory
        File copySrcDir = new File(getJumpletDirectory(), "copy/src");
        // Source files are merged into the source context only when copy/src exists under the
        // Jumplet directory.
        if (copySrcDir.exists()) {
            // create a file set to grab all sub-folders & files
            FileSet fileSet = new FileSet();
            fileSet.setDir(copySrcDir);
            fileSet = updateSourceCopyFileSet(fileSet);

            // Request a weaver refresh only if there are files to copy
            DirectoryScanner dirScan = fileSet.getDirectoryScanner(getProject());
            // A refresh is requested only when the filtered set matches at least one file, so the
            // file set must be updated before scanning.
            sendWeaverRefresh = (dirScan.getIncludedFilesCount() > 0);

            try {
                // The empty string is passed as the package name for both the base and the copy
                // package, so both are rooted at their directories.
                com.bralatro.javasource.entities.Package baseCopyPackage =
                    new com.bralatro.javasource.entities.Package(null, ((ISourceContext) getJumpContext()).getSourceCodeContextDir()
                        .getAbsolutePath(), "");
                com.bralatro.javasource.entities.Package mergeCopyPackage =
                    new com.bralatro.javasource.entities.Package(null, copySrcDir.getAbsolutePath(), "");

                // Merges the whole copy/src tree into the source directory; an IOException is
                // logged and copying continues with resources.
                baseCopyPackage.merge(mergeCopyPackage);

            }
            catch (IOException e) {
                e.printStackTrace();
                error(e.getMessage());
            }

        }

        // copy directly into jump/resource directory
        File copyResDir = new File(getJumpletDirectory(), "copy/resources");
        FileSet fileSet = new FileSet();
        fileSet.setDir(copyResDir);
        fileSet = updateResourceCopyFileSet(fileSet);
        // The resource set is built before the existence check but used only when copy/resources
        // exists.
        if (copyResDir.exists()) {

            // The third argument is passed as true to copyDirectory.
            copyDirectory(((IResourceContext) getJumpContext()).getResourceContextDir(),
                          fileSet,
                          true);
        }
    }

    /**
     * Add file extensions to the copy source directory
     * 
     * @param fileSet
     *            filtered set of files to copy
     * @return updated fileSet
     */
    protected FileSet updateSourceCopyFileSet(FileSet fileSet) {
        // default is java files
        fileSet.setIncludes("**/*.java");

        return fileSet;
    }

    /**
     * Add file extensions to the copy resource directory
     * 
     * @param fileSet
     *            filtered set of files to copy
     * @return updated fileSet
     */
    protected FileSet updateResourceCopyFileSet(FileSet fileSet) {
        // default is everything
        fileSet.setIncludes("**/*.*");

        return fileSet;
    }

    public final void printJumpProperty() {
        // Throws ClassCastException if the context is not a JumpContext, and NullPointerException
        // if no context is set.
        JumpContext jc = (JumpContext) getProject().getReference("jump.context");

        Iterator it = jc.getJumpProperties()
            .keySet()
            .iterator();
        Map<String, String> jp = jc.getJumpProperties();

        while (it.hasNext()) {
            String keyValue = (String) it.next();
            info(keyValue + "= " + jp.get(keyValue));
        }
    }

    public final void printJumpPropertyKeys() {
        JumpContext jc = (JumpContext) getProject().getReference("jump.context");

        Iterator it = jc.getJumpProperties()
            .keySet()
            .iterator();

        while (it.hasNext()) {
            String keyValue = (String) it.next();
            info(keyValue);
        }
    }
}
