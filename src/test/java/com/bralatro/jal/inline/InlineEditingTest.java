/*
 * Checks the inline-editing pipeline. Each diff test parses ORIGINAL with JDT, edits it by string
 * replacement, and lets an ASTDiffManager walk the edited tree. The resulting diffs go to
 * GenerateAdviceRunnable, whose advice sets carry pointcut and modifier script lines. Separate
 * tests drive ExtractPointcutRunnable over a selected text range, merge and remove woven source
 * changes, and escape text with JALUtils.jalify. The Eclipse runtime is started once for the whole
 * class before any test runs.
 */
package com.bralatro.jal.inline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ITrackedNodePosition;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bralatro.jal.EclipseRuntime;

import com.bralatro.jal.inline.advice.GenerateAdviceRunnable;
import com.bralatro.jal.inline.advice.IAdvice;
import com.bralatro.jal.inline.advice.IAdviceSet;
import com.bralatro.jal.inline.astdiff.ASTDiffManager;
import com.bralatro.jal.inline.astdiff.Diff;
import com.bralatro.jal.inline.astdiff.DiffException;
import com.bralatro.jal.inline.astdiff.DiffTypeEnum;
import com.bralatro.jal.inline.astdiff.IDiff;
import com.bralatro.jal.model.WeavedSourceChange;
import com.bralatro.jal.utilimpl.ExtractPointcutRunnable;
import com.bralatro.jal.utilimpl.JALUtils;
import com.bralatro.jal.utilimpl.WeavedSourceChangesUtils;

/** Inline editing: diffs, advice, pointcut extraction, woven-change bookkeeping. */
public class InlineEditingTest {

    /**
     * Holds one call foo(1) directly in m, one call foo(2) inside an endless for loop, and an
     * array initializer, so each replace() below changes exactly one spot.
     */
    private static final String ORIGINAL = "public class A {\n  void m() {\n    foo(1);\n    for (;;) { foo(2); }\n"
            + "    int[] x = new int[] {1, 2};\n  }\n  void foo(int a) {}\n}\n";

    /**
     * The inline jobs need no workspace, but JDT's model manager is made once per JVM: made before
     * the runtime runs it has no index manager, and the weaving tests in this JVM would fail.
     */
    @BeforeClass
    public static void startRuntime() throws Exception {
        EclipseRuntime.start();
    }

    private static CompilationUnit parse(String source) {
        // Statement recovery keeps a statement with a syntax error in the tree instead of dropping
        // it, so a malformed edit still reaches the diff manager, which then raises DiffException.
        ASTParser parser = ASTParser.newParser(AST.JLS3);
        parser.setKind(ASTParser.K_COMPILATION_UNIT);
        parser.setSource(source.toCharArray());
        parser.setStatementsRecovery(true);
        // With K_COMPILATION_UNIT the root is always a CompilationUnit, so the cast holds; null
        // means no progress monitor.
        return (CompilationUnit) parser.createAST(null);
    }

    private static List<IDiff> diff(String edited) {
        // The manager gets the original tree plus both source texts, then visits the edited tree;
        // getDiffs is read only after the visit has finished.
        ASTDiffManager manager = new ASTDiffManager(parse(ORIGINAL), edited, ORIGINAL);
        parse(edited).accept(manager);
        return manager.getDiffs();
    }

    /**
     * Runs the generator synchronously and asserts a single advice set whose first advice targets
     * the call foo with "1" inside void m() of A, so it fits only edits to foo(1).
     */
    private static String modifier(List<IDiff> diffs) {
        GenerateAdviceRunnable generator = new GenerateAdviceRunnable(diffs);
        generator.run();
        List<IAdviceSet> sets = generator.getAdviceSets();
        assertEquals(1, sets.size());
        IAdvice advice = (IAdvice) sets.get(0).getAdvices().get(0);
        assertEquals("mcpc = adj.getMethodCallPointcut(\"A\", \"void m()\", \"foo\", \"1\");", advice.getPointcut());
        return advice.getModifier();
    }

    @Test
    public void diffsAnAddedArgumentAndRejectsASyntaxError() {
        List<IDiff> diffs = diff(ORIGINAL.replace("foo(1);", "foo(1, 2);"));
        assertEquals(1, diffs.size());
        assertEquals(DiffTypeEnum.ADDED_ARGUMENT, diffs.get(0).getType());
        // The value is {position, text}. Positions count from 1: the added second argument is 2,
        // and removing the only argument of foo(1) gives removeArgument(1) below.
        assertArrayEquals(new Object[] {2, "2"}, (Object[]) diffs.get(0).getValue());
        try {
            // The doubled '=' makes the edited source invalid; an AssertionError is thrown by hand
            // because it is not a DiffException and so passes through the catch.
            diff(ORIGINAL.replace("foo(1);", "foo(1);\n    x = = 3;"));
            throw new AssertionError("no DiffException");
        } catch (DiffException expected) {
        }
    }

    @Test
    public void generatesAdviceForAddedAndRemovedArguments() {
        assertEquals("mcpc.addArgument(2, \"2\");", modifier(diff(ORIGINAL.replace("foo(1);", "foo(1, 2);"))));
        assertEquals("mcpc.removeArgument(1);", modifier(diff(ORIGINAL.replace("foo(1);", "foo();"))));
        // The edit is inside the loop body, yet it still yields exactly one advice in the first
        // set.
        GenerateAdviceRunnable inLoop = new GenerateAdviceRunnable(diff(ORIGINAL.replace("foo(2);", "foo(2, 3);")));
        inLoop.run();
        assertEquals(1, inLoop.getAdviceSets().get(0).getAdvices().size());
    }

    @Test
    public void adviceSetsAreKeyedByStartAndLength() {
        IDiff added = diff(ORIGINAL.replace("foo(1);", "foo(1, 2);")).get(0);
        List<IDiff> diffs = new ArrayList<IDiff>();
        // Both diffs share node, type and value and differ only in start and length (1,23 versus
        // 12,3); the two sets that result show that grouping follows position, not node.
        diffs.add(new Diff(1, 23, added.getNode(), added.getType(), added.getValue()));
        diffs.add(new Diff(12, 3, added.getNode(), added.getType(), added.getValue()));
        GenerateAdviceRunnable generator = new GenerateAdviceRunnable(diffs);
        generator.run();
        assertEquals(2, generator.getAdviceSets().size());
    }

    @Test
    public void diffsSeveralForInitializersWithTheirSeparators() {
        // Two initializers separated by a comma come back as one REPLACE_INITIALIZER value with
        // the separator kept.
        List<IDiff> diffs = diff(ORIGINAL.replace("for (;;)", "for (i = 0, j = 1;;)"));
        assertEquals(DiffTypeEnum.REPLACE_INITIALIZER, diffs.get(0).getType());
        assertEquals("i = 0, j = 1", diffs.get(0).getValue());
    }

    @Test
    public void extractsPointcutsForASelection() {
        // Length 6 covers exactly "foo(1)". The list runs from the narrowest pointcut, the method
        // call, to the widest, the class.
        ExtractPointcutRunnable runnable = new ExtractPointcutRunnable(parse(ORIGINAL), ORIGINAL.indexOf("foo(1)"), 6);
        runnable.run();
        List<String> pointcuts = runnable.getPointcuts();
        assertEquals("mcpc = adj.getMethodCallPointcut(\"A\", \"void m()\", \"foo\", \"1\");", pointcuts.get(0));
        assertEquals("cpc = adj.getClassPointcut(\"A\", \"1\");", pointcuts.get(pointcuts.size() - 1));

        // The selection lies inside the for body; no getCondition pointcut may be produced for it.
        runnable = new ExtractPointcutRunnable(parse(ORIGINAL), ORIGINAL.indexOf("foo(2)"), 6);
        runnable.run();
        assertFalse(runnable.getPointcuts().toString(), runnable.getPointcuts().toString().contains("getCondition"));

        String locks = "public class A {\n  void m() {\n    synchronized (this) { }\n    synchronized (this) { }\n  }\n}\n";
        // Selects the second of two identical synchronized blocks (length 12 is "synchronized");
        // its pointcut carries "2", which tells it apart from the first.
        runnable = new ExtractPointcutRunnable(parse(locks), locks.lastIndexOf("synchronized"), 12);
        runnable.run();
        assertEquals("synchpc = adj.getSynchronizedStatementPointcut(\"A\", \"void m()\", \"this\", \"2\");", runnable.getPointcuts().get(0));

        // foo() runs inside an anonymous class passed to this(...); no getArgument pointcut may be
        // produced for that call.
        String anonymous = "public class A {\n  A(Runnable r) {}\n  A() {\n    this(new Runnable() {\n      public void run() { foo(); }\n    });\n  }\n  void foo() {}\n}\n";
        runnable = new ExtractPointcutRunnable(parse(anonymous), anonymous.indexOf("foo();"), 6);
        runnable.run();
        assertFalse(runnable.getPointcuts().toString(), runnable.getPointcuts().toString().contains("getArgument"));

        // A null tree is reported through getError as a message key rather than by throwing.
        runnable = new ExtractPointcutRunnable(null, 0, 0);
        runnable.run();
        assertEquals("action.IdentifyOccuranceAction.error.ast", runnable.getError());
    }

    @Test
    public void mergesAddsAndRemovesWovenChanges() {
        Map<String, List<WeavedSourceChange>> to = new HashMap<String, List<WeavedSourceChange>>();
        // The existing change starts at 10 and is 5 long.
        WeavedSourceChangesUtils.addWeavedSourceChange("A", new WeavedSourceChange(10, 5), to);
        Map<String, List<WeavedSourceChange>> from = new HashMap<String, List<WeavedSourceChange>>();
        List<WeavedSourceChange> added = new ArrayList<WeavedSourceChange>();
        // The incoming change comes from a tracked position at start 2, length 3, which lies
        // before the existing one.
        added.add(new WeavedSourceChange(new ITrackedNodePosition() {
            public int getStartPosition() {
                return 2;
            }

            public int getLength() {
                return 3;
            }
        }, null));
        from.put("A", added);
        WeavedSourceChangesUtils.mergeWeavedSourceChanges(from, to);
        List<WeavedSourceChange> changes = to.get("A");
        // After the merge the list is ordered by start, and the older change has moved from 10 to
        // 13 by the 3 characters inserted before it.
        assertEquals(2, changes.size());
        assertEquals(2, changes.get(0).getStart());
        assertEquals(13, changes.get(1).getStart());

        // Removing index 0 takes away the 3-character change, and the later change moves back from
        // 13 to 10. The check re-reads the same list object, so the removal works on the mapped
        // list in place.
        WeavedSourceChangesUtils.removeWeavedSourceChange("A", 0, to);
        assertEquals(1, changes.size());
        assertEquals(10, changes.get(0).getStart());
    }

    @Test
    public void jalifiesText() {
        // Null becomes the literal null, and empty text becomes a quoted empty string.
        assertEquals("null", JALUtils.jalify(null));
        assertEquals("\"\"", JALUtils.jalify(""));
        String jal = JALUtils.jalify("a \"b\"\nc");
        assertNotNull(jal);
        // Quotes are escaped, and a newline ends the literal with an escaped \r\n, then ' +' and a
        // line break before the next line.
        assertTrue(jal, jal.startsWith("\"a \\\"b\\\"\\r\\n\" +\n\"c"));
        // Text between #_ markers is spliced in as a bare expression: #_"x#_" becomes " + x + ".
        assertEquals("\"a \" + x + \" b\"", JALUtils.jalify("a #_\"x#_\" b"));
    }
}
