/*
 * Checks the jump-desktop platform piece by piece: jumplet copying, jump-context files, jad files
 * checked against a manifest and rule document, typed transformation properties, status reporting,
 * the results cache, event dispatch, emulator variables and file, string and Ant helpers. Every
 * file a test needs is written below a TemporaryFolder that is fresh for each test, so absolute
 * checks such as an empty root after cleanCache hold. Ant objects are built on a bare initialized
 * Project. Java reflection proxies implement the listener and reference-build interfaces directly,
 * so no real implementations are needed.
 */
package com.bralatro.jumpdesktop.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bralatro.jumpdesktop.platform.internal.base.IReferenceBuild;
import com.bralatro.jumpdesktop.platform.internal.base.JadFileSerializable;
import com.bralatro.jumpdesktop.platform.internal.base.JumpExecutionData;
import com.bralatro.jumpdesktop.platform.internal.base.JumpStatusMonitor;
import com.bralatro.jumpdesktop.platform.internal.base.JumpletExecutionResultsManager;
import com.bralatro.jumpdesktop.platform.internal.base.TiraAbstractAntTask;
import com.bralatro.jumpdesktop.platform.internal.base.TransformationProperties;
import com.bralatro.jumpdesktop.platform.internal.base.devices.Device;
import com.bralatro.jumpdesktop.platform.internal.base.devices.ReferenceDevice;
import com.bralatro.jumpdesktop.platform.internal.base.emulation.ITargetEmulatorProperties;
import com.bralatro.jumpdesktop.platform.internal.base.events.IJumpEvent;
import com.bralatro.jumpdesktop.platform.internal.base.events.IJumpEventListener;
import com.bralatro.jumpdesktop.platform.internal.base.events.JumpEvent;
import com.bralatro.jumpdesktop.platform.internal.base.events.JumpEventManager;
import com.bralatro.jumpdesktop.platform.internal.base.model.Argument;
import com.bralatro.jumpdesktop.platform.internal.base.util.FileIgnoreListManager;
import com.bralatro.jumpdesktop.platform.internal.base.util.FileUtil;
import com.bralatro.jumpdesktop.platform.internal.base.util.JumpContextUtil;
import com.bralatro.jumpdesktop.platform.internal.base.util.ListUtil;
import com.bralatro.jumpdesktop.platform.internal.base.util.MoreStringUtils;
import com.bralatro.jumpdesktop.platform.internal.base.util.Util;
import com.bralatro.jumpdesktop.platform.sdk.IJadFile;
import com.bralatro.jumpdesktop.platform.sdk.JadFile;
import com.bralatro.jumpdesktop.platform.sdk.JumpContext;
import com.bralatro.jumpdesktop.platform.sdk.jumplets.SourceJumplet;
import com.solviza.coreserv.fileutil.JadManifestException;
import com.solviza.coreserv.fileutil.ManifestFile;
import com.solviza.coreserv.fileutil.xml.value.JadManifestConfigDocument;
import com.solviza.jump.doc.config.xml.Attribute;

/** The platform: jumps and their context, jad files, transformation properties, results, events and emulators. */
public class PlatformTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File write(String path, String text) throws IOException {
        // Creates any missing parent directories, then writes the text as UTF-8 and returns the
        // file, so tests can lay out nested trees in one call.
        File file = new File(temp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        // Reads as UTF-8 to match write.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A source jumplet with nothing of its own to do. */
    public static class CopyJumplet extends SourceJumplet {
        public void jumpletInit() {
        }

        public void jumpletExecute() {
        }

        public void jumpletCleanup() {
        }

        public void validateArgs() {
        }
    }

    @Test
    public void copiesTheJumpletSourcesAndResourcesIntoTheJump() throws Exception {
        // The jumplet tree has src and resources folders. The jump already holds p/A.java, and its
        // resource directory does not exist yet.
        write("jumplet/copy/src/q/Added.java", "package q; class Added { }");
        write("jumplet/copy/resources/img/logo.txt", "logo");
        write("jump/src/p/A.java", "package p; class A { }");
        JumpContext context = new JumpContext(new HashMap<String, String>());
        context.setSourceCodeContextDir(new File(temp.getRoot(), "jump/src"));
        context.setResourceContextDir(new File(temp.getRoot(), "jump/res"));
        Project project = new Project();
        project.init();
        // The jump context is handed to the jumplet through the project reference named
        // jump.context, so the project must be set before the copy.
        project.addReference("jump.context", context);
        CopyJumplet jumplet = new CopyJumplet();
        jumplet.setProject(project);
        jumplet.setJumpletDirectory(new File(temp.getRoot(), "jumplet"));

        jumplet.doJumpletCopy();

        // The jumplet's sources are added next to the existing jump sources, and the existing file
        // is kept.
        assertTrue(new File(temp.getRoot(), "jump/src/q/Added.java").isFile());
        assertTrue(new File(temp.getRoot(), "jump/src/p/A.java").isFile());
        // Resources are copied into the resource directory, keeping their relative paths.
        assertEquals("logo", read(new File(temp.getRoot(), "jump/res/img/logo.txt")));
        // The copy also sets the weaver-refresh flag.
        assertTrue(jumplet.isSendWeaverRefresh());
    }

    @Test
    public void writesAJumpContextToAFileAndReadsItBack() throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("app.name", "Game");
        JumpContext context = new JumpContext(properties);
        context.setJumpId("jump-1");
        File file = new File(temp.getRoot(), "jump.context");
        // A round trip through the file keeps both the jump id and the property map.
        JumpContextUtil.serializeJumpContextToFile(context, file);
        JumpContext back = (JumpContext) JumpContextUtil.deserializeJumpContextFromFile(file);
        assertEquals("jump-1", back.getJumpId());
        assertEquals("Game", back.getJumpProperty("app.name"));
    }

    @Test
    public void editsWritesAndChecksJadFiles() throws Exception {
        File jadPath = new File(temp.getRoot(), "out/game.jad");
        IJadFile jad = JadFile.createEmptyJadFile(jadPath);
        jad.addEntry("MIDlet-Name", "Game");
        jad.addEntry("MIDlet-1", "Game, /icon.png, p.GameMidlet");
        jad.addEntry("MIDlet-Vendor", "Acme");
        // The parent directory is created before the write.
        jadPath.getParentFile().mkdirs();
        jad.write(jadPath.getPath());
        IJadFile opened = JadFile.openJadFile(jadPath);
        assertEquals("Game", opened.getValue("MIDlet-Name"));
        // getJadDir gives the directory that contains the given jad path.
        assertEquals(jadPath.getParent(), opened.getJadDir(jadPath.getPath()));
        Set midlets = new HashSet();
        // getMidlets fills the given set; the single MIDlet-1 entry gives one midlet.
        opened.getMidlets(midlets);
        assertEquals(1, midlets.size());

        // The rules make name and version mandatory in both files and synchronized. The vendor has
        // a forced jad value and a maximum length of 20, and the jad must also carry the extra
        // line "# built".
        JadManifestConfigDocument rules = JadManifestConfigDocument.Factory.parse(
                "<jadManifestConfig xmlns='urn:jump:jad-manifest-config'><entries>"
                        + "<entry key='MIDlet-Name' inJad='mandatory' inManifest='mandatory' syncronized='true'/>"
                        + "<entry key='MIDlet-Version' inJad='mandatory' inManifest='mandatory' syncronized='true'/>"
                        + "<entry key='MIDlet-Vendor' forcedJadValue='Acme Ltd' maximumValueLength='20'/>"
                        + "</entries><extraLines><line inJad='mandatory' value='# built'/></extraLines></jadManifestConfig>");
        // The manifest carries MIDlet-Version 1.1, which the jad lacks, so the first check has
        // something to report.
        File manifestFile = write("MANIFEST.MF", "Manifest-Version: 1.0\nMIDlet-Name: Game\nMIDlet-Version: 1.1\n");
        ManifestFile manifest = new ManifestFile(manifestFile.getPath());
        JadFileSerializable checked = new JadFileSerializable(jadPath.getPath());
        // Spaces around the colon are tolerated when an entry is read.
        assertEquals("Game", new JadFileSerializable(write("spaced.jad", "MIDlet-Name : Game\n").getPath()).getValue("MIDlet-Name"));
        try {
            // The missing synchronized version is reported as a JadManifestException that holds an
            // ordered list of single-entry maps, one naming the jad-file side and one the plain
            // key.
            checked.checkWithManifest(manifest, new JadManifestConfigDocument[] {rules});
            fail("no JadManifestException");
        } catch (JadManifestException e) {
            assertEquals(Arrays.asList(Collections.singletonMap("1", "MIDlet-Version (Jad File)"),
                    Collections.singletonMap("5", "MIDlet-Version")), e.getErrors());
        }
        // missingEntries lists the version under "mandatory" with an empty value.
        assertEquals(Collections.singletonMap("MIDlet-Version", ""), checked.missingEntries(rules, "mandatory"));
        // Synchronizing against the reference manifest copies the version into the jad, so the
        // second check below must pass without an exception.
        checked.syncronizeWithManifest(manifest, rules, JadFileSerializable.REFERENCE_MANIFEST);
        checked.checkWithManifest(manifest, new JadManifestConfigDocument[] {rules});
        File out = new File(temp.getRoot(), "ordered.jad");
        // Writing with the rules puts entries in rule order, applies the forced vendor value, ends
        // lines with CRLF and adds the extra line last.
        checked.write(out.getPath(), new JadManifestConfigDocument[] {rules});
        assertTrue(read(out), read(out).startsWith("MIDlet-Name: Game\r\nMIDlet-Version: 1.1\r\nMIDlet-Vendor: Acme Ltd\r\n"));
        assertTrue(read(out).endsWith("# built\r\n"));
    }

    @Test
    public void readsTypedTransformationProperties() throws Exception {
        File xml = write("props.xml", "<properties>"
                + "<property name='screen.width' type='range' value='240' description='Width'/>"
                + "<property name='has.camera' type='boolean' value='true' description='Camera'/>"
                + "<property name='vendor' type='list' value='Acme' description='Vendor'/></properties>");
        // Each property's type attribute decides its value object: range gives Integer, boolean
        // gives Boolean and list gives String. An unknown name gives null.
        TransformationProperties properties = new TransformationProperties(xml);
        assertEquals(240, properties.getProperty("screen.width").getIntegerValue());
        assertEquals(Integer.valueOf(240), properties.getProperty("screen.width").getValueAsObject());
        assertEquals(Boolean.TRUE, properties.getProperty("has.camera").getValueAsObject());
        assertEquals("Acme", properties.getProperty("vendor").getValueAsObject());
        assertEquals("Width", properties.getProperty("screen.width").getDescription());
        assertEquals(null, properties.getProperty("missing"));
    }

    @Test
    public void reportsJumpletStatusAndExecutionData() {
        JumpStatusMonitor monitor = new JumpStatusMonitor("Game", "ref", "target");
        // A null throwable counts as success; the non-null one on the next line counts j2 as
        // failed and lists it by id.
        monitor.reportJumpletStatus("j1", "First", 10, null);
        monitor.reportJumpletStatus("j2", "Second", 20, new RuntimeException("broken"));
        JumpExecutionData data = monitor.getJumpExecutionData();
        assertEquals(2, data.getTotalJumplets());
        assertEquals(1, data.getTotalSuccess());
        assertEquals("j2", data.getFailedJumplets().get(0).getId());
        assertEquals("Game", data.getAppName());
    }

    @Test
    public void cachesJumpletResultsUntilTheyAreOutOfDate() throws Exception {
        JumpletExecutionResultsManager results = new JumpletExecutionResultsManager(temp.getRoot());
        // The cache location is derived from package, jumplet, device, build and version; results
        // count as valid only while that directory exists.
        String location = results.getResultsCacheLocation("pkg", "jumplet", "device", "build", "1.0");
        assertFalse(results.isJumpletResultsValid("pkg", "jumplet", "device", "build", "1.0"));
        new File(location).mkdirs();
        assertTrue(results.isJumpletResultsValid("pkg", "jumplet", "device", "build", "1.0"));
        assertFalse(results.isJumpletModifiedSinceLastExecution("pkg", "jumplet", "device", "build", "1.0"));
        // Invalidating by package and jumplet alone is enough to make the five-part lookup report
        // invalid results.
        results.setJumpletResultsOutOfDate("pkg", "jumplet");
        assertFalse(results.isJumpletResultsValid("pkg", "jumplet", "device", "build", "1.0"));
        new File(location).mkdirs();
        // Invalidating with all five parts deletes the cache directory itself.
        results.setJumpletResultsOutOfDate("pkg", "jumplet", "device", "build", "1.0");
        assertFalse(new File(location).exists());
        // Control files sit directly in the results root.
        assertEquals(temp.getRoot(), results.getControlFile("pkg", "jumplet", "device").getParentFile());
        new File(location).mkdirs();
        // cleanCache leaves the root empty, which the fresh temporary folder makes checkable.
        results.cleanCache();
        assertEquals(0, temp.getRoot().list().length);
    }

    @Test
    public void dispatchesEventsToListeners() {
        final List<String> seen = new ArrayList<String>();
        IJumpEventListener listener = (IJumpEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IJumpEventListener.class}, (proxy, method, args) -> {
                    // equals is answered by identity so the manager can detect the duplicate add
                    // and find the listener to remove. Every other call returns null.
                    if (method.getName().equals("equals"))
                        return proxy == args[0];
                    // Only calls whose first argument is an event are recorded, as method name and
                    // event source, in call order.
                    if (args != null && args[0] instanceof IJumpEvent)
                        seen.add(method.getName() + ":" + ((JumpEvent) args[0]).getSource());
                    return null;
                });
        JumpEventManager events = new JumpEventManager(null, false);
        assertTrue(events.addJumpEventListener(listener));
        // Adding the same listener again is refused.
        assertFalse(events.addJumpEventListener(listener));
        events.jumpStrated(new JumpEvent("a"));
        events.referenceCreated(new JumpEvent("b"));
        events.targetCreated(new JumpEvent("c"));
        events.jumpFinished(new JumpEvent("d"));
        assertTrue(events.removeJumpEventListener(listener));
        // After removal the listener hears nothing, so "e" is missing from the list.
        events.jumpFinished(new JumpEvent("e"));
        assertEquals(Arrays.asList("jumpStrated:a", "referenceCreated:b", "targetCreated:c", "jumpFinished:d"), seen);
    }

    @Test
    public void resolvesEmulatorArgumentVariables() {
        Map<String, String> vars = new HashMap<String, String>();
        // The value holds backslashes and "$1"; the expected output shows both are inserted
        // literally rather than read as replacement syntax.
        vars.put("${jad.file}", "C:\\jump\\a$1.jad");
        vars.put("${none}", null);
        // A variable mapped to null stays in the text unresolved.
        assertEquals("-Xdescriptor C:\\jump\\a$1.jad ${none}",
                ITargetEmulatorProperties.resolveVariables("-Xdescriptor ${jad.file} ${none}", vars));
    }

    /** A task that exposes the copy and exec helpers. */
    static class HelperTask extends TiraAbstractAntTask {
        void copy(File from, File to) {
            copyFile(from, to);
        }

        void copyAll(File toDir, FileSet files) {
            copyDirectory(toDir, files, true);
        }

        void exec(String executable, File dir, String[] args) {
            runExternalCommand(executable, dir, args);
        }
    }

    @Test
    public void utilities() throws Exception {
        write("tree/a.java", "a");
        write("tree/sub/b.java", "b");
        write("tree/sub/c.txt", "c");
        List<File> found = new ArrayList<File>();
        // The directory is searched recursively and only the .java extension matches: a.java and
        // sub/b.java are found and c.txt is skipped.
        FileUtil.filterFiles(new File(temp.getRoot(), "tree").getPath(), new String[] {"java"}, false, found);
        assertEquals(2, found.size());
        // A path to a single file adds nothing to the list, so the count stays at 2.
        FileUtil.filterFiles(new File(temp.getRoot(), "tree/a.java").getPath(), new String[] {"java"}, false, found);
        Set<String> classNames = new HashSet<String>();
        // A .java file yields no class names.
        FileUtil.filterClassFileNames("", new File(temp.getRoot(), "tree/a.java"), classNames);
        assertEquals(2, found.size());
        assertTrue(classNames.isEmpty());
        FileUtil.deleteDirDeep(new File(temp.getRoot(), "tree").getPath());
        assertFalse(new File(temp.getRoot(), "tree").exists());

        assertTrue(Arrays.asList(FileIgnoreListManager.getInstance().getAllIgnoreList()).contains(".svn"));
        // Each word is capitalized and the runs of spaces are dropped.
        assertEquals("MyCoolApp", MoreStringUtils.javaIdentifierCompatibleName("my  cool app"));

        ReferenceDevice device = new ReferenceDevice(new Device("d1", "Phone", "P1", null));
        // The proxy build answers every method with the same device.
        IReferenceBuild build = (IReferenceBuild) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IReferenceBuild.class}, (proxy, method, args) -> device);
        // The device is found when a build in the list yields it, and a device from no build is
        // not found.
        assertTrue(ListUtil.isInTheList(Arrays.asList(build), device));
        assertFalse(ListUtil.isInTheList(Arrays.asList(build), new ReferenceDevice(new Device("d2", "Other", "P2", null))));

        Project project = new Project();
        project.init();
        HelperTask task = new HelperTask();
        Target target = new Target();
        // Gives the task its name and owning target, which the next two asserts read back.
        Util.populateProperties(task, target, "helper", project);
        assertEquals("helper", task.getTaskName());
        assertEquals(target, task.getOwningTarget());
        File source = write("from/x.txt", "x");
        // copyFile creates the missing to/ directory.
        task.copy(source, new File(temp.getRoot(), "to/y.txt"));
        assertEquals("x", read(new File(temp.getRoot(), "to/y.txt")));
        FileSet files = new FileSet();
        files.setDir(new File(temp.getRoot(), "from"));
        task.copyAll(new File(temp.getRoot(), "all"), files);
        assertTrue(new File(temp.getRoot(), "all/x.txt").isFile());
        // Runs the external touch command with the temporary root as working directory, so it
        // needs touch on the PATH.
        task.exec("touch", temp.getRoot(), new String[] {"made.txt"});
        assertTrue(new File(temp.getRoot(), "made.txt").isFile());
    }

    @Test
    public void buildsAnArgumentFromItsConfigAttribute() throws Exception {
        // The fragment declares a dropdown type with two options, small and large.
        Attribute attribute = Attribute.Factory.parse("<xml-fragment xmlns:c='urn:jump:jumplet-config'>"
                + "<c:type>dropdown</c:type><c:options><c:value>small</c:value><c:value>large</c:value></c:options></xml-fragment>");
        assertEquals(Argument.TYPE_DROPDOWN, attribute.getType().intValue());
        // Built from the option list, the argument takes the first option as its value and keeps
        // both options. Its type reads as TEXT even though the attribute is a dropdown.
        Argument argument = new Argument("size", attribute.getOptions().xgetValueList());
        assertEquals("small", argument.getValue());
        assertEquals(2, argument.getValueOptions().size());
        assertEquals(Attribute.Type.TEXT, argument.getType());
    }
}
