/*
 * Drives the inline source-editing engine through one test per kind of edit. Each test builds two
 * lines of script text as Java strings: a lookup such as `adj.getClassPointcut(...)` assigned to a
 * short variable, and an edit call on that variable. It hands them to the inherited `checkAdvices`
 * together with two fixture names that differ only in a trailing 1 or 2. The `Object[][]` argument
 * holds rows of slots, each slot either null or a `{lookup, edit}` pair. Where the pair sits
 * inside its row, and how many null slots surround it, varies by edit kind. Tests share no fields
 * and build their strings locally, so they do not depend on one another or on run order.
 */
package com.bralatro.jal.testing;

/**
 * Every test method takes no arguments, declares `throws Exception` and makes exactly one
 * `checkAdvices` call, so any failure inside that inherited helper reaches the test runner
 * unchanged. No test catches anything.
 */
public class TestAdvices extends BaseInlineEditingTest {

    /**
     * Adds a whole constructor to the class the lookup selects; the class-level lookup takes only
     * a fully qualified class name and an index string.
     */
    public void testAddConstructor() throws Exception {
        // The trailing "1" is part of the script text, passed as a quoted string literal rather
        // than a Java int; every lookup in this class passes its index the same way.
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.CPCaddConstructor\", \"1\");";

        // The Java value of this literal is script source spanning three physical lines joined by
        // its own `+` operators. Traced: the first script literal is `"public
        // CPCaddConstructor(Display dis){\r\n"`, then `"<tab><tab>myDisplay = dis;\r\n"`, then
        // `"<tab>}\r\n"`. Inside the script, `\r\n` is an escape, so the constructor text carries
        // CRLF line ends and tab indents. The real line breaks between the parts are plain LF
        // characters from the Java `\n`.
        String p1s = "cpc.addConstructor(\"public CPCaddConstructor(Display dis){\\r\\n\" +\n\"\t\tmyDisplay = dis;\\r\\n\" +\n\"\t}\\r\\n\");";

        // A single row with a single slot holding the `{lookup, edit}` pair. Class-level edits in
        // this class use that shape, with the lookup always first in the pair.
        checkAdvices("CPC/CPCaddConstructor1", "CPC/CPCaddConstructor2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * Adds a field through the class-level lookup. The field text passed is a complete
     * declaration, with modifier, type, name and closing semicolon.
     */
    public void testAddField() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.CPCaddField\", \"1\");";

        String p1s = "cpc.addField(\"public String testString;\");";

        checkAdvices("CPC/CPCaddField1", "CPC/CPCaddField2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * Adds a method whose body holds a local variable and a print call, so the added text contains
     * nested string quoting.
     */
    public void testAddMethod() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.CPCaddMethod\", \"1\");";

        String p1s = "cpc.addMethod(\"public void testApp() {\\r\\n\" +\n\"\t\tint out = 12;\\r\\n\" +\n\"\t\tSystem.out.println(\\\"I am number  \\\" + out);\\r\\n\" +\n\"\t}\\r\\n\");";

        checkAdvices("CPC/CPCaddMethod1", "CPC/CPCaddMethod2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * The four array-access assignment tests share the same class, the signature `public void
     * render(Graphics g)` and the target text "arr". Only the fixture pair and the slot position
     * change between them.
     */
    public void testAssignmentArrayAccessInsertAfter() throws Exception {
        // The assignment lookup takes four script arguments: class name, method signature as
        // source text, the assigned target's text, and the index string.
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "apc.insertAfter(\"double d = 0.0;\");";

        // For an insertAfter edit the pair sits in slot 0 with a null in slot 1. Statement-level
        // insertAfter tests in this class follow that two-slot layout.
        checkAdvices("APC/APC_ArrayAccessinsertAfter1", "APC/APC_ArrayAccessinsertAfter2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    /**
     * The script strings match testAssignmentArrayAccessInsertAfter exactly; only the fixture
     * names differ, so the nested case is defined entirely by the fixture sources.
     */
    public void testAssignmentArrayAccessInsertAfterNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "apc.insertAfter(\"double d = 0.0;\");";

        checkAdvices("APC/APC_ArrayAccessinsertAfterNested1", "APC/APC_ArrayAccessinsertAfterNested2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    public void testAssignmentArrayAccessInsertBefore() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0.0;\");";

        // For an insertBefore edit the layout mirrors insertAfter: a null in slot 0, then the pair
        // in slot 1.
        checkAdvices("APC/APC_ArrayAccessinsertBefore1", "APC/APC_ArrayAccessinsertBefore2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * Same lookup and edit as testAssignmentArrayAccessInsertBefore; the nested variant is
     * distinguished only by its fixtures.
     */
    public void testAssignmentArrayAccessInsertBeforeNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("APC/APC_ArrayAccessinsertBeforeNested1", "APC/APC_ArrayAccessinsertBeforeNested2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * The target text "t.x" is a qualified field access; the lookup matches it as written, dot
     * included.
     */
    public void testAssignmentFieldAccessInsertAfter() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printout()\", \"t.x\", \"1\");";

        String p1s = "apc.insertAfter(\"double d = 0.0;\");";

        // Same slot layout as the array-access insertAfter test: pair first, then null.
        checkAdvices("APC/APC_FieldAccessinsertAfter1", "APC/APC_FieldAccessinsertAfter2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    /**
     * The script strings repeat testAssignmentFieldAccessInsertAfter; only the fixture pair
     * changes.
     */
    public void testAssignmentFieldAccessInsertAfterNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printout()\", \"t.x\", \"1\");";

        String p1s = "apc.insertAfter(\"double d = 0.0;\");";

        checkAdvices("APC/APC_FieldAccessinsertAfterNested1", "APC/APC_FieldAccessinsertAfterNested2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    /**
     * insertBefore on the same "t.x" assignment, so the pair moves to the second slot.
     */
    public void testAssignmentFieldAccessInsertBefore() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printout()\", \"t.x\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("APC/APC_FieldAccessinsertBefore1", "APC/APC_FieldAccessinsertBefore2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * Identical script strings to testAssignmentFieldAccessInsertBefore, with fixtures for the
     * nested case.
     */
    public void testAssignmentFieldAccessInsertBeforeNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printout()\", \"t.x\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("APC/APC_FieldAccessinsertBeforeNested1", "APC/APC_FieldAccessinsertBeforeNested2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * The assignment target here is the method parameter "key", selected inside `keyPressed(int
     * key)`.
     */
    public void testAssignmentInsertAfter() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.APC_insertAfter\", \"public void keyPressed(int key)\", \"key\", \"1\");";

        String p1s = "apc.insertAfter(\"int j = 0;\");";

        // Inserts a plain local declaration after the assignment; pair in slot 0, null in slot 1.
        checkAdvices("APC/APC_insertAfter1", "APC/APC_insertAfter2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    /**
     * The nested variant looks inside a constructor, giving the signature text "public
     * APC_insertAfter()" and the target "tiraImage" instead of a method parameter.
     */
    public void testAssignmentInsertAfterNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.APC_insertAfter\", \"public APC_insertAfter()\", \"tiraImage\", \"1\");";

        String p1s = "apc.insertAfter(\"int j = 0;\");";

        checkAdvices("APC/APC_insertAfterNested1", "APC/APC_insertAfterNested2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    /**
     * Mirror of testAssignmentInsertAfter on its own class; the pair sits in the second slot after
     * a null.
     */
    public void testAssignmentInsertBefore() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.APC_insertBefore\", \"public void keyPressed(int key)\", \"key\", \"1\");";

        String p1s = "apc.insertBefore(\"int j = 0;\");";

        checkAdvices("APC/APC_insertBefore1", "APC/APC_insertBefore2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * Looks up class APC_insertAfter rather than APC_insertBefore, so it shares the constructor
     * and target of testAssignmentInsertAfterNested and differs only in the edit call and
     * fixtures.
     */
    public void testAssignmentInsertBeforeNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.APC_insertAfter\", \"public APC_insertAfter()\", \"tiraImage\", \"1\");";

        String p1s = "apc.insertBefore(\"int j = 0;\");";

        checkAdvices("APC/APC_insertBeforeNested1", "APC/APC_insertBeforeNested2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * Although grouped with the assignment fixtures, the edit goes through a statement lookup
     * matched on the literal text "b=0;", written without spaces. The stub call takes no
     * arguments.
     */
    public void testAssignmentStub() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.C\", \"private static void print(int p)\", \"b=0;\", \"1\");";

        String p1s = "spc.stub();";

        // Stub edits use a one-slot row like the other non-insert edits.
        checkAdvices("APC/APCstub1", "APC/APCstub2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * The target is the bare name "x" inside `void print()`, unlike the qualified "t.x" used in
     * the field-access tests on the same class.
     */
    public void testAssignmentSuperFieldAccessInsertAfter() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"void print()\", \"x\", \"1\");";

        // The inserted initializer is written `0` here but `0.0` in the nested variant; both are
        // valid for a double.
        String p1s = "apc.insertAfter(\"double d = 0;\");";

        checkAdvices("APC/APC_superFieldAccessinsertAfter1", "APC/APC_superFieldAccessinsertAfter2", new Object[][] {{
            new String[] {apcs, p1s}, null
        }});
    }

    public void testAssignmentSuperFieldAccessInsertAfterNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"void print()\", \"x\", \"1\");";

        String p1s = "apc.insertAfter(\"double d = 0.0;\");";

        // This row has three slots, the pair followed by two nulls, one more than the other
        // insertAfter tests.
        checkAdvices("APC/APC_superFieldAccessinsertAfterNested1", "APC/APC_superFieldAccessinsertAfterNested2", new Object[][] {{
            new String[] {apcs, p1s}, null, null
        }});
    }

    /**
     * insertBefore on the same bare "x" assignment, laid out as null then pair.
     */
    public void testAssignmentSuperFieldAccessInsertBefore() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"void print()\", \"x\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0;\");";

        checkAdvices("APC/APC_superFieldAccessinsertBefore1", "APC/APC_superFieldAccessinsertBefore2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * Two-slot layout as in testAssignmentSuperFieldAccessInsertBefore, with nested fixtures and a
     * `0.0` literal.
     */
    public void testAssignmentSuperFieldAccessInsertBeforeNested() throws Exception {
        String apcs = "apc = adj.getAssignmentPointcut(\"com.solviza.training.trainingapp.Test2\", \"void print()\", \"x\", \"1\");";

        String p1s = "apc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("APC/APC_superFieldAccessinsertBeforeNested1", "APC/APC_superFieldAccessinsertBeforeNested2", new Object[][] {{
            null, new String[] {apcs, p1s}
        }});
    }

    /**
     * The block lookup takes class, signature and index but no target text, because it addresses a
     * whole block. The edit wraps it in an `if` whose condition text is "true".
     */
    public void testBlockAddIf() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"1\");";

        String p2s = "bpc.addIf(\"true\");";

        checkAdvices("BPC/BPC_addIf1", "BPC/BPC_addIf2", new Object[][] {{
            new String[] {bpcs, p2s}
        }});
    }

    /**
     * addTryCatch receives the catch parameter declaration "Exception e" and an empty string as
     * its second argument.
     */
    public void testBlockAddTryCatch() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"1\");";

        String p3s = "bpc.addTryCatch(\"Exception e\", \"\");";

        checkAdvices("BPC/BPC_addTryCatch1", "BPC/BPC_addTryCatch2", new Object[][] {{
            new String[] {bpcs, p3s}
        }});
    }

    /**
     * The index text here is "2", while testBreakStatementReplace uses "1" for the same method and
     * statement text, so the two tests select different matches of `break;`.
     */
    public void testBreakStatementInsertBefore() throws Exception {
        // The statement lookup matches on the statement's source text, including its trailing
        // semicolon.
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Help\", \"public void handleKeyPressed(int keyCode)\", \"break;\", \"2\");";

        // Pair placed after a null in slot 0, the layout every statement-level insertBefore test
        // here uses.
        String p1s = "spc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("SPC/SPC_insertBeforeBreak1", "SPC/SPC_insertBeforeBreak2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * The nested case moves to class Game and index "1", keeping the same statement text `break;`.
     */
    public void testBreakStatementInsertBeforeNested() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public void handleKeyPressed(int keyCode)\", \"break;\", \"1\");";

        String p1s = "spc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("SPC/SPC_insertBeforeBreakNested1", "SPC/SPC_insertBeforeBreakNested2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Swaps one jump statement for another; the replacement text is a complete statement with its
     * semicolon.
     */
    public void testBreakStatementReplace() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Help\", \"public void handleKeyPressed(int keyCode)\", \"break;\", \"1\");";

        String p1s = "spc.replace(\"continue;\");";

        checkAdvices("SPC/SPC_Breakreplace1", "SPC/SPC_Breakreplace2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * The interface is given by simple name, with no package.
     */
    public void testClassAddInterface() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.C\", \"1\");";

        String p1s = "cpc.addInterface(\"Runnable\");";

        checkAdvices("CPC/CPCaddInterface1", "CPC/CPCaddInterface2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * clearInterfaces takes no arguments.
     */
    public void testClassClearInterfaces() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.Option1\", \"1\");";

        String p1s = "cpc.clearInterfaces();";

        checkAdvices("CPC/CPCclearInterfaces1", "CPC/CPCclearInterfaces2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * Removes the interface by the same simple name testClassAddInterface adds, but on class
     * Option1.
     */
    public void testClassRemoveInterface() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.Option1\", \"1\");";

        String p1s = "cpc.removeInterface(\"Runnable\");";

        checkAdvices("CPC/CPCremoveInterfaces1", "CPC/CPCremoveInterfaces2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * setModifiers takes two `IAdjustment` constants. This test passes PUBLIC and NONE;
     * testFieldSetPublic passes PUBLIC and PRIVATE.
     */
    public void testClassSetModifiers() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.C\", \"1\");";

        String p1s = "cpc.setModifiers(IAdjustment.PUBLIC, IAdjustment.NONE);";

        checkAdvices("CPC/CPCsetModifiers1", "CPC/CPCsetModifiers2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * The superclass is named by simple name only.
     */
    public void testClassSetSuperClass() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.C\", \"1\");";

        String p1s = "cpc.setSuperClass(\"S\");";

        checkAdvices("CPC/CPCsetSuperClass1", "CPC/CPCsetSuperClass2", new Object[][] {{
            new String[] {cpcs, p1s}
        }});
    }

    /**
     * "Option1$RetrieveImage" uses the `$` binary-name form to reach a member class inside
     * Option1. The while-statement lookup matches the loop condition text "true".
     */
    public void testConditionalStatementAddIf() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.Option1$RetrieveImage\", \"public void conditional1()\", \"true\", \"1\");";

        String p2s = "wspc.addIf(\"true\");";

        // The advice variable is named p2s, yet it is the only edit in the row, so the number in
        // the name carries no ordering meaning.
        checkAdvices("WSPC/WSPC_addIf1", "WSPC/WSPC_addIf2", new Object[][] {{
            new String[] {wspcs, p2s}
        }});
    }

    /**
     * Uses `conditional2()` rather than `conditional1()`, so the addIf and addTryCatch fixtures
     * each have their own loop.
     */
    public void testConditionalStatementAddTryCatch() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.Option1$RetrieveImage\", \"public void conditional2()\", \"true\", \"1\");";

        String p3s = "wspc.addTryCatch(\"Exception e\", \"\");";

        checkAdvices("WSPC/WSPC_addTryCatch1", "WSPC/WSPC_addTryCatch2", new Object[][] {{
            new String[] {wspcs, p3s}
        }});
    }

    /**
     * The condition text includes the `!` operator and must match the source exactly.
     */
    public void testConditionalStatementInsertAfter() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.WSPC_insertAfter\", \"public void run()\", \"!endApplication\", \"1\");";

        String p1s = "wspc.insertAfter(\"int j = 0;\");";

        checkAdvices("WSPC/WSPC_insertAfter1", "WSPC/WSPC_insertAfter2", new Object[][] {{
            new String[] {wspcs, p1s}, null
        }});
    }

    /**
     * The nested case selects a second loop in the same `run()` by the condition text "counter >
     * 0", spaces included.
     */
    public void testConditionalStatementInsertAfterNested() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.WSPC_insertAfter\", \"public void run()\", \"counter > 0\", \"1\");";

        String p1s = "wspc.insertAfter(\"int j = 0;\");";

        checkAdvices("WSPC/WSPC_insertAfterNested1", "WSPC/WSPC_insertAfterNested2", new Object[][] {{
            new String[] {wspcs, p1s}, null
        }});
    }

    /**
     * Mirror of testConditionalStatementInsertAfter on class WSPC_insertBefore; null slot first.
     */
    public void testConditionalStatementInsertBefore() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.WSPC_insertBefore\", \"public void run()\", \"!endApplication\", \"1\");";

        String p1s = "wspc.insertBefore(\"int j = 0;\");";

        checkAdvices("WSPC/WSPC_insertBefore1", "WSPC/WSPC_insertBefore2", new Object[][] {{
            null, new String[] {wspcs, p1s}
        }});
    }

    /**
     * Looks up class WSPC_insertAfter, sharing the nested loop of
     * testConditionalStatementInsertAfterNested.
     */
    public void testConditionalStatementInsertBeforeNested() throws Exception {
        String wspcs = "wspc = adj.getWhileStatementPointcut(\"com.solviza.training.trainingapp.WSPC_insertAfter\", \"public void run()\", \"counter > 0\", \"1\");";

        String p1s = "wspc.insertBefore(\"int j = 0;\");";

        checkAdvices("WSPC/WSPC_insertBeforeNested1", "WSPC/WSPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {wspcs, p1s}
        }});
    }

    /**
     * The constructor-invocation lookup takes only a class name and a constructor signature, with
     * no target text and no index string.
     */
    public void testConstructorInvocationInsertAfter() throws Exception {
        String mcpcs = "mcpc = adj.getConstructorInvocationPointcut(\"com.solviza.training.trainingapp.MPCinsertAfter\", \"public MPCinsertAfter()\");";

        String p1s = "mcpc.insertAfter(\"int j = 0;\");";

        // Pair then null, the same layout as the statement-level insertAfter tests.
        checkAdvices("MPC/MPCinsertAfterConstructorInvocation1", "MPC/MPCinsertAfterConstructorInvocation2", new Object[][] {{
            new String[] {mcpcs, p1s}, null
        }});
    }

    /**
     * The continue statement is selected inside a method that returns int, `getEmptyIndexY()`.
     */
    public void testContinueStatementInsertBefore() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public int getEmptyIndexY()\", \"continue;\", \"1\");";

        String p1s = "spc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("SPC/SPC_insertBeforeContinue1", "SPC/SPC_insertBeforeContinue2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Script strings match testContinueStatementInsertBefore; only the fixtures differ.
     */
    public void testContinueStatementInsertBeforeNested() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public int getEmptyIndexY()\", \"continue;\", \"1\");";

        String p1s = "spc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("SPC/SPC_insertBeforeContinueNested1", "SPC/SPC_insertBeforeContinueNested2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Mirror of testBreakStatementReplace: `continue;` becomes `break;` in the same method of
     * Help.
     */
    public void testContinueStatementReplace() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Help\", \"public void handleKeyPressed(int keyCode)\", \"continue;\", \"1\");";

        String p1s = "spc.replace(\"break;\");";

        checkAdvices("SPC/SPC_Continuereplace1", "SPC/SPC_Continuereplace2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * The field-declaration lookup takes class, field name and index, with no method signature.
     * addFragment adds the name "fragD" with a boolean flag of false.
     */
    public void testFieldAddFragment() throws Exception {
        String fdpcs = "fdpc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.Option1\", \"frag1\", \"1\");";

        String p2s = "fdpc.addFragment(\"fragD\", false);";

        checkAdvices("FVDC/FVDCaddFragment1", "FVDC/FVDCaddFragment2", new Object[][] {{
            new String[] {fdpcs, p2s}
        }});
    }

    /**
     * Traced quoting: the Java literal yields the script `fdpc.addInitializer("\"hello\"");`, so
     * the initializer text handed to the engine is `"hello"` with its quotes, a string literal for
     * the String field.
     */
    public void testFieldAddInitializer() throws Exception {
        String fdpcs = "fdpc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCaddInitializer\", \"testString\", \"1\");";

        String p1s = "fdpc.addInitializer(\"\\\"hello\\\"\");";

        checkAdvices("FVDC/FVDCaddInitializer1", "FVDC/FVDCaddInitializer2", new Object[][] {{
            new String[] {fdpcs, p1s}
        }});
    }

    /**
     * `getInitializer()` is chained onto the field lookup, so `epc` holds a pointcut for the
     * initializer expression rather than the declaration. The edit decrements it by the text "100"
     * with flag false.
     */
    public void testFieldDecrementInitializer() throws Exception {
        String epcs = "epc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCdecrementInitializer\", \"incrVal\", \"1\").getInitializer()";

        String p1s = "epc.decrement(\"100\", false);";

        checkAdvices("FVDC/FVDCdecrementInitializer1", "FVDC/FVDCdecrementInitializer2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * Mirror of testFieldDecrementInitializer with increment; same amount and flag.
     */
    public void testFieldIncrementInitializer() throws Exception {
        String epcs = "epc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCincrementInitializer\", \"incrVal\", \"1\").getInitializer()";

        String p1s = "epc.increment(\"100\", false);";

        checkAdvices("FVDC/FVDCincrementInitializer1", "FVDC/FVDCincrementInitializer2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * Renames field testString2 to testString3; the old name is given only in the lookup.
     */
    public void testFieldRename() throws Exception {
        String fdpcs = "fdpc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCrename\", \"testString2\", \"1\");";

        String p1s = "fdpc.rename(\"testString3\");";

        checkAdvices("FVDC/FVDCrename1", "FVDC/FVDCrename2", new Object[][] {{
            new String[] {fdpcs, p1s}
        }});
    }

    /**
     * The second modifier argument is PRIVATE here, while other setModifiers calls in this class
     * pass NONE.
     */
    public void testFieldSetPublic() throws Exception {
        String fdpcs = "fdpc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCsetPublic\", \"testString\", \"1\");";

        String p1s = "fdpc.setModifiers(IAdjustment.PUBLIC, IAdjustment.PRIVATE);";

        checkAdvices("FVDC/FVDCsetPublic1", "FVDC/FVDCsetPublic2", new Object[][] {{
            new String[] {fdpcs, p1s}
        }});
    }

    /**
     * Stubbing a field declaration goes through the field lookup itself, not a statement lookup.
     */
    public void testFieldStub() throws Exception {
        String fdpcs = "fdpc = adj.getFieldDeclarationPointcut(\"com.solviza.training.trainingapp.FVDCstub\", \"testString\", \"1\");";

        String p1s = "fdpc.stub();";

        checkAdvices("FVDC/FVDCstub1", "FVDC/FVDCstub2", new Object[][] {{
            new String[] {fdpcs, p1s}
        }});
    }

    /**
     * The for-statement lookup selects the loop by its condition text "i < menuItems.length".
     */
    public void testForStatementAddIf() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"i < menuItems.length\", \"1\");";

        String p1s = "fspc.addIf(\"true\");";

        checkAdvices("FSPC/FSPC_addIf1", "FSPC/FSPC_addIf2", new Object[][] {{
            new String[] {fspcs, p1s}
        }});
    }

    /**
     * Same loop as testForStatementAddIf; the wrapper is a try/catch with an empty second
     * argument.
     */
    public void testForStatementAddTryCatch() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.Option\", \"public void render(Graphics g)\", \"i < menuItems.length\", \"1\");";

        String p3s = "fspc.addTryCatch(\"Exception e\", \"\");";

        checkAdvices("FSPC/FSPC_addTryCatch1", "FSPC/FSPC_addTryCatch2", new Object[][] {{
            new String[] {fspcs, p3s}
        }});
    }

    /**
     * Inserts after the loop in its own fixture class FSPC_insertAfter; pair then null.
     */
    public void testForStatementInsertAfter() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.FSPC_insertAfter\", \"public void render(Graphics g)\", \"i < menuItems.length\", \"1\");";

        String p1s = "fspc.insertAfter(\"int j = 0;\");";

        checkAdvices("FSPC/FSPC_insertAfter1", "FSPC/FSPC_insertAfter2", new Object[][] {{
            new String[] {fspcs, p1s}, null
        }});
    }

    /**
     * The nested loop lives in the constructor `public Game()`. The inserted `int j = 0;` reuses
     * the name j from the loop condition text.
     */
    public void testForStatementInsertAfterNested() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public Game()\", \"j < gameBoardNumPiecesY\", \"1\");";

        String p1s = "fspc.insertAfter(\"int j = 0;\");";

        checkAdvices("FSPC/FSPC_insertAfterNested1", "FSPC/FSPC_insertAfterNested2", new Object[][] {{
            new String[] {fspcs, p1s}, null
        }});
    }

    /**
     * insertBefore on class FSPC_insertBefore; null slot first.
     */
    public void testForStatementInsertBefore() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.FSPC_insertBefore\", \"public void render(Graphics g)\", \"i < menuItems.length\", \"1\");";

        String p1s = "fspc.insertBefore(\"int j = 0;\");";

        checkAdvices("FSPC/FSPC_insertBefore1", "FSPC/FSPC_insertBefore2", new Object[][] {{
            null, new String[] {fspcs, p1s}
        }});
    }

    /**
     * Same nested loop as testForStatementInsertAfterNested, with the pair moved to the second
     * slot.
     */
    public void testForStatementInsertBeforeNested() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public Game()\", \"j < gameBoardNumPiecesY\", \"1\");";

        String p1s = "fspc.insertBefore(\"int j = 0;\");";

        checkAdvices("FSPC/FSPC_insertBeforeNested1", "FSPC/FSPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {fspcs, p1s}
        }});
    }

    /**
     * Stubs the same kind of render loop in its own class FSPC_stub.
     */
    public void testForStatementStub() throws Exception {
        String fspcs = "fspc = adj.getForStatementPointcut(\"com.solviza.training.trainingapp.FSPC_stub\", \"public void render(Graphics g)\", \"i < menuItems.length\", \"1\");";

        String p1s = "fspc.stub();";

        checkAdvices("FSPC/FSPC_stub1", "FSPC/FSPC_stub2", new Object[][] {{
            new String[] {fspcs, p1s}
        }});
    }

    /**
     * addElse receives an empty string as the else body.
     */
    public void testIfStatementAddElse() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.ISPC_addElse\", \"public void hideNotify()\", \"true\", \"1\");";

        String p1s = "ispc.addElse(\"\");";

        checkAdvices("ISPC/ISPC_addElse1", "ISPC/ISPC_addElse2", new Object[][] {{
            new String[] {ispcs, p1s}
        }});
    }

    /**
     * addElseIf passes a script null as its first argument, then the condition "1 == 1" and an
     * empty body.
     */
    public void testIfStatementAddElseIf() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.ISPC_addElseIf\", \"public void hideNotify()\", \"true\", \"1\");";

        String p2s = "ispc.addElseIf(null, \"1 == 1\", \"\");";

        checkAdvices("ISPC/ISPC_addElseIf1", "ISPC/ISPC_addElseIf2", new Object[][] {{
            new String[] {ispcs, p2s}
        }});
    }

    /**
     * The if statement is selected by a condition containing `>=`, matched as exact text.
     */
    public void testIfStatementAddTryCatch() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.Option1\", \"public void handleKeyPressed(int keyCode)\", \"selectedOptionIndex >= menuItems.length\", \"1\");";

        String p1s = "ispc.addTryCatch(\"Exception e\", \"\");";

        checkAdvices("ISPC/ISPC_addTryCatch1", "ISPC/ISPC_addTryCatch2", new Object[][] {{
            new String[] {ispcs, p1s}
        }});
    }

    /**
     * `getCondition()` narrows the lookup to the if's condition expression, so the replace call
     * swaps only "j > 1" for "1 == 1" and leaves the statement's body alone.
     */
    public void testIfStatementConditionReplace() throws Exception {
        String epcs = "epc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.C\", \"void print1()\", \"j > 1\", \"1\").getCondition()";

        String p1s = "epc.replace(\"1 == 1\");";

        checkAdvices("ISPC/ISPC_getConditionReplace1", "ISPC/ISPC_getConditionReplace2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * The condition text includes a method call with empty parentheses and the `!` operator.
     */
    public void testIfStatementInsertAfter() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.ISPC_insertAfter\", \"public void paint(Graphics g)\", \"!splashScreen.doneSplash()\", \"1\");";

        String p1s = "ispc.insertAfter(\"int j = 0;\");";

        checkAdvices("ISPC/ISPC_insertAfter1", "ISPC/ISPC_insertAfter2", new Object[][] {{
            new String[] {ispcs, p1s}, null
        }});
    }

    /**
     * The nested if sits in a method whose signature text includes an array return type, `public
     * byte[] readResource(String s)`.
     */
    public void testIfStatementInsertAfterNested() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.SoundManager\", \"public byte[] readResource(String s)\", \"true\", \"1\");";

        String p1s = "ispc.insertAfter(\"int j = 0;\");";

        checkAdvices("ISPC/ISPC_insertAfterNested1", "ISPC/ISPC_insertAfterNested2", new Object[][] {{
            new String[] {ispcs, p1s}, null
        }});
    }

    /**
     * Mirror of testIfStatementInsertAfter on class ISPC_insertBefore; null first.
     */
    public void testIfStatementInsertBefore() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.ISPC_insertBefore\", \"public void paint(Graphics g)\", \"!splashScreen.doneSplash()\", \"1\");";

        String p1s = "ispc.insertBefore(\"int j = 0;\");";

        checkAdvices("ISPC/ISPC_insertBefore1", "ISPC/ISPC_insertBefore2", new Object[][] {{
            null, new String[] {ispcs, p1s}
        }});
    }

    /**
     * Same lookup as testIfStatementInsertAfterNested, with the pair in the second slot.
     */
    public void testIfStatementInsertBeforeNested() throws Exception {
        String ispcs = "ispc = adj.getIfStatementPointcut(\"com.solviza.training.trainingapp.SoundManager\", \"public byte[] readResource(String s)\", \"true\", \"1\");";

        String p1s = "ispc.insertBefore(\"int j = 0;\");";

        checkAdvices("ISPC/ISPC_insertBeforeNested1", "ISPC/ISPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {ispcs, p1s}
        }});
    }

    /**
     * Sends seven import edits against one fixture pair, one row per edit. Each row repeats the
     * same class lookup string.
     */
    public void testImports() throws Exception {
        String cpcs = "cpc = adj.getClassPointcut(\"com.solviza.training.trainingapp.CPCaddImport\", \"1\");";

        String p1s = "cpc.addImport(\"import javax.microedition.m3g.*;\");";
        String p2s = "cpc.addImport(\"import javax.microedition.media.control.*;\");";
        String p3s = "cpc.addImport(\"import javax.microedition.media.protocol.*;\");";
        // p4s and p5s repeat the texts of p2s and p3s, so the same two imports are requested twice
        // across the rows.
        String p4s = "cpc.addImport(\"import javax.microedition.media.control.*;\");";
        String p5s = "cpc.addImport(\"import javax.microedition.media.protocol.*;\");";
        String p6s = "cpc.addImport(\"import javax.microedition.io.file.*;\");";
        // The last row removes a wildcard import rather than adding one; the full import
        // statement, semicolon included, is the argument.
        String p7ss = "cpc.removeImport(\"import javax.microedition.lcdui.*;\");";

        // Seven single-slot rows in order p1s through p7ss. The removal comes last, after all the
        // additions.
        checkAdvices("CPC/CPCaddImport1", "CPC/CPCaddImport2", new Object[][] {
        { new String[] {cpcs, p1s}},
        { new String[] {cpcs, p2s}},
        { new String[] {cpcs, p3s}},
        { new String[] {cpcs, p4s}},
        { new String[] {cpcs, p5s}},
        { new String[] {cpcs, p6s}},
        { new String[] {cpcs, p7ss}},});
    }

    /**
     * The thrown exception is given by simple name.
     */
    public void testMethodAddThrow() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.Game\", \"public void renderSelectedTile(Graphics g)\", \"1\");";

        String p1s = "mpc.addThrownException(\"InterruptedIOException\");";

        checkAdvices("MPC/MPCaddThrowsException1", "MPC/MPCaddThrowsException2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * `getArgument(1)` picks an argument of the call named "testDecrement", and the edit
     * decrements it by the text "1" with flag false.
     */
    public void testMethodCallDecrementArgument() throws Exception {
        String epcs = "epc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.MCPCdecrementArgument\", \"public void startApp()\", \"testDecrement\", \"1\").getArgument(1)";

        String p1s = "epc.decrement(\"1\", false);";

        checkAdvices("MCPC/MCPCgetArgumentDecrement1", "MCPC/MCPCgetArgumentDecrement2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * Mirror of testMethodCallDecrementArgument on the call "testIncrement".
     */
    public void testMethodCallIncrementArgument() throws Exception {
        String epcs = "epc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.MCPCincrementArgument\", \"public void startApp()\", \"testIncrement\", \"1\").getArgument(1)";

        String p1s = "epc.increment(\"1\", false);";

        checkAdvices("MCPC/MCPCgetArgumentIncrement1", "MCPC/MCPCgetArgumentIncrement2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * The method-call lookup matches on the called name "pauseApp" alone, without parentheses or
     * receiver.
     */
    public void testMethodCallInsertAfter() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.MCPCinsertAfter\", \"public void startApp()\", \"pauseApp\", \"1\");";

        // Traced quoting: the script is `mcpc.insertAfter("System.out.println(\"Inserted after
        // pauseApp()\");");`, so the inserted statement is `System.out.println("Inserted after
        // pauseApp()");`.
        String p1s = "mcpc.insertAfter(\"System.out.println(\\\"Inserted after pauseApp()\\\");\");";

        checkAdvices("MCPC/MCPCinsertAfter1", "MCPC/MCPCinsertAfter2", new Object[][] {{
            new String[] {mcpcs, p1s}, null
        }});
    }

    /**
     * The nested call is looked up by the name "repaint" inside `run()` of TrainingCanvas.
     */
    public void testMethodCallInsertAfterNested() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TrainingCanvas\", \"public void run()\", \"repaint\", \"1\");";

        String p1s = "mcpc.insertAfter(\"System.out.println(\\\"Inserted after serviceRepaints();\\\");\");";

        checkAdvices("MCPC/MCPCinsertAfterNested1", "MCPC/MCPCinsertAfterNested2", new Object[][] {{
            new String[] {mcpcs, p1s}, null
        }});
    }

    /**
     * Mirror of testMethodCallInsertAfter with insertBefore; the pair moves to the second slot.
     */
    public void testMethodCallInsertBefore() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.MCPCinsertBefore\", \"public void startApp()\", \"pauseApp\", \"1\");";

        String p1s = "mcpc.insertBefore(\"System.out.println(\\\"Inserted before pauseApp()\\\");\");";

        checkAdvices("MCPC/MCPCinsertBefore1", "MCPC/MCPCinsertBefore2", new Object[][] {{
            null, new String[] {mcpcs, p1s}
        }});
    }

    /**
     * The nested before-test targets "serviceRepaints" rather than "repaint" in the same `run()`.
     */
    public void testMethodCallInsertBeforeNested() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TrainingCanvas\", \"public void run()\", \"serviceRepaints\", \"1\");";

        String p1s = "mcpc.insertBefore(\"System.out.println(\\\"Inserted before serviceRepaints();\\\");\");";

        checkAdvices("MCPC/MCPCinsertBeforeNested1", "MCPC/MCPCinsertBeforeNested2", new Object[][] {{
            null, new String[] {mcpcs, p1s}
        }});
    }

    /**
     * Replaces an argument of the "destroyApp" call with the text "false".
     */
    public void testMethodCallReplaceArgument() throws Exception {
        String epcs = "epc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.MCPCreplace\", \"public void startApp()\", \"destroyApp\", \"1\").getArgument(1)";

        String p1s = "epc.replace(\"false\");";

        checkAdvices("MCPC/MCPCgetArgumentReplace1", "MCPC/MCPCgetArgumentReplace2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * Stubs the whole statement `destroyApp(true);` through a statement lookup in the class used
     * by testMethodCallReplaceArgument.
     */
    public void testMethodCallStub() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.MCPCreplace\", \"public void startApp()\", \"destroyApp(true);\", \"1\");";

        String p1s = "spc.stub();";

        checkAdvices("MCPC/MCPCstub1", "MCPC/MCPCstub2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * Same class and signature as testMethodAddThrow; clearThrownExceptions takes no arguments.
     */
    public void testMethodClearThrows() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.Game\", \"public void renderSelectedTile(Graphics g)\", \"1\");";

        String p1s = "mpc.clearThrownExceptions();";

        checkAdvices("MPC/MPCclearThrowsException1", "MPC/MPCclearThrowsException2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * The signature text "void startApp()" has no access modifier, and setModifiers adds PUBLIC.
     */
    public void testMethodDeclarationSetModifiers() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.MPCsetModifier\", \"void startApp()\", \"1\");";

        String p1s = "mpc.setModifiers(IAdjustment.PUBLIC, IAdjustment.NONE);";

        checkAdvices("MPC/MPCsetModifier1", "MPC/MPCsetModifier2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * Two rows, each with its own block lookup and edit. For these block-level insertAfter edits
     * the pair sits in the second slot after a null, the reverse of the statement-level
     * insertAfter tests.
     */
    public void testMethodInsertAfter() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertAfter\", \"public void startApp()\", \"1\");";

        String p1s = "bpc.insertAfter(\"int j = 0;\");";
        // The second lookup assigns the same script variable `bpc`, so each row carries its own
        // lookup and pairs it with the edit for that method.
        String bpcs2 = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertAfter\", \"public void destroyApp(boolean unconditional)\", \"1\");";

        String p2s = "bpc.insertAfter(\"int l = 0;\");";

        checkAdvices("MPC/MPCinsertAfter1", "MPC/MPCinsertAfter2", new Object[][] {{
            null, new String[] {bpcs, p1s}
        },{
            null, new String[] {bpcs2, p2s}
        }});
    }

    /**
     * For block-level insertBefore the pair comes first and the null second, again reversed from
     * the statement-level tests; two rows cover two methods.
     */
    public void testMethodInsertBefore() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertBefore\", \"public void startApp()\", \"1\");";

        String p1s = "bpc.insertBefore(\"int i = 0;\");";
        String bpcs2 = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertBefore\", \"public void destroyApp(boolean unconditional)\", \"1\");";

        String p2s = "bpc.insertBefore(\"int k = 0;\");";

        checkAdvices("MPC/MPCinsertBefore1", "MPC/MPCinsertBefore2", new Object[][] {{
            new String[] {bpcs, p1s}, null
        },{
            new String[] {bpcs2, p2s}, null
        }});
    }

    /**
     * The outer array has two rows, and the second row is itself null rather than an array of
     * nulls.
     */
    public void testMethodInsertBeforeContiguous() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertBefore\", \"public void startApp()\", \"1\");";

        String p1s = "bpc.insertBefore(\"String a = \\\"a\\\";\");";

        checkAdvices("MPC/MPCinsertBeforeContiguous1", "MPC/MPCinsertBeforeContiguous2", new Object[][] {{
            new String[] {bpcs, p1s}, null
        },
            null
        });
    }

    /**
     * Script strings and array shape match testMethodInsertBeforeContiguous exactly; only the
     * fixtures differ.
     */
    public void testMethodInsertBeforeNonContiguous() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.MPCinsertBefore\", \"public void startApp()\", \"1\");";

        String p1s = "bpc.insertBefore(\"String a = \\\"a\\\";\");";

        checkAdvices("MPC/MPCinsertBeforeNonContiguous1", "MPC/MPCinsertBeforeNonContiguous2", new Object[][] {{
            new String[] {bpcs, p1s}, null
        },
            null
        });
    }

    /**
     * A block insertBefore on `void print1()` of class C, laid out pair then null like the other
     * block insertBefore tests.
     */
    public void testMethodInsertBeforeWithStaticInitializer() throws Exception {
        String bpcs = "bpc = adj.getBlockPointcut(\"com.solviza.training.trainingapp.C\", \"void print1()\", \"1\");";

        String p1s = "bpc.insertBefore(\"int j = 0;\");";

        checkAdvices("BUGFIXES/MPCinsertWithStaticInitializerInFile1", "BUGFIXES/MPCinsertWithStaticInitializerInFile2", new Object[][] {{
            new String[] {bpcs, p1s}, null
        }});
    }

    /**
     * The signature text shows one parameter, and `getParameter(1)` selects it, so parameters here
     * are counted from one.
     */
    public void testMethodParameterRename() throws Exception {
        String dpcs = "dpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.TrainingMIDlet\", \"public void destroyApp(boolean unconditional)\", \"1\").getParameter(1)";

        String p1s = "dpc.rename(\"unconditional1\");";

        checkAdvices("MPC/MPCgetParameterRename1", "MPC/MPCgetParameterRename2", new Object[][] {{
            new String[] {dpcs, p1s}
        }});
    }

    /**
     * replaceType changes the parameter's declared type to String on a separate method of Game1.
     */
    public void testMethodParameterReplaceType() throws Exception {
        String dpcs = "dpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.Game1\", \"public void renderSelectedTile1(Graphics g)\", \"1\").getParameter(1)";

        String p1s = "dpc.replaceType(\"String\");";

        checkAdvices("MPC/MPCgetParameterReplaceType1", "MPC/MPCgetParameterReplaceType2", new Object[][] {{
            new String[] {dpcs, p1s}
        }});
    }

    /**
     * FINAL is added and NONE given as the second argument, on a third method of Game1.
     */
    public void testMethodParameterSetModifiers() throws Exception {
        String dpcs = "dpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.Game1\", \"public void renderSelectedTile2(Graphics g)\", \"1\").getParameter(1)";

        String p1s = "dpc.setModifiers(IAdjustment.FINAL, IAdjustment.NONE);";

        checkAdvices("MPC/MPCgetParameterSetModifier1", "MPC/MPCgetParameterSetModifier2", new Object[][] {{
            new String[] {dpcs, p1s}
        }});
    }

    /**
     * Removes "IOException" by simple name from a fourth method of Game1.
     */
    public void testMethodRemoveThrow() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.Game1\", \"public void renderSelectedTile3(Graphics g)\", \"1\");";

        String p1s = "mpc.removeThrownException(\"IOException\");";

        checkAdvices("MPC/MPCremoveThrowsException1", "MPC/MPCremoveThrowsException2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * The signature text declares an int return type, and replaceType gives "double" as the new
     * type.
     */
    public void testMethodReplaceType() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.MPCreplace\", \"public int pauseApp()\", \"1\");";

        String p1s = "mpc.replaceType(\"double\");";

        checkAdvices("MPC/MPCreplaceType1", "MPC/MPCreplaceType2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * Uses the same lookup, edit and fixture names as testMethodDeclarationSetModifiers.
     */
    public void testMethodSetModifiers() throws Exception {
        String mpcs = "mpc = adj.getMethodPointcut(\"com.solviza.training.trainingapp.MPCsetModifier\", \"void startApp()\", \"1\");";

        String p1s = "mpc.setModifiers(IAdjustment.PUBLIC, IAdjustment.NONE);";

        checkAdvices("MPC/MPCsetModifier1", "MPC/MPCsetModifier2", new Object[][] {{
            new String[] {mpcs, p1s}
        }});
    }

    /**
     * The new-array tests go through the local-declaration lookup, selecting the declared variable
     * "arr" rather than the array creation expression.
     */
    public void testNewArrayInsertAfter() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.NAPC_insertAfter\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "lvpc.insertAfter(\"int j = 0;\");";

        checkAdvices("NAPC/NAPC_insertAfter1", "NAPC/NAPC_insertAfter2", new Object[][] {{
            new String[] {lvpcs, p1s}, null
        }});
    }

    /**
     * Same script strings as testNewArrayInsertAfter; only the fixtures differ.
     */
    public void testNewArrayInsertAfterNested() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.NAPC_insertAfter\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "lvpc.insertAfter(\"int j = 0;\");";

        checkAdvices("NAPC/NAPC_insertAfterNested1", "NAPC/NAPC_insertAfterNested2", new Object[][] {{
            new String[] {lvpcs, p1s}, null
        }});
    }

    /**
     * Uses its own class NAPC_insertBefore; null slot first.
     */
    public void testNewArrayInsertBefore() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.NAPC_insertBefore\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "lvpc.insertBefore(\"int j = 0;\");";

        checkAdvices("NAPC/NAPC_insertBefore1", "NAPC/NAPC_insertBefore2", new Object[][] {{
            null, new String[] {lvpcs, p1s}
        }});
    }

    /**
     * Looks up class NAPC_insertAfter, sharing the variable of the insertAfter tests, with the
     * pair in the second slot.
     */
    public void testNewArrayInsertBeforeNested() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.NAPC_insertAfter\", \"public void render(Graphics g)\", \"arr\", \"1\");";

        String p1s = "lvpc.insertBefore(\"int j = 0;\");";

        checkAdvices("NAPC/NAPC_insertBeforeNested1", "NAPC/NAPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {lvpcs, p1s}
        }});
    }

    /**
     * The new-call lookup names the instantiated type "Test2" and passes index text "2".
     */
    public void testNewCallInsertAfter() throws Exception {
        String ncpcs = "ncpc = adj.getNewCallPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printA()\", \"Test2\", \"2\");";

        String p1s = "ncpc.insertAfter(\"double d = 0.0;\");";

        checkAdvices("NCPC/NCPC_insertAfter1", "NCPC/NCPC_insertAfter2", new Object[][] {{
            new String[] {ncpcs, p1s}, null
        }});
    }

    /**
     * Script strings repeat testNewCallInsertAfter exactly.
     */
    public void testNewCallInsertAfterNested() throws Exception {
        String ncpcs = "ncpc = adj.getNewCallPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printA()\", \"Test2\", \"2\");";

        String p1s = "ncpc.insertAfter(\"double d = 0.0;\");";

        checkAdvices("NCPC/NCPC_insertAfterNested1", "NCPC/NCPC_insertAfterNested2", new Object[][] {{
            new String[] {ncpcs, p1s}, null
        }});
    }

    /**
     * insertBefore on the same `new Test2` lookup, laid out null then pair.
     */
    public void testNewCallInsertBefore() throws Exception {
        String ncpcs = "ncpc = adj.getNewCallPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printA()\", \"Test2\", \"2\");";

        String p1s = "ncpc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("NCPC/NCPC_insertBefore1", "NCPC/NCPC_insertBefore2", new Object[][] {{
            null, new String[] {ncpcs, p1s}
        }});
    }

    /**
     * Identical script strings to testNewCallInsertBefore, with nested fixtures.
     */
    public void testNewCallInsertBeforeNested() throws Exception {
        String ncpcs = "ncpc = adj.getNewCallPointcut(\"com.solviza.training.trainingapp.Test2\", \"public void printA()\", \"Test2\", \"2\");";

        String p1s = "ncpc.insertBefore(\"double d = 0.0;\");";

        checkAdvices("NCPC/NCPC_insertBeforeNested1", "NCPC/NCPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {ncpcs, p1s}
        }});
    }

    /**
     * Stubs an expression statement `new Test1();` through a statement lookup, not the new-call
     * lookup.
     */
    public void testNewCallStub() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Test2\", \"void print()\", \"new Test1();\", \"1\");";

        String p1s = "spc.stub();";

        checkAdvices("NCPC/NCPC_stub1", "NCPC/NCPC_stub2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * The signature text is written with no spaces after the commas between parameters and is
     * passed as shown.
     */
    public void testReturnStatementInsertBefore() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public boolean isValidMove(int xIndexFrom,int yIndexFrom,int xIndexTo,int yIndexTo)\", \"return true;\", \"1\");";

        String p1s = "spc.insertBefore(\"int j = 0;\");";

        checkAdvices("SPC/SPC_insertBeforeReturn1", "SPC/SPC_insertBeforeReturn2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Uses index text "2" with the statement `return true;` inside `outOfBounds`.
     */
    public void testReturnStatementInsertBeforeNested() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public boolean outOfBounds(int xIndex,int yIndex)\", \"return true;\", \"2\");";

        String p1s = "spc.insertBefore(\"int j = 0;\");";

        checkAdvices("SPC/SPC_insertBeforeReturnNested1", "SPC/SPC_insertBeforeReturnNested2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Replaces `return true;` with `return false;`, the same statement
     * testReturnStatementInsertBefore selects.
     */
    public void testReturnStatementReplace() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.Game\", \"public boolean isValidMove(int xIndexFrom,int yIndexFrom,int xIndexTo,int yIndexTo)\", \"return true;\", \"1\");";

        String p1s = "spc.replace(\"return false;\");";

        checkAdvices("SPC/SPC_returnReplace1", "SPC/SPC_returnReplace2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * `getCase` is chained onto the switch lookup with the case label text
     * "FullCanvas.KEY_SOFTKEY2" and an unquoted script number 1, unlike the quoted index strings
     * of the lookups.
     */
    public void testSwitchStatementCaseInsertAfter() throws Exception {
        String cspcs = "cspc = adj.getSwitchStatementPointcut(\"com.solviza.training.trainingapp.SSPC_insertAfter\", \"public void handleKeyPressed(int keyCode)\", \"keyCode\", \"1\").getCase(\"FullCanvas.KEY_SOFTKEY2\", 1)";

        String p1s = "cspc.insertAfter(\"int j = 0;\");";

        // insertAfter on a case still uses the pair-then-null layout.
        checkAdvices("SSPC/SSPC_getCaseInsertAfter1", "SSPC/SSPC_getCaseInsertAfter2", new Object[][] {{
            new String[] {cspcs, p1s}, null
        }});
    }

    public void testSwitchStatementCaseInsertBefore() throws Exception {
        String cspcs = "cspc = adj.getSwitchStatementPointcut(\"com.solviza.training.trainingapp.SSPC_insertAfter\", \"public void handleKeyPressed(int keyCode)\", \"keyCode\", \"1\").getCase(\"FullCanvas.KEY_SOFTKEY2\", 1)";

        // The text inserted before the case is a `break;` statement rather than a declaration.
        String p1s = "cspc.insertBefore(\"break;\");";

        checkAdvices("SSPC/SSPC_getCaseInsertBefore1", "SSPC/SSPC_getCaseInsertBefore2", new Object[][] {{
            null, new String[] {cspcs, p1s}
        }});
    }

    /**
     * The switch is selected by its selector expression text "keyCode".
     */
    public void testSwitchStatementInsertAfter() throws Exception {
        String sspcs = "sspc = adj.getSwitchStatementPointcut(\"com.solviza.training.trainingapp.SSPC_insertAfter\", \"public void handleKeyPressed(int keyCode)\", \"keyCode\", \"1\");";

        String p1s = "sspc.insertAfter(\"int j = 0;\");";

        checkAdvices("SSPC/SSPC_insertAfter1", "SSPC/SSPC_insertAfter2", new Object[][] {{
            new String[] {sspcs, p1s}, null
        }});
    }

    /**
     * Uses class SSPC_insertBefore; null slot first.
     */
    public void testSwitchStatementInsertBefore() throws Exception {
        String sspcs = "sspc = adj.getSwitchStatementPointcut(\"com.solviza.training.trainingapp.SSPC_insertBefore\", \"public void handleKeyPressed(int keyCode)\", \"keyCode\", \"1\");";

        String p1s = "sspc.insertBefore(\"int i = 0;\");";

        checkAdvices("SSPC/SSPC_insertBefore1", "SSPC/SSPC_insertBefore2", new Object[][] {{
            null, new String[] {sspcs, p1s}
        }});
    }

    /**
     * Stubs the switch in class SSPC_insertAfter, the same one the case tests use.
     */
    public void testSwitchStatementStub() throws Exception {
        String sspcs = "sspc = adj.getSwitchStatementPointcut(\"com.solviza.training.trainingapp.SSPC_insertAfter\", \"public void handleKeyPressed(int keyCode)\", \"keyCode\", \"1\");";

        String p1s = "sspc.stub();";

        checkAdvices("SSPC/SSPC_stub1", "SSPC/SSPC_stub2", new Object[][] {{
            new String[] {sspcs, p1s}
        }});
    }

    /**
     * Traced quoting: the Java literal gives script text containing `"throw new
     * RuntimeException(\"Oh No! It's Bar!\");"`, which the script reads as the statement `throw
     * new RuntimeException("Oh No! It's Bar!");`, the exact text the lookup must match.
     */
    public void testThrowStatementInsertBefore() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.C\", \"void print2()\", \"throw new RuntimeException(\\\"Oh No! It's Bar!\\\");\", \"1\");";

        // The inserted statement is `System.out.println("");`, with an empty string literal after
        // unescaping.
        String p1s = "spc.insertBefore(\"System.out.println(\\\"\\\");\");";

        checkAdvices("SPC/SPC_InsertBeforeThrow1", "SPC/SPC_InsertBeforeThrow2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * Same lookup and edit as testThrowStatementInsertBefore, with nested fixtures.
     */
    public void testThrowStatementInsertBeforeNested() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.C\", \"void print2()\", \"throw new RuntimeException(\\\"Oh No! It's Bar!\\\");\", \"1\");";

        String p1s = "spc.insertBefore(\"System.out.println(\\\"\\\");\");";

        checkAdvices("SPC/SPC_InsertBeforeThrowNested1", "SPC/SPC_InsertBeforeThrowNested2", new Object[][] {{
            null, new String[] {spcs, p1s}
        }});
    }

    /**
     * The replacement throw uses a no-argument constructor, so its text needs no inner quoting.
     */
    public void testThrowStatementReplace() throws Exception {
        String spcs = "spc = adj.getStatementPointcut(\"com.solviza.training.trainingapp.C\", \"void print2()\", \"throw new RuntimeException(\\\"Oh No! It's Bar!\\\");\", \"1\");";

        String p1s = "spc.replace(\"throw new EmptyStackException();\");";

        checkAdvices("SPC/SPC_ThrowReplace1", "SPC/SPC_ThrowReplace2", new Object[][] {{
            new String[] {spcs, p1s}
        }});
    }

    /**
     * Targets `Option$RetrieveXML`, while testTryStatementRemoveCatch targets
     * `Option1$RetrieveXML`. addCatch takes a script null, the catch parameter "IOException e" and
     * an empty body.
     */
    public void testTryStatementAddCatch() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.Option$RetrieveXML\", \"public void run()\", \"1\");";

        String p2s = "tspc.addCatch(null, \"IOException e\", \"\");";

        checkAdvices("TSPC/TSPC_addCatch1", "TSPC/TSPC_addCatch2", new Object[][] {{
            new String[] {tspcs, p2s}
        }});
    }

    public void testTryStatementAddFinally() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.Option$RetrieveImage\", \"public void run()\", \"1\");";

        // Here the Java `\r\n` between the concatenated parts puts a real CRLF into the script,
        // where the other multi-line edits use a bare LF. The finally text becomes `{\r\n` then
        // three tabs and `}\r\n` after the script unescapes it.
        String p1s = "tspc.addFinally(\"{\\r\\n\" +\r\n\"\t\t\t}\\r\\n\");";

        checkAdvices("TSPC/TSPC_addFinally1", "TSPC/TSPC_addFinally2", new Object[][] {{
            new String[] {tspcs, p1s}
        }});
    }

    /**
     * The try-statement lookup takes no target text, only class, signature and index.
     */
    public void testTryStatementInsertAfter() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.TSPC_insertAfter\", \"public TSPC_insertAfter()\", \"1\");";

        String p1s = "tspc.insertAfter(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertAfter1", "TSPC/TSPC_insertAfter2", new Object[][] {{
            new String[] {tspcs, p1s}, null
        }});
    }

    /**
     * The catch case reaches the block through a method-call lookup on "println" with index "1",
     * not through the try lookup.
     */
    public void testTryStatementInsertAfterCatch() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TSPC_insertAfter\", \"public TSPC_insertAfter()\", \"println\", \"1\");";

        String p1s = "mcpc.insertAfter(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertAfterCatch1", "TSPC/TSPC_insertAfterCatch2", new Object[][] {{
            new String[] {mcpcs, p1s}, null
        }});
    }

    /**
     * The finally case uses the same "println" lookup with index "2" in the same constructor.
     */
    public void testTryStatementInsertAfterFinally() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TSPC_insertAfter\", \"public TSPC_insertAfter()\", \"println\", \"2\");";

        String p1s = "mcpc.insertAfter(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertAfterFinally1", "TSPC/TSPC_insertAfterFinally2", new Object[][] {{
            new String[] {mcpcs, p1s}, null
        }});
    }

    /**
     * The nested try is looked up in `public void run()` of TSPC_insertAfter rather than in its
     * constructor.
     */
    public void testTryStatementInsertAfterNested() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.TSPC_insertAfter\", \"public void run()\", \"1\");";

        String p1s = "tspc.insertAfter(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertAfterNested1", "TSPC/TSPC_insertAfterNested2", new Object[][] {{
            new String[] {tspcs, p1s}, null
        }});
    }

    /**
     * Mirror of testTryStatementInsertAfter on TSPC_insertBefore; null first.
     */
    public void testTryStatementInsertBefore() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.TSPC_insertBefore\", \"public TSPC_insertBefore()\", \"1\");";

        String p1s = "tspc.insertBefore(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertBefore1", "TSPC/TSPC_insertBefore2", new Object[][] {{
            null, new String[] {tspcs, p1s}
        }});
    }

    /**
     * As with the after-catch test, a "println" call with index "1" is the anchor.
     */
    public void testTryStatementInsertBeforeCatch() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TSPC_insertBefore\", \"public TSPC_insertBefore()\", \"println\", \"1\");";

        String p1s = "mcpc.insertBefore(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertBeforeCatch1", "TSPC/TSPC_insertBeforeCatch2", new Object[][] {{
            null, new String[] {mcpcs, p1s}
        }});
    }

    /**
     * Index "2" on "println" again selects the finally-block call.
     */
    public void testTryStatementInsertBeforeFinally() throws Exception {
        String mcpcs = "mcpc = adj.getMethodCallPointcut(\"com.solviza.training.trainingapp.TSPC_insertBefore\", \"public TSPC_insertBefore()\", \"println\", \"2\");";

        String p1s = "mcpc.insertBefore(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertBeforeFinally1", "TSPC/TSPC_insertBeforeFinally2", new Object[][] {{
            null, new String[] {mcpcs, p1s}
        }});
    }

    /**
     * Looks up class TSPC_insertAfter, sharing the nested try of
     * testTryStatementInsertAfterNested.
     */
    public void testTryStatementInsertBeforeNested() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.TSPC_insertAfter\", \"public void run()\", \"1\");";

        String p1s = "tspc.insertBefore(\"int j = 0;\");";

        checkAdvices("TSPC/TSPC_insertBeforeNested1", "TSPC/TSPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {tspcs, p1s}
        }});
    }

    /**
     * The catch to remove is named by its parameter text, the same form addCatch takes.
     */
    public void testTryStatementRemoveCatch() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.Option1$RetrieveXML\", \"public void run()\", \"1\");";

        String p2s = "tspc.removeCatch(\"IOException e\");";

        checkAdvices("TSPC/TSPC_removeCatch1", "TSPC/TSPC_removeCatch2", new Object[][] {{
            new String[] {tspcs, p2s}
        }});
    }

    /**
     * removeFinally takes no arguments.
     */
    public void testTryStatementRemoveFinally() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.Option1$RetrieveImage\", \"public void run()\", \"1\");";

        String p1s = "tspc.removeFinally();";

        checkAdvices("TSPC/TSPC_removeFinally1", "TSPC/TSPC_removeFinally2", new Object[][] {{
            new String[] {tspcs, p1s}
        }});
    }

    /**
     * Stubs the try statement in TSPC_insertBefore's constructor.
     */
    public void testTryStatementStub() throws Exception {
        String tspcs = "tspc = adj.getTryStatementPointcut(\"com.solviza.training.trainingapp.TSPC_insertBefore\", \"public TSPC_insertBefore()\", \"1\");";

        String p1s = "tspc.stub();";

        checkAdvices("TSPC/TSPC_stub1", "TSPC/TSPC_stub2", new Object[][] {{
            new String[] {tspcs, p1s}
        }});
    }

    /**
     * Two rows edit two declarations, "b" and "j", in the same method. The boolean flag is false
     * for the first and true for the second.
     */
    public void testVariableDeclarationAddFragment() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"b\", \"1\");";

        String p1s = "lvpc.addFragment(\"cd\", false);";
        String lvpcs2 = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"j\", \"1\");";

        String p2s = "lvpc.addFragment(\"dc\", true);";

        checkAdvices("LVPC/LVPC_addFragment1", "LVPC/LVPC_addFragment2", new Object[][] {{
            new String[] {lvpcs, p1s}
        },{
            new String[] {lvpcs2, p2s}
        }});
    }

    /**
     * Wraps the declaration of "j" in an `if` whose condition text is "false".
     */
    public void testVariableDeclarationStatementAddIf() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"j\", \"1\");";

        String p1s = "lvpc.addIf(\"false\");";

        checkAdvices("LVPC/LVPC_addIf1", "LVPC/LVPC_addIf2", new Object[][] {{
            new String[] {lvpcs, p1s}
        }});
    }

    /**
     * `getInitializer()` narrows the lookup to the initializer expression of "u", and replace
     * supplies the text "50".
     */
    public void testVariableDeclarationAddInitializer() throws Exception {
        String epcs = "epc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"public static void main(String[] ps)\", \"u\", \"1\").getInitializer()";

        String p1s = "epc.replace(\"50\");";

        checkAdvices("LVPC/LVPC_addInitializer1", "LVPC/LVPC_addInitializer2", new Object[][] {{
            new String[] {epcs, p1s}
        }});
    }

    /**
     * Selects the declaration by the variable name "xOffset" inside render.
     */
    public void testVariableDeclarationInsertAfter() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.LVPC_insertAfter\", \"public void render(Graphics g)\", \"xOffset\", \"1\");";

        String p1s = "lvpc.insertAfter(\"int j = 0;\");";

        checkAdvices("LVPC/LVPC_insertAfter1", "LVPC/LVPC_insertAfter2", new Object[][] {{
            new String[] {lvpcs, p1s}, null
        }});
    }

    /**
     * The nested declaration is found in the constructor by name "isEmptyTile". The inserted text
     * carries an escaped string literal, `System.out.println("hello");`.
     */
    public void testVariableDeclarationInsertAfterNested() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.LVPC_insertAfter\", \"public LVPC_insertAfter()\", \"isEmptyTile\", \"1\");";

        String p1s = "lvpc.insertAfter(\"System.out.println(\\\"hello\\\");\");";

        checkAdvices("LVPC/LVPC_insertAfterNested1", "LVPC/LVPC_insertAfterNested2", new Object[][] {{
            new String[] {lvpcs, p1s}, null
        }});
    }

    /**
     * Mirror of testVariableDeclarationInsertAfter on class LVPC_insertBefore; null first.
     */
    public void testVariableDeclarationInsertBefore() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.LVPC_insertBefore\", \"public void render(Graphics g)\", \"xOffset\", \"1\");";

        String p1s = "lvpc.insertBefore(\"int j = 0;\");";

        checkAdvices("LVPC/LVPC_insertBefore1", "LVPC/LVPC_insertBefore2", new Object[][] {{
            null, new String[] {lvpcs, p1s}
        }});
    }

    /**
     * Uses the LVPC_insertBefore constructor with the same name "isEmptyTile" and the same quoted
     * print statement.
     */
    public void testVariableDeclarationInsertBeforeNested() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.LVPC_insertBefore\", \"public LVPC_insertBefore()\", \"isEmptyTile\", \"1\");";

        String p1s = "lvpc.insertBefore(\"System.out.println(\\\"hello\\\");\");";

        checkAdvices("LVPC/LVPC_insertBeforeNested1", "LVPC/LVPC_insertBeforeNested2", new Object[][] {{
            null, new String[] {lvpcs, p1s}
        }});
    }

    /**
     * Changes the declared type of "a" to double.
     */
    public void testVariableDeclarationReplaceType() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"a\", \"1\");";

        String p1s = "lvpc.replaceType(\"double\");";

        checkAdvices("LVPC/LVPC_replaceType1", "LVPC/LVPC_replaceType2", new Object[][] {{
            new String[] {lvpcs, p1s}
        }});
    }

    /**
     * FINAL is applied to the declaration of "j", with NONE as the second argument.
     */
    public void testVariableDeclarationSetModifiers() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"j\", \"1\");";

        String p1s = "lvpc.setModifiers(IAdjustment.FINAL, IAdjustment.NONE);";

        checkAdvices("LVPC/LVPC_setModifier1", "LVPC/LVPC_setModifier2", new Object[][] {{
            new String[] {lvpcs, p1s}
        }});
    }

    /**
     * Stubs the declaration of "a", the same one testVariableDeclarationReplaceType retypes.
     */
    public void testVariableDeclarationStub() throws Exception {
        String lvpcs = "lvpc = adj.getLocalDeclarationPointcut(\"com.solviza.training.trainingapp.S\", \"private static void print(int p)\", \"a\", \"1\");";

        String p1s = "lvpc.stub();";

        checkAdvices("LVPC/LVPC_stub1", "LVPC/LVPC_stub2", new Object[][] {{
            new String[] {lvpcs, p1s}
        }});
    }

    /**
     * The variable-reference lookup selects a use of "u", not its declaration. This decrement edit
     * keeps the two-slot pair-then-null layout of the insertAfter tests, not the one-slot rows
     * other non-insert edits use.
     */
    public void testVariableReferenceDecrement() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.C\", \"public static void main(String[] ps)\", \"u\", \"1\");";

        String p1s = "vrpc.decrement(\"1\", false);";

        checkAdvices("VRPC/VRPC_decrement1", "VRPC/VRPC_decrement2", new Object[][] {{
            new String[] {vrpcs, p1s}, null
        }});
    }

    /**
     * Mirror of testVariableReferenceDecrement with increment; same two-slot layout.
     */
    public void testVariableReferenceIncrement() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.C\", \"public static void main(String[] ps)\", \"u\", \"1\");";

        String p1s = "vrpc.increment(\"1\", false);";

        checkAdvices("VRPC/VRPC_increment1", "VRPC/VRPC_increment2", new Object[][] {{
            new String[] {vrpcs, p1s}, null
        }});
    }

    /**
     * The postfix and prefix tests all share this lookup string on "crooked"; only the fixture
     * names separate the postfix form from the prefix form.
     */
    public void testVariableReferencePostfixInsertAfter() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertAfter(\"double d =0;\");";

        checkAdvices("VRPC/VRPC_postFixinsertAfter1", "VRPC/VRPC_postFixinsertAfter2", new Object[][] {{
            new String[] {vrpcs, p1s}, null
        }});
    }

    public void testVariableReferencePostfixInsertAfterNested() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertAfter(\"double d =0;\");";

        // This row has four slots: the pair followed by three nulls.
        checkAdvices("VRPC/VRPC_postFixinsertAfterNested1", "VRPC/VRPC_postFixinsertAfterNested2", new Object[][] {{
            new String[] {vrpcs, p1s}, null, null, null
        }});
    }

    public void testVariableReferencePostfixInsertBefore() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertBefore(\"double d =0;\");";

        checkAdvices("VRPC/VRPC_postFixinsertBefore1", "VRPC/VRPC_postFixinsertBefore2", new Object[][] {{
            null, new String[] {vrpcs, p1s}
        }});
    }

    /**
     * Three slots here: a null, the pair, then another null.
     */
    public void testVariableReferencePostfixInsertBeforeNested() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertBefore(\"double d =0;\");";

        checkAdvices("VRPC/VRPC_postFixinsertBeforeNested1", "VRPC/VRPC_postFixinsertBeforeNested2", new Object[][] {{
            null, new String[] {vrpcs, p1s}, null
        }});
    }

    /**
     * Same lookup and edit as testVariableReferencePostfixInsertAfter, with prefix fixtures and a
     * two-slot row.
     */
    public void testVariableReferencePrefixInsertAfter() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertAfter(\"double d =0;\");";

        checkAdvices("VRPC/VRPC_preFixinsertAfter1", "VRPC/VRPC_preFixinsertAfter2", new Object[][] {{
            new String[] {vrpcs, p1s}, null
        }});
    }

    /**
     * Prefix counterpart of testVariableReferencePostfixInsertBefore, laid out null then pair.
     */
    public void testVariableReferencePrefixInsertBefore() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.Help\", \"public void render(Graphics g)\", \"crooked\", \"1\");";

        String p1s = "vrpc.insertBefore(\"double d =0;\");";

        checkAdvices("VRPC/VRPC_preFixinsertBefore1", "VRPC/VRPC_preFixinsertBefore2", new Object[][] {{
            null, new String[] {vrpcs, p1s}
        }});
    }

    /**
     * Replaces the reference to "u" with the text "1", again in a two-slot row with a trailing
     * null.
     */
    public void testVariableReferenceReplace() throws Exception {
        String vrpcs = "vrpc = adj.getVariableReferencePointcut(\"com.solviza.training.trainingapp.C\", \"public static void main(String[] ps)\", \"u\", \"1\");";

        String p1s = "vrpc.replace(\"1\");";

        checkAdvices("VRPC/VRPC_replace1", "VRPC/VRPC_replace2", new Object[][] {{
            new String[] {vrpcs, p1s}, null
        }});
    }

}
