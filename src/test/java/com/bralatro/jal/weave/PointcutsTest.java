/*
 * JUnit tests for the JAL pointcut API. Each test weaves a fresh copy of the fixture class B,
 * builds pointcuts by class, method signature, match text and occurrence, and edits through them.
 * It then saves and checks substrings of the rewritten source. Several tests chain edits on one
 * adjustment, and later lookups see the tree as already edited. Other tests check error messages,
 * visiting order, class facts, and injecting a debugger into a small MIDlet project.
 */
package com.bralatro.jal.weave;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.junit.Test;

import com.bralatro.jal.exceptions.AdjustException;
import com.bralatro.jal.pointcut.IAdjustment;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.IConditionalStatementPointcut;
import com.bralatro.jal.pointcut.IPointcut;
import com.bralatro.jal.pointcut.IPointcutVisitor;
import com.bralatro.jal.util.PointcutInfo;

/** JAL's pointcuts on statements, expressions and declarations, woven in the Eclipse runtime. */
public class PointcutsTest {

    /**
     * Occurrence numbers in the tests count matches in this text. For example, m holds two call
     * invocations, one try and one if-else-if chain. The field declaration holds two fragments, f
     * and g, and the constructors chain through this(1) and super(a).
     */
    static final String B = "package p;\n\npublic class B extends Base {\n"
            + "    int f = 1, g;\n"
            + "    B() {\n        this(1);\n    }\n"
            + "    B(int a) {\n        super(a);\n    }\n"
            + "    int m(int a) {\n"
            + "        int v = a + 1;\n"
            + "        v = v * 2;\n"
            + "        call(v, 2);\n"
            + "        Object o = new Object();\n"
            + "        int[] arr = new int[] {1, 2, 3};\n"
            + "        int[][] grid = new int[3][4];\n"
            + "        if (v > 3) {\n            v = 0;\n        } else if (v > 1) {\n            v = 1;\n        }\n"
            + "        for (int i = 0; i < 3; i++) {\n            v++;\n        }\n"
            + "        while (v < 10) {\n            v++;\n        }\n"
            + "        do {\n            v--;\n        } while (v > 0);\n"
            + "        synchronized (this) {\n            v++;\n        }\n"
            + "        switch (v) {\n        case 1:\n            v = 5;\n            break;\n"
            + "        case 2:\n            v = 6;\n            break;\n        default:\n            v = 7;\n        }\n"
            + "        try {\n            call(1, 2);\n        } catch (RuntimeException e) {\n            v = 9;\n"
            + "        } finally {\n            v = 8;\n        }\n"
            + "        return v;\n"
            + "    }\n"
            + "    void call(int x, int y) { }\n"
            + "}\n";
    /**
     * Gives super(a) and this(1) constructors to resolve against.
     */
    static final String BASE = "package p;\n\npublic class Base {\n    Base() { }\n    Base(int a) { }\n}\n";
    static final String M = "int m(int a)";

    interface Edit {
        void run(IAdjustment adj) throws Exception;
    }

    /** Weaves B in a new folder and returns the saved text. */
    private static String weave(Edit edit) throws Exception {
        WeaveFolder folder = new WeaveFolder("p/B.java", B, "p/Base.java", BASE);
        IAdjustment adj = folder.adjustment();
        edit.run(adj);
        adj.saveAll();
        return folder.read("p/B.java");
    }

    private static void assertContains(String text, String... parts) {
        for (String part : parts)
            assertTrue("missing <" + part + "> in\n" + text, text.contains(part));
    }

    /**
     * fail throws AssertionError, which the AdjustException catch does not swallow. The message
     * only has to start with the given text.
     */
    private static void assertFails(String message, Edit edit) throws Exception {
        try {
            weave(edit);
            fail("no AdjustException");
        } catch (AdjustException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void weavesInsideAndAroundBlocks() throws Exception {
        // Block "1" is m's body, "2" the if's then-block and "3" the else-if's then-block. Lines
        // added by the weaver are indented with tabs, while untouched lines keep their spaces.
        assertContains(weave(a -> {
            a.getBlockPointcut("p.B", M, "1").insertBefore("a++;");
            a.getMethodPointcut("p.B", M).getBody().insertAfter("a--;");
            a.getBlockPointcut("p.B", M, "2").insertBeforeBlock("a = 3;");
        }), "int m(int a) {\n        a++;", "a--;\n\t\treturn v;", "a = 3;\n\t\t\t{\n\t\t\t    v = 0;");
        assertContains(weave(a -> a.getBlockPointcut("p.B", M, "3").insertAfterBlock("a = 4;")),
                "v = 1;\n\t\t\t}\n\t\t\ta = 4;");
        assertContains(weave(a -> {
            // Occurrences are counted on the edited tree. Wrapping block 2 in a try adds the try
            // body as a new block 3, so the if guard lands inside the try around v = 0, not around
            // v = 1. $e becomes the generated name tira_exception_0.
            a.getBlockPointcut("p.B", M, "2").addTryCatch("$e.printStackTrace()");
            a.getBlockPointcut("p.B", M, "3").addIf("a > 0");
        }), "try {\n\t\t\t\tif (a > 0) {\n\t\t\t\t\tv = 0;", "} catch (Exception tira_exception_0) {\n\t\t\t\ttira_exception_0.printStackTrace();");
    }

    @Test
    public void stubsAndWrapsStatements() throws Exception {
        String woven = weave(a -> {
            a.getStatementPointcut("p.B", M, "v = v * 2;", "1").addTryCatch("Exception", "v = 0;");
            a.getStatementPointcut("p.B", M, "call(v, 2);", "1").addIf("v != 0");
            // A stubbed local declaration is removed from the output entirely.
            a.getStatementPointcut("p.B", M, "Object o = new Object();", "1").stub();
        });
        assertContains(woven, "try {\n\t\t\tv = v * 2;\n\t\t} catch (Exception tira_exception_0) {\n\t\t\tv = 0;",
                "if (v != 0) {\n\t\t\tcall(v, 2);");
        assertFalse(woven.contains("Object o"));
    }

    @Test
    public void editsExpressionsAndVariableReferences() throws Exception {
        assertContains(weave(a -> {
            // increment and decrement wrap the matched expression, as in (v * 2) + 5 and (v < 10)
            // - a.
            a.getExpressionPointcut("p.B", M, "v * 2", "1").increment(5);
            a.getVariableReferencePointcut("p.B", M, "a", "1").replace("(a + 0)");
            a.getExpressionPointcut("p.B", M, "v < 10", "1").decrement("a");
        }), "v = ((v * 2) + 5);", "int v = (a + 0) + 1;", "while (((v < 10) - a))");
        assertContains(weave(a -> a.getExpressionPointcut("p.B", M, "v * 2", "1").getParentStatement().insertAfter("a = 1;")),
                "a = 1;\n\t\tcall(v, 2);");
        // Stubbing the expression leaves the assignment as "v = 0;".
        assertContains(weave(a -> a.getExpressionPointcut("p.B", M, "v * 2", "1").stub()), "v = 0;");
    }

    @Test
    public void editsCallsNewAndConstructorInvocations() throws Exception {
        assertContains(weave(a -> {
            // Argument positions start at 1, so position 3 appends after the two existing
            // arguments. The two edits on call occurrence 1 combine into call(v + 1, 2, 4).
            a.getMethodCallPointcut("p.B", M, "call", "1").addArgument(3, "4");
            a.getMethodCallPointcut("p.B", M, "call", "1").getArgument(1).replace("v + 1");
            a.getMethodCallPointcut("p.B", M, "call", "2").removeArgument(1);
            a.getMethodCallPointcut("p.B", M, "call", "2").replaceLHS("this");
            a.getNewCallPointcut("p.B", M, "Object", "1").addArgument(1, "\"x\"");
            // A constructor can be picked either by its signature text or by an array of parameter
            // types.
            a.getConstructorInvocationPointcut("p.B", "B()").addArgument(2, "2");
            a.getConstructorInvocationPointcut("p.B", new String[] {"int"}).getArgument(1).replace("a + 1");
        }), "call(v + 1, 2, 4);", "this.call(2);", "new Object(\"x\")", "this(1, 2);", "super(a + 1);");
        assertContains(weave(a -> {
            a.getMethodCallPointcut("p.B", M, "call", "1").rename("invoke");
            // The renamed call is found again by its new name. Using $1 before it moves the first
            // argument into the temporary tira_temp_0, which both the print and the call then use.
            a.getMethodCallPointcut("p.B", M, "invoke", "1").insertBefore("System.out.println($1);");
        }), "System.out.println(tira_temp_0);\n\t\tinvoke(tira_temp_0, 2);");
    }

    @Test
    public void replacesTheLeftHandSideOfAnAssignment() throws Exception {
        assertContains(weave(a -> {
            a.getAssignmentPointcut("p.B", M, "v", "1").replaceLHS("a");
            // The assignment whose left side was just set to a is found as "a", and increment(1)
            // wraps its right side.
            a.getAssignmentPointcut("p.B", M, "a", "1").increment(1);
        }), "a = ((v * 2) + 1);");
        // Here $1 stands for a, as the expected text shows.
        assertContains(weave(a -> a.getAssignmentPointcut("p.B", M, "v", "1").replaceLHS("$1")), "a = v * 2;");
    }

    @Test
    public void editsFieldAndLocalDeclarations() throws Exception {
        String woven = weave(a -> {
            a.getFieldDeclarationPointcut("p.B", "g", "1").rename("h");
            // After the rename, the same fragment is found by its new name h.
            a.getFieldDeclarationPointcut("p.B", "h", "1").addInitializer("5");
            a.getFieldDeclarationPointcut("p.B", "f", "1").getInitializer().replace("7");
            // With true, the new fragment is placed first, ahead of f and h.
            a.getFieldDeclarationPointcut("p.B", "f", "1").addFragment("k = new Integer(3)", true);
            a.getLocalDeclarationPointcut("p.B", M, "o", "1").setModifiers(IAdjustment.FINAL, IAdjustment.NONE);
            a.getLocalDeclarationPointcut("p.B", M, "o", "1").replaceType("Object");
            a.getLocalDeclarationPointcut("p.B", M, "o", "1").rename("obj");
            a.getLocalDeclarationPointcut("p.B", M, "arr", "1").addFragment("b[] = new int[] {4}", true);
            a.getLocalDeclarationPointcut("p.B", M, "v", "1").removeInitializer();
        });
        assertContains(woven, "int k = new Integer(3), f = 7, h = 5;", "final Object obj = new Object();",
                "int[] b[] = new int[] { 4 }, arr", "int v;");
        // Changing modifiers on one fragment splits it out of the shared declaration, leaving "int
        // f = 1;" alone.
        assertContains(weave(a -> a.getFieldDeclarationPointcut("p.B", "g", "1").setModifiers(IAdjustment.STATIC, IAdjustment.NONE)),
                "    int f = 1;\n", "\tstatic int g;");
        assertContains(weave(a -> {
            a.getFieldDeclarationPointcut("p.B", "g", "1").replace("String g;");
            a.getLocalDeclarationPointcut("p.B", M, "o", "1").stub();
        }), "    String g;\n");
        // A null name with occurrences "1,2" selects both fragments, and replace turns them into
        // one new declaration.
        assertContains(weave(a -> a.getFieldDeclarationPointcut("p.B", null, "1,2").replace("long h;")), "    long h;\n");
    }

    @Test
    public void editsConditionalStatements() throws Exception {
        String woven = weave(a -> {
            // With null as the first argument, the new branch goes straight after the if's own
            // block, ahead of the existing "v > 1" branch. addElse goes at the end.
            a.getIfStatementPointcut("p.B", M, "v > 3", "1").addElseIf(null, "v > 2", "v = 3;");
            a.getIfStatementPointcut("p.B", M, "v > 3", "1").addElse("v = 4;");
            a.getIfStatementPointcut("p.B", M, "v > 3", "1").getElseIf("v > 1").getBody().insertBefore("a = 1;");
            a.getIfStatementPointcut("p.B", M, "v > 3", "1").getCondition().replace("v > 30");
            a.getForStatementPointcut("p.B", M, "i < 3", "1").replaceInitializer("int i = 1");
            a.getForStatementPointcut("p.B", M, "i < 3", "1").replaceUpdater("i += 2");
            // As the expected text shows, addCondition leaves v < 100 as the whole loop condition.
            a.getForStatementPointcut("p.B", M, "i < 3", "1").addCondition("v < 100");
            a.getWhileStatementPointcut("p.B", M, "v < 10", "1").getCondition().replace("v < 20");
            // The while loop is looked up again by its rewritten condition "v < 20".
            a.getWhileStatementPointcut("p.B", M, "v < 20", "1").getBody().insertAfter("a++;");
            a.getDoStatementPointcut("p.B", M, "v > 0", "1").getCondition().replace("v > -1");
            a.getSynchronizedStatementPointcut("p.B", M, "this", "1").getBody().insertBefore("a--;");
            // The new case 3 is placed right after case 1, before case 2.
            a.getSwitchStatementPointcut("p.B", M, "v", "1").addCase("1", "3", "v = 10; break;");
            // Cases are counted in the edited order: case 1, case 3, case 2. So the third one is
            // the original case 2. Each insertBefore goes to the top, which puts a = 3 above a =
            // 2.
            IConditionalStatementPointcut chosen = a.getSwitchStatementPointcut("p.B", M, "v", "1").getCase("", 3);
            chosen.getBody().insertBefore("a = 2;");
            chosen.getBody().insertBefore("a = 3;");
        });
        assertContains(woven, "if (v > 30) {", "} else if (v > 2) {\n\t\t\tv = 3;\n\t\t} else if (v > 1) {",
                "} else if (v > 1) {\n            a = 1;", "} else {\n\t\t\tv = 4;", "for (int i = 1; v < 100; i += 2) {", "while (v < 20) {",
                "v++;\n\t\t\ta++;", "while (v > -1);", "synchronized (this) {\n            a--;",
                "case 3:\n\t\t\tv = 10;\n\t\t\tbreak;\n\t\tcase 2:\n            a = 3;\n\t\t\ta = 2;");
        assertFalse(woven.contains("a = 2;\n\t\t\tv = 5;"));
        // With a limit of -1, split keeps trailing empty parts, so the number of parts minus one
        // is exactly how many times "a = 3;" occurs.
        assertEquals(woven, 1, woven.split("a = 3;", -1).length - 1);
        // Replacing the initializer can also change the loop variable's declared type.
        assertContains(weave(a -> a.getForStatementPointcut("p.B", M, "i < 3", "1").replaceInitializer("long i = 1")), "for (long i = 1;");
    }

    @Test
    public void editsTryStatements() throws Exception {
        assertContains(weave(a -> {
            a.getTryStatementPointcut("p.B", M, "1").addCatch("RuntimeException e", "Exception ex", "v = 10;");
            // Inside a catch clause, $e becomes that clause's variable, here e.
            a.getTryStatementPointcut("p.B", M, "1").getCatch("RuntimeException e").getBody().insertBefore("$e.printStackTrace();");
            a.getTryStatementPointcut("p.B", M, "1").getCatch("RuntimeException e").getException().replaceType("Error");
            a.getTryStatementPointcut("p.B", M, "1").getBody().insertBefore("a = 5;");
            a.getTryStatementPointcut("p.B", M, "1").getFinally().insertAfter("a = 6;");
        }), "try {\n            a = 5;", "catch (Error e) {\n            e.printStackTrace();",
                "} catch (Exception ex) {\n\t\t\tv = 10;\n\t\t} finally {", "v = 8;\n\t\t\ta = 6;");
        String woven = weave(a -> {
            a.getTryStatementPointcut("p.B", M, "1").removeCatch("RuntimeException e");
            a.getTryStatementPointcut("p.B", M, "1").removeFinally();
            // After removeFinally, addFinally builds a new finally block rather than editing the
            // old one.
            a.getTryStatementPointcut("p.B", M, "1").addFinally("v = 11;");
        });
        assertContains(woven, "} finally {\n\t\t\tv = 11;");
        assertFalse(woven.contains("RuntimeException"));
    }

    @Test
    public void editsArrays() throws Exception {
        assertContains(weave(a -> {
            // Dimensions count from 1, so the first dimension of new int[3][4] becomes 5.
            a.getNewArrayPointcut("p.B", M, "int", "2").getDimension(1).replace("5");
            a.getNewArrayPointcut("p.B", M, "int", "1").getInitializer().addExpression(1, "0");
            // Positions count from 1 on the already edited list: {1, 2, 3} becomes {0, 1, 2, 3}
            // after the insert, and removing position 4 gives {0, 1, 2}. Replacing position 1 then
            // gives {9, 1, 2}.
            a.getArrayInitializerPointcut("p.B", M, "int", "1").removeExpression(4);
            a.getArrayInitializerPointcut("p.B", M, "int", "1").getExpression(1).replace("9");
        }), "new int[] {9, 1, 2}", "new int[5][4]");
        // Adding an initializer drops the explicit dimension sizes, as the new int[][] in the
        // expected text shows.
        assertContains(weave(a -> a.getNewArrayPointcut("p.B", M, "int", "2").addInitializer("{1}, {2}")),
                "new int[][] { { 1 }, { 2 } }");
        assertContains(weave(a -> a.getArrayInitializerPointcut("p.B", M, "int", "1").replace("7")), "new int[] { 7 }");
        // Stubbing an initializer empties it but keeps the braces.
        assertContains(weave(a -> a.getArrayInitializerPointcut("p.B", M, "int", "1").stub()), "new int[] {}");
    }

    @Test
    public void visitsTheMatches() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // A null occurrence matches every call. init runs once, then visit once per match, then
        // finish.
        weave(a -> a.getMethodCallPointcut("p.B", M, "call", null).accept(new IPointcutVisitor() {
            public void init() {
                seen.add("init");
            }

            public boolean visit(ASTNode node) {
                seen.add(node.toString());
                return true;
            }

            public boolean finish() {
                seen.add("finish");
                return false;
            }
        }));
        // The nodes print in compact AST form, and this list fixes call(1,2) as visited before
        // call(v,2), the reverse of their order in m.
        assertEquals(Arrays.asList("init", "call(1,2)", "call(v,2)", "finish"), seen);
        // Accept on the project pointcut is rejected with an AdjustException.
        assertFails("Accept is not supported", a -> ((IPointcut) a.getProjectPointcut()).accept(null));
    }

    @Test
    public void reportsClassFacts() throws Exception {
        weave(a -> {
            PointcutInfo info = a.getProjectPointcut().getPointcutInfo();
            IClassPointcut b = a.getClassPointcut("p.B");
            assertArrayEquals(new String[] {"m", "call"}, info.getMethods(b));
            assertArrayEquals(new String[][] {{"int"}, {"int", "int"}}, info.getMethodSignatures(b));
            assertArrayEquals(new String[] {"int", "void"}, info.getMethodTypes(b));
            // The no-argument constructor gives an empty signature, and both fields come from the
            // single declaration.
            assertArrayEquals(new String[][] {{}, {"int"}}, info.getConstructorSignatures(b));
            assertArrayEquals(new String[] {"f", "g"}, info.getFields(b));
            assertEquals("p", info.getPackageName(b));
            assertEquals("p.Base", info.getSuperClass(b));
            assertArrayEquals(new String[] {"p.Base", "java.lang.Object"}, info.getSuperClasses(b));
            // The supertype here is given by its simple name, "Base".
            assertTrue(info.isSubclassOf(b, "Base"));
            assertFalse(info.isSubclassOf(b, "Runnable"));
            assertEquals(2, info.getMatches(a.getMethodCallPointcut("p.B", M, "call", null)).length);
        });
    }

    @Test
    public void rejectsPastOccurrencesBadMacrosAndUnsupportedOperations() throws Exception {
        // m holds only one try, so occurrence 2 is refused.
        assertFails("Occurrence number 2", a -> a.getTryStatementPointcut("p.B", M, "2"));
        // $e is refused when the insertion point is not inside a catch clause.
        assertFails("$e is only valid inside a catch clause", a -> a.getBlockPointcut("p.B", M, "1").insertBefore("$e.foo();"));
        assertFails("Operation not supported", a -> a.getSwitchStatementPointcut("p.B", M, "v", "1").stub(true));
    }

    @Test
    public void weavesTheDebuggerIntoTheProject() throws Exception {
        WeaveFolder folder = new WeaveFolder(
                "javax/microedition/lcdui/Graphics.java", "package javax.microedition.lcdui;\npublic class Graphics {\n"
                        + "  public void translate(int x, int y) { }\n  public int getTranslateX() { return 0; }\n"
                        + "  public int getTranslateY() { return 0; }\n  public void setClip(int x, int y, int w, int h) { }\n"
                        + "  public void setFont(Font f) { }\n  public Font getFont() { return null; }\n  public void setColor(int c) { }\n"
                        + "  public void setColor(int r, int g, int b) { }\n  public void fillRect(int x, int y, int w, int h) { }\n"
                        + "  public void drawString(String s, int x, int y, int a) { }\n}\n",
                "javax/microedition/lcdui/Font.java", "package javax.microedition.lcdui;\npublic class Font {\n"
                        + "  public static final int FACE_MONOSPACE = 32, STYLE_PLAIN = 0, SIZE_SMALL = 8;\n"
                        + "  public static Font getFont(int f, int s, int z) { return null; }\n  public int getHeight() { return 0; }\n"
                        + "  public int stringWidth(String s) { return 0; }\n}\n",
                "javax/microedition/lcdui/Canvas.java", "package javax.microedition.lcdui;\npublic abstract class Canvas {\n"
                        + "  protected abstract void paint(Graphics g);\n  public void repaint() { }\n"
                        + "  public int getWidth() { return 0; }\n  public int getHeight() { return 0; }\n}\n",
                "javax/microedition/midlet/MIDlet.java", "package javax.microedition.midlet;\n"
                        + "public abstract class MIDlet {\n  protected abstract void startApp();\n}\n",
                "p/Main.java", "package p;\npublic class Main extends javax.microedition.midlet.MIDlet {\n"
                        + "    public void startApp() { }\n}\n",
                "p/Game.java", "package p;\n\nimport javax.microedition.lcdui.Canvas;\nimport javax.microedition.lcdui.Graphics;\n\n"
                        + "public class Game extends Canvas {\n    protected void paint(Graphics g) {\n        g.setColor(0);\n    }\n}\n");
        IAdjustment adj = folder.adjustment();
        // Enabling the FPS debugger together with persistence makes saveAll change the MIDlet and
        // the Canvas subclass, and add a generated debugger class.
        adj.getProjectPointcut().getDebugger().enableFPSDebugger();
        assertTrue(adj.getProjectPointcut().getDebugger().isDebuggerEnabled());
        adj.getProjectPointcut().getDebugger().enablePersistence();
        adj.saveAll();
        assertContains(folder.read("p/Main.java"), "public Main() {", "TiraDebugger.jumpThisMIDlet = this;");
        assertFalse(folder.read("com/solviza/packaging/platform/TiraDebugger.java").contains("com.tira."));
        assertContains(folder.read("com/solviza/packaging/platform/TiraDebugger.java"), "public class TiraDebugger",
                "public static void sharedPaint(javax.microedition.lcdui.Graphics g", "public static void addDebugMsg(String msg)");
        // The Canvas subclass gains a repaint-time field and a shared paint call, and its original
        // paint body is kept.
        assertContains(folder.read("p/Game.java"), "public static long jumpLastRepaintTime",
                "TiraDebugger.sharedPaint(g, getWidth(), getHeight());", "g.setColor(0);");
        // Once one debugger has been enabled, enabling another throws AdjustException.
        try {
            adj.getProjectPointcut().getDebugger().enableMemoryDebugger();
            fail("enabled twice");
        } catch (AdjustException expected) {
        }
    }
}
