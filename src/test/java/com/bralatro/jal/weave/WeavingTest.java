/*
 * Checks ASTAdjustment weaving end to end in the Eclipse runtime. Each test builds a fresh
 * WeaveFolder holding source A and sometimes more files, then queues edits through class, method,
 * constructor, call-site and project pointcuts. saveAll writes the queued edits, after which the
 * test reads the files back and checks text fragments and the WeavedSourceChange spans recorded
 * per class name. Rejected requests go through assertFails, which expects an AdjustException whose
 * message starts with a given prefix.
 */
package com.bralatro.jal.weave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.PackageNamespace;
import org.osgi.framework.wiring.BundleWiring;

import com.bralatro.jal.astpointcutimpl.ASTAdjustment;
import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.model.WeavedSourceChange;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IMethodPointcut;

/** JAL weaving of classes, methods and imports through ASTAdjustment in the Eclipse runtime. */
public class WeavingTest {

    /**
     * Fixture with a static initializer, a constructor, an annotated run(), an anonymous Runnable
     * (binary name p.A$1) and a Vector import. helper is called twice: once in run() and once in
     * itself below the JAL_ANCHOR "here" comment. The zero-argument t() and length() sit beside
     * String.length() calls, and Inner is an inner class.
     */
    static final String A = "package p;\n\nimport java.util.Vector;\n\n"
            + "public class A extends Object implements Runnable {\n"
            + "    int x;\n"
            + "    static { x(); }\n"
            + "    public A() {\n        x = 0;\n    }\n"
            + "    @Deprecated\n"
            + "    public void run() {\n"
            + "        helper(x);\n"
            + "        Runnable r = new Runnable() {\n            public void run() { }\n        };\n"
            + "        Vector v = new Vector();\n"
            + "        int n = t().length() + length();\n"
            + "    }\n"
            + "    private int helper(int a) throws Exception {\n"
            + "        String t = \"hello world\";\n"
            + "        //JAL_ANCHOR:here\n"
            + "        helper(a);\n"
            + "        return a + 1;\n"
            + "    }\n"
            + "    static void x() { }\n"
            + "    String t() { return \"\"; }\n"
            + "    int length() { return 0; }\n"
            + "    class Inner { int i; Inner() { } }\n"
            + "}\n";

    /**
     * Each fragment is checked on its own, so a failure names the first missing fragment and
     * prints the whole text.
     */
    private static void assertContains(String text, String... parts) {
        for (String part : parts)
            assertTrue("missing <" + part + "> in\n" + text, text.contains(part));
    }

    /**
     * A normal return reaches fail(), and its AssertionError passes through because the catch
     * takes only AdjustException. Any other exception propagates and fails the test.
     */
    private static void assertFails(String message, Op op) throws Exception {
        try {
            op.run();
            fail("no AdjustException");
        } catch (AdjustException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    /**
     * Lets lambdas call pointcut methods that declare checked exceptions, which Runnable would not
     * allow.
     */
    interface Op {
        void run() throws Exception;
    }

    @Test
    public void sessionSavesEditsInARowAndRecordsTheirSpans() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        ASTAdjustment adj = folder.adjustment();
        // getInstance with the same path returns the very instance adjustment() produced.
        assertTrue(adj == ASTAdjustment.getInstance(folder.dir.getAbsolutePath()));
        adj.getMethodPointcut("p.A", "void run()").getBody().insertBefore("x++;");
        adj.saveAll();
        String saved = folder.read("p/A.java");
        // A single insertBefore yields one recorded change, and its start/length span in the saved
        // text is exactly the inserted statement.
        List<WeavedSourceChange> changes = adj.getWeavedSourceChanges().get("p.A");
        assertEquals(1, changes.size());
        WeavedSourceChange change = changes.get(0);
        assertEquals("x++;", saved.substring(change.getStart(), change.getStart() + change.getLength()));

        // A second save keeps the first edit and the anchor comment and leaves no "_JAL_" marker
        // text in the file.
        adj.getClassPointcut("p.A").addField("int y = 2;");
        adj.saveAll();
        saved = folder.read("p/A.java");
        assertContains(saved, "int y = 2;", "public void run() {\n        x++;", "//JAL_ANCHOR:here\n");
        assertFalse(saved.contains("_JAL_"));
        adj.clearWeavedSourceChanges();
        assertTrue(adj.getWeavedSourceChanges().isEmpty());

        // After resetInstance, adjustment() builds a new instance instead of returning the old
        // one.
        ASTAdjustment.resetInstance();
        assertNotSame(adj, folder.adjustment());

        // The bundle that loaded ASTAdjustment must be active in OSGi and export more than one
        // package.
        Bundle jal = FrameworkUtil.getBundle(ASTAdjustment.class);
        assertEquals(Bundle.ACTIVE, jal.getState());
        assertTrue(jal.adapt(BundleWiring.class).getCapabilities(PackageNamespace.PACKAGE_NAMESPACE).size() > 1);
    }

    @Test
    public void editsClassesNestedAndAnonymousClasses() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        adj.getClassPointcut("p.A").addMethod("void z() { }");
        adj.getClassPointcut("p.A").addConstructor("public A(int q) { x = q; }");
        adj.getClassPointcut("p.A").addInnerClass("B");
        adj.getClassPointcut("p.A").addStaticInitializer("x = 2;");
        // "1" selects the first static initializer, so the original "static { x(); }" is gone from
        // the saved file.
        adj.getClassPointcut("p.A").removeStaticInitializer("1");
        adj.getClassPointcut("p.A").addInterface("Cloneable");
        adj.getClassPointcut("p.A").removeInterface("Runnable");
        adj.getClassPointcut("p.A").setSuperClass("Thread");
        adj.getClassPointcut("p.A").setModifiers(IAdjustment.FINAL, IAdjustment.NONE);
        // Nested and anonymous classes are addressed by binary name: p.A$Inner for Inner and p.A$1
        // for the Runnable in run().
        adj.getClassPointcut("p.A$Inner").setPublic();
        adj.getClassPointcut("p.A$Inner").rename("Nested");
        adj.getClassPointcut("p.A$1").addMethod("void q() { }");
        adj.saveAll();
        String saved = folder.read("p/A.java");
        // Added members come out tab-indented, while untouched lines keep their four-space indent.
        // Renaming Inner also renames its constructor.
        assertContains(saved, "public final class A extends Thread implements Cloneable {", "void z() {",
                "public A(int q) {", "public class B {", "static {\n\t\tx = 2;", "public class Nested { int i; Nested() { } }",
                "public void run() { }\n\n\t\t\tvoid q() {");
        assertFalse(saved.contains("static { x(); }"));

        // A top-level class cannot be renamed, and an unknown class name fails at lookup rather
        // than at save.
        assertFails("Rename is not supported", () -> adj.getClassPointcut("p.A").rename("C"));
        assertFails("Class does not exist: p.Z", () -> adj.getClassPointcut("p.Z"));
    }

    @Test
    public void replacesAndStubsAClass() throws Exception {
        // replace swaps in reformatted class text, and stub leaves B.java without any "class B".
        WeaveFolder folder = new WeaveFolder("p/A.java", A, "p/B.java", "package p;\nclass B implements Runnable { public void run() { } }\n");
        IAdjustment adj = folder.adjustment();
        adj.getClassPointcut("p.A").replace("public class A implements Cloneable { int w; }");
        adj.getClassPointcut("p.B").stub();
        adj.saveAll();
        assertContains(folder.read("p/A.java"), "public class A implements Cloneable {\n    int w;\n}");
        assertFalse(folder.read("p/B.java").contains("class B"));
    }

    @Test
    public void rewritesReferencesCallsAndStringsClassWide() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A, "p/C.java", "package p;\nclass C extends java.util.Vector {\n"
                + "    void m() {\n        clear();\n        new Runnable() { public void run() { toString().trim(); } };\n    }\n}\n");
        IAdjustment adj = folder.adjustment();
        // clear(), inherited from Vector, becomes this.removeAllElements() in C.
        adj.getClassPointcut("p.C").replaceMethodCall("java.util.Vector", "clear", "this", "removeAllElements");
        // Project-wide: each String.trim() call, including the one inside C's anonymous class,
        // becomes p.U.trim with the receiver passed as its argument.
        adj.getProjectPointcut().replaceWithStaticMethod("java.lang.String", "trim", "p.U", "trim");
        // Both the declared type and the constructor of the Vector local become the fully
        // qualified java.util.Stack.
        adj.getClassPointcut("p.A").replaceAllRef("java.util.Vector", "java.util.Stack");
        adj.getClassPointcut("p.A").replaceMethodCall("p.A", "helper", "this", "help");
        // Only calls on String receivers change: t().length() becomes Util.len(t()), while the
        // class's own length() stays.
        adj.getClassPointcut("p.A").replaceMethodCallWithStaticMethod("java.lang.String", "length", "Util", "len");
        // Replaces just the matching part of the literal, so "hello world" becomes "hello there".
        adj.getClassPointcut("p.A").replacePartialString("world", "there");
        adj.saveAll();
        assertContains(folder.read("p/A.java"), "java.util.Stack v = new java.util.Stack();", "this.help(x);",
                "this.help(a);", "int n = Util.len(t()) + length();", "\"hello there\"");
        assertContains(folder.read("p/C.java"), "this.removeAllElements();", "public void run() { p.U.trim(toString()); }");
    }

    @Test
    public void recordsOnlyTheCallsItChanges() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        adj.getClassPointcut("p.A").addField("int y;");
        adj.getClassPointcut("p.A").replaceMethodCallWithStaticMethod("java.lang.String", "length", "Util", "len");
        adj.saveAll();
        // The field addition counts once, as does the single String.length() call; A's own
        // length() call is left out, giving 2.
        assertEquals(2, adj.getWeavedSourceChanges().get("p.A").size());
    }

    @Test
    public void addsProjectClassesAndListsThem() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        // The instance is taken directly with a trailing separator on the path, skipping
        // adjustment()'s refresh. addClass and addInterface write their files at once, with no
        // saveAll before the reads.
        IAdjustment adj = ASTAdjustment.getInstance(folder.dir.getAbsolutePath() + File.separator);
        adj.getProjectPointcut().addClass("q", "C");
        adj.getProjectPointcut().addInterface("q", "I");
        assertContains(folder.read("q/C.java"), "package q;", "public class C {");
        assertContains(folder.read("q/I.java"), "public interface I {");
        List<String> classes = Arrays.asList(adj.getProjectPointcut().getProjectClassList());
        // The list holds binary names for nested and anonymous classes as well as the classes just
        // added.
        assertTrue(classes.toString(), classes.containsAll(Arrays.asList("p.A", "p.A$Inner", "p.A$1", "q.C", "q.I")));
    }

    @Test
    public void editsMethodAndConstructorDeclarations() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        // Methods are picked by a signature string that includes parameter names.
        IMethodPointcut helper = adj.getMethodPointcut("p.A", "int helper(int a)");
        helper.removeThrownException("Exception");
        helper.addThrownException("java.io.IOException");
        // Parameters are 1-based here: index 1 is a, renamed to b. Then s is inserted after b, t
        // after s, and t removed again, leaving (int b, String s).
        helper.getParameter(1).rename("b");
        helper.addParameter("int b", "String s");
        helper.addParameter("String s", "long t");
        helper.removeParameter("long t");
        helper.rename("help");
        // synchronized is added after the existing public, and @Deprecated stays on the line
        // above.
        adj.getMethodPointcut("p.A", "void run()").setModifiers(IAdjustment.SYNCHRONIZED, IAdjustment.NONE);
        adj.getMethodPointcut("p.A", "String t()").replaceType("Object");
        // After the stub, the saved text contains no "length() {" at all.
        adj.getMethodPointcut("p.A", "int length()").stub();
        adj.getMethodPointcut("p.A", "static void x()").replace("static void x() { x(); }");
        adj.getConstructorPointcut("p.A", "A()").getBody().insertAfter("x++;");
        adj.saveAll();
        assertContains(folder.read("p/A.java"), "private int help(int b, String s) throws java.io.IOException {",
                "@Deprecated\n    public synchronized void run() {", "Object t() {", "static void x() {\n\t\tx();",
                "x = 0;\n\t\tx++;");
        assertFalse(folder.read("p/A.java").contains("length() {"));
        // A declares a single A() constructor, so occurrence 2 is rejected.
        assertFails("Occurrence number 2", () -> adj.getConstructorPointcut("p.A", "A()", "2"));
    }

    @Test
    public void weavesCodeAdviceWithMacros() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        // In helper(int a), $* becomes the method name "helper", and both $$ and $1 become a,
        // giving "helper" + a + a.
        adj.getMethodPointcut("p.A", "int helper(int a)").getBody().insertBefore("System.out.println(\"$*\" + $$ + $1);");
        // Picks the first helper call inside run(). Only the "x = " prefix is checked for the $_
        // insertion.
        adj.getMethodCallPointcut("p.A", "void run()", "helper", "1").insertAfter("x = $_;");
        // Only the t() call is replaced, so the chained .length() stays: s().length().
        adj.getMethodCallPointcut("p.A", "void run()", "t", "1").replace("s()");
        adj.getMethodPointcut("p.A", "static void x()").getBody().generateComment("// empty");
        adj.saveAll();
        assertContains(folder.read("p/A.java"), "System.out.println(\"helper\" + a + a);", "x = ", "s().length()",
                "// empty");
        // $m is not a recognized macro and is rejected when inserted, not at save.
        assertFails("Invalid macro", () -> adj.getMethodPointcut("p.A", "void run()").getBody().insertBefore("$m;"));
    }

    @Test
    public void addsAndRemovesImports() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        // The two wildcard imports both end in ".spi.*", and each must appear on its own line.
        adj.getClassPointcut("p.A").addImport("java.util.List");
        adj.getClassPointcut("p.A").addImport("java.nio.channels.spi.*");
        adj.getClassPointcut("p.A").addImport("java.nio.charset.spi.*");
        // The Vector import is removed even though run() still uses Vector.
        adj.getClassPointcut("p.A").removeImport("java.util.Vector");
        adj.saveAll();
        assertContains(folder.read("p/A.java"), "import java.util.List;", "import java.nio.channels.spi.*;", "import java.nio.charset.spi.*;");
        assertFalse(folder.read("p/A.java").contains("import java.util.Vector;"));
    }

    @Test
    public void weavesAtAnchorsAndListedOccurrences() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/A.java", A);
        IAdjustment adj = folder.adjustment();
        // A null method means calls anywhere in the class. "1,2" lists occurrences: the helper
        // call in run() and the one inside helper().
        adj.getMethodCallPointcut("p.A", null, "helper", "1,2").insertAfter("x++;");
        // Targets the first helper call that follows the //JAL_ANCHOR:here comment.
        adj.getMethodCallPointcutAnchored("p.A", "here", "helper", "1").insertBefore("x--;");
        adj.saveAll();
        // Two insertAfter edits plus one insertBefore make 3 recorded changes.
        assertEquals(3, adj.getWeavedSourceChanges().get("p.A").size());
        String first = folder.read("p/A.java");
        // One recorded start offset must point exactly at the inserted "x--;".
        assertTrue(first, adj.getWeavedSourceChanges().get("p.A").stream().anyMatch(c -> first.startsWith("x--;", c.getStart())));
        // The anchor survives the first save, so it can be targeted again; the file then holds
        // both x--; and x -= 2;.
        adj.getMethodCallPointcutAnchored("p.A", "here", "helper", "1").insertBefore("x -= 2;");
        adj.saveAll();
        String saved = folder.read("p/A.java");
        assertContains(saved, "//JAL_ANCHOR:here\n", "x--;", "x -= 2;", "helper(x);\n        x++;", "helper(a);\n        x++;");
        assertFalse(saved.contains("_JAL_"));
        // A holds only two helper calls, so occurrence 3 is rejected.
        assertFails("Occurrence number 3", () -> adj.getMethodCallPointcut("p.A", null, "helper", "3"));
    }

    @Test
    public void recordsTheSpanOfEachGeneratedComment() throws Exception {
        WeaveFolder folder = new WeaveFolder("p/C.java", "package p;\nclass C {\n    void m() {\n        m();\n        m();\n    }\n}\n");
        IAdjustment adj = folder.adjustment();
        // Both m() calls get a comment, and each is recorded as its own change of length 4, the
        // length of "// c".
        adj.getMethodCallPointcut("p.C", "void m()", "m", "1,2").generateComment("// c");
        adj.saveAll();
        List<WeavedSourceChange> changes = adj.getWeavedSourceChanges().get("p.C");
        assertEquals(2, changes.size());
        for (WeavedSourceChange change : changes)
            assertEquals("// c".length(), change.getLength());
    }
}
