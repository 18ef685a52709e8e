/*
 * Tests that each edit requested through an ASTAdjustment pointcut rewrites TestClass.java in a
 * temporary project and records a WeavedSourceChange covering exactly the expected text. setUp
 * gets the adjustment for the src folder and snapshots the file's original bytes. Each test calls
 * one or more pointcut methods, then checkWeavedChanges, which saves all edits, rereads the file
 * and compares each recorded change, in list order, with the expected strings. tearDown writes the
 * snapshot back and resets ASTAdjustment, so every test edits the same starting source.
 */
package com.bralatro.jal.testing;

import com.bralatro.jal.ASTPlugin;
import com.bralatro.jal.astpointcutimpl.ASTAdjustment;
import com.bralatro.jal.astsrcdom.ProjectHelper;
import com.bralatro.jal.model.WeavedSourceChange;
import com.bralatro.jal.pointcut.IClassPointcut;
import com.bralatro.jal.pointcut.ISwitchStatementPointcut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.util.List;

import junit.framework.TestCase;

public class TestWeavedSourceChanges extends TestCase {
	
	/**
	 * Evaluated when the class loads, so ASTPlugin.getDefault() must already return a running
	 * plugin or class initialization fails; the trailing separator lets SRC_PATH append "src"
	 * directly.
	 */
	public static final String PROJECT_PATH = ASTPlugin.getDefault().getInstallationPath().toString() 
											  + File.separator + "test-resources" + File.separator + "jal_temp_project" + File.separator;
	public static final String SRC_PATH = PROJECT_PATH + "src" + File.separator;
	/**
	 * Serves both as the file name under SRC_PATH and as the key into getWeavedSourceChanges; "$1"
	 * is appended to it to reach the first anonymous class.
	 */
	public static final String TEST_CLASS = "TestClass";
	
	/**
	 * Static because JUnit 3 builds a new TestCase instance per test method, so only a static flag
	 * lets the project setup and snapshot happen once per run.
	 */
	private static boolean isFirstRun = true;
	/**
	 * Bytes of TestClass.java before any test edits it; tearDown writes them back after every
	 * test.
	 */
	private static byte[] originalSource;
	/**
	 * Static so the static checkWeavedChanges helpers can reach the instance obtained in the
	 * current setUp.
	 */
	private static ASTAdjustment adjustment;
	
	protected void setUp() throws Exception {
		super.setUp();		
		
		// Fetched before the first-run check, on every test, because tearDown resets ASTAdjustment
		// after each one.
		adjustment = ASTAdjustment.getInstance(SRC_PATH);
		if (isFirstRun) {
			// The project is set only once, before the first snapshot is read.
			ProjectHelper.getInstance().setProject(PROJECT_PATH);
			File file = new File(SRC_PATH + TEST_CLASS + ".java");
			FileInputStream fi = new FileInputStream(file);
			// Sized from the file length so the whole unedited source fits in one array.
			originalSource = new byte[(int) file.length()];
			fi.read(originalSource);
		}
		
		// Cleared after the first setUp, so later tests keep the first snapshot rather than
		// reading a file an earlier test changed.
		isFirstRun = false;
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
		
		// Overwrites whatever the test saved with the original bytes, so the next test finds the
		// same offsets and text.
		FileOutputStream fo = new FileOutputStream(SRC_PATH + TEST_CLASS + ".java");
		fo.write(originalSource);
		fo.close();
		
		// Done after the file is restored, so the next setUp's getInstance works against the
		// original source.
		ASTAdjustment.resetInstance();
	}
	
	/**
	 * Wraps a single expected string as a one-element array for the general check.
	 */
	private static void checkWeavedChanges(String expected) throws Exception {
		checkWeavedChanges(new String[]{expected});
	}
	
	/**
	 * saveAll must come first, because the change offsets are checked against the file as it is on
	 * disk after saving; the number of recorded changes must equal expected.length and their list
	 * order must match the array order.
	 */
	private static void checkWeavedChanges(String[] expected) throws Exception {
		adjustment.saveAll();
		
		File file = new File(SRC_PATH + TEST_CLASS + ".java");
		FileInputStream fi = new FileInputStream(file);
		byte[] byteBuffer = new byte[(int) file.length()];
		fi.read(byteBuffer);
		// Each byte becomes one char with no charset decoding, so a char offset equals a byte
		// offset; for an ASCII byte such as 0x41 this gives 'A', while a byte above 0x7F
		// sign-extends to a char in U+FF80..U+FFFF, so the text matches the file only where it is
		// ASCII.
		char[] charBuffer = new char[byteBuffer.length];
		int i = 0;
		
		for (byte b: byteBuffer) {
			charBuffer[i++] = (char) b;
		}
		
		fi.close();
		String newSource = String.valueOf(charBuffer);
		
		// A class with no recorded edits has no entry under its name, which fails here before the
		// count check.
		assertNotNull("No weaved source changes found.", adjustment.getWeavedSourceChanges().get(TEST_CLASS));
		assertEquals("Wrong number of changes.", expected.length, ((List) adjustment.getWeavedSourceChanges().get(TEST_CLASS)).size());
		int j = 0;
		
		for (String ex: expected) {
			int start;
			// j walks the recorded list in step with expected, so expected must be written in the
			// order the changes were recorded, not the order they appear in the file.
			WeavedSourceChange wsc = (WeavedSourceChange) ((List) adjustment.getWeavedSourceChanges().get(TEST_CLASS)).get(j++);
			// The change covers [start, start + length); for instance a change with start 120 and
			// length 6 must read "public", and an empty expected string needs length 0, as for a
			// deletion.
			assertEquals(ex, newSource.substring(start = wsc.getStart(), start + wsc.getLength()));
			// A zero-length change matches "" at any offset, so its start must also be positive,
			// which rejects a change placed at offset 0.
			if (ex.equals("")) {
				assertTrue("Weaved source change erroneously at start of source.", wsc.getStart() > 0);
			}
		}
	}
	
	public void testAddMultipleModifiers() throws Exception {
		// The mask 9 (PUBLIC 1 | STATIC 8) is added and PROTECTED removed; the removal is recorded
		// as a zero-length change first, then one change per added keyword.
		String[] expected = {"", "public", "static"};
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void emptyMethod()")
			.setModifiers(Modifier.PUBLIC | Modifier.STATIC, Modifier.PROTECTED);
		checkWeavedChanges(expected);
	}
	
	public void testAnonymousClassSetSuper() throws Exception {
		String expected = "java.util.List";
		
		// "$1" follows the binary-name convention for the first anonymous class declared in
		// TestClass.
		adjustment.getClassPointcut(TEST_CLASS + "$1")
			.setSuperClass(expected);
		checkWeavedChanges(expected);
	}
	
	public void testArrayInitializerReplace() throws Exception {
		String expected = "{ 1, 2, 3 }";
		
		adjustment.getArrayInitializerPointcut(TEST_CLASS, "protected void testMethod()", "int", "1")
			.replace("1, 2, 3");
		checkWeavedChanges(expected);
	}
	
	public void testArrayInitializerStub() throws Exception {
		String expected = "{}";
		
		adjustment.getArrayInitializerPointcut(TEST_CLASS, "protected void testMethod()", "int", "1")
			.stub();
		checkWeavedChanges(expected);
	}
	
	public void testAssignmentReplaceLHS() throws Exception {
		String expected = "j";
		
		adjustment.getAssignmentPointcut(TEST_CLASS, "protected void testMethod()", "i", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testAssignmentReplaceLHSWithArray() throws Exception {
		String expected = "i[2]";
		
		adjustment.getAssignmentPointcut(TEST_CLASS, "protected void testMethod()", "i", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testBlockAddIf() throws Exception {
        // Expected texts carry CRLF line ends and tabs, so the fixture and the generated code must
        // keep this layout or the exact substring match fails.
        String expected = "if (true) {\r\n\t\t\tString s = \"try catch this\";\r\n\t\t}";
		
		adjustment.getBlockPointcut(TEST_CLASS, "protected void tryCatchTest()", "1")
			.addIf("true");
		checkWeavedChanges(expected);
	}
	
	public void testBlockAddTryCatch() throws Exception {
        // The catch variable is generated as tira_exception_0, and the $e in the handler passed
        // below appears as that name in the result.
        String expected = "try {\r\n\t\t\tString s = \"try catch this\";\r\n\t\t} " +
							"catch (IOException tira_exception_0) {\r\n\t\t\ttira_exception_0.printStackTrace();\r\n\t\t}";
		
		adjustment.getBlockPointcut(TEST_CLASS, "protected void tryCatchTest()", "1")
			.addTryCatch("IOException", "$e.printStackTrace()");
		checkWeavedChanges(expected);
	}

	public void testBlockStub() throws Exception {
		// The stubbed block is indented with four spaces, unlike the tab-indented output of other
		// edits.
		String expected = "{\r\n    }";
		
		adjustment.getBlockPointcut(TEST_CLASS, "protected void testMethod()", "1")
			.stub();
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddConstructor() throws Exception {
		String expected = "public TestClass() {\r\n\t}";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addConstructor(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddField() throws Exception {
		String expected = "private String a;";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addField(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddImport() throws Exception {
		String expected = "import java.util.List;";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addImport(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddInnerClass() throws Exception {
		String expected = "public class TestClass3 {\r\n\t}";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addInnerClass("TestClass3");
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddInterface() throws Exception {
		String expected = "Serializable";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addInterface(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddMethod() throws Exception {
		String expected = "private void testMethod2() {\r\n\t}";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addMethod(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassAddStaticInitializer() throws Exception {
		String expected = "static {\r\n\t\tint j = 1;\r\n\t}";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.addStaticInitializer("int j = 1;");
		
		checkWeavedChanges(expected);
	}

	public void testClassClearInterfaces() throws Exception {
		// Removing the implements list leaves nothing, so the recorded change has length 0 and
		// must sit after offset 0.
		String expected = "";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.clearInterfaces();
		
		checkWeavedChanges(expected);
	}
	
	public void testClassRemoveImport() throws Exception {
		String expected = "";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.removeImport("java.io.IOException");
		
		checkWeavedChanges(expected);
	}
	
	public void testClassReplace() throws Exception {
		String expected = "public class TestClass9\r\n{;\r\n    \r\n}";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.replace(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassReplaceAllRef() throws Exception {
		String expected = "String";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		// Every reference to the nested type TestClass.TestClass2 is rewritten, and one change
		// covering "String" is expected.
		cls.replaceAllRef(TEST_CLASS + ".TestClass2", expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassReplaceMethodCall() throws Exception {
		String expected = "tryCatchTest()";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.replaceMethodCall(TEST_CLASS, "testMethod", TEST_CLASS, "tryCatchTest");
		
		checkWeavedChanges(expected);
	}
	
	public void testClassReplaceMethodCallWithStaticMethod() throws Exception {
		// The replacement static call receives the former receiver, here this, as its first
		// argument.
		String expected = TEST_CLASS + ".testMethod(this)";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.replaceMethodCallWithStaticMethod(TEST_CLASS, "testMethod", TEST_CLASS, "testMethod");
		
		checkWeavedChanges(expected);
	}

	public void testClassReplacePartialString() throws Exception {
		// Only "ToBe" is matched, yet the recorded change spans the whole literal including its
		// quotes.
		String expected = "\"ToBeReplaced\"";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.replacePartialString("ToBe", "ToBeReplaced");
		
		checkWeavedChanges(expected);
	}
	
	public void testClassSetModifiers() throws Exception {
		// Removing ABSTRACT (1024) is recorded as a zero-length change and adding FINAL (16) as
		// "final", in that order.
		String[] expected = {"", "final"};
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.setModifiers(Modifier.FINAL, Modifier.ABSTRACT);
		
		checkWeavedChanges(expected);
	}
	
	public void testClassSetSuperClass() throws Exception {
		String expected = "java.util.List";
		
		IClassPointcut cls = adjustment.getClassPointcut(TEST_CLASS);
		cls.setSuperClass(expected);
		
		checkWeavedChanges(expected);
	}
	
	public void testConstructorInvocationReplace() throws Exception {
		String expected = "testMethod();";
		
		adjustment.getConstructorInvocationPointcut(TEST_CLASS, "public TestClass()")
			.replace(expected);
		checkWeavedChanges(expected);
	}
	
	public void testConstructorInvocationStub() throws Exception {
		// Stubbing the constructor invocation deletes it, leaving a zero-length change.
		String expected = "";
		
		adjustment.getConstructorInvocationPointcut(TEST_CLASS, "public TestClass()")
			.stub();
		checkWeavedChanges(expected);
	}
	
	public void testEmptyBlockInsertBefore() throws Exception {
		String expected = "int i = 0;";
		
		adjustment.getBlockPointcut(TEST_CLASS, "protected void emptyMethod()", "1")
			.insertBefore(expected);
		checkWeavedChanges(expected);
	}
	
	public void testExpressionDecrement() throws Exception {
		// decrement wraps the matched expression in parentheses and appends " - 5", keeping its
		// semicolon; increment below does the same with " + 5".
		String expected = "(i[0]=42 - 5);";
		
		adjustment.getExpressionPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.decrement(5);
		checkWeavedChanges(expected);
	}
	
	public void testExpressionIncrement() throws Exception {
		String expected = "(i[0]=42 + 5);";
		
		adjustment.getExpressionPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.increment(5);
		checkWeavedChanges(expected);
	}
	
	public void testExpressionReplace() throws Exception {
		String expected = "i[0] = 43;";
		
		adjustment.getExpressionPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.replace(expected);
		checkWeavedChanges(expected);
	}

	public void testExpressionStub() throws Exception {
		String expected = "";
		
		adjustment.getExpressionPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.stub();
		checkWeavedChanges(expected);
	}
	
	public void testFieldDeclarationAddInitializer() throws Exception {
		// The initializer text includes its leading " = ", and the change covers exactly that
		// text.
		String expected = " = 1000";
		
		adjustment.getFieldDeclarationPointcut(TEST_CLASS, "_d")
			.addInitializer(expected);
		checkWeavedChanges(expected);
	}
	
	public void testFieldDeclarationReplaceType() throws Exception {
		String expected = "long";
		
		adjustment.getFieldDeclarationPointcut(TEST_CLASS, "_d")
			.replaceType(expected);
		checkWeavedChanges(expected);
	}
	
	public void testFieldDeclarationSetModifiers() throws Exception {
		String expected = "static";
		
		adjustment.getFieldDeclarationPointcut(TEST_CLASS, "_d")
			.setModifiers(Modifier.STATIC, 0);
		checkWeavedChanges(expected);
	}
	
	public void testFieldDeclarationSetPublic() throws Exception {
		String expected = "public";
		
		adjustment.getFieldDeclarationPointcut(TEST_CLASS, "_d")
			.setPublic();
		checkWeavedChanges(expected);
	}
	
	public void testForStatementAddCondition() throws Exception {
		String expected = "k < 5";
		
		adjustment.getForStatementPointcut(TEST_CLASS, "protected void testMethod()", "k < 3", "1")
			.addCondition(expected);
		checkWeavedChanges(expected);
	}
	
	public void testForStatementReplace() throws Exception {
        String expected = "for (int k = 1; k < 5; k++) {\r\n\t\t\tString.copyValueOf(new char[] { 'c' }, 0, 0);\r\n\t\t}";
		
		adjustment.getForStatementPointcut(TEST_CLASS, "protected void testMethod()", "k < 5", "1")
			.replace(expected);
		checkWeavedChanges(expected);
	}
	
	public void testForStatementReplaceInitializer() throws Exception {
		String expected = "k = 2";
		
		adjustment.getForStatementPointcut(TEST_CLASS, "protected void testMethod()", "k < 3", "1")
			.replaceInitializer(expected);
		checkWeavedChanges(expected);
	}
	
	public void testForStatementReplaceUpdater() throws Exception {
		String expected = "k--";
		
		adjustment.getForStatementPointcut(TEST_CLASS, "protected void testMethod()", "k < 3", "1")
			.replaceUpdater(expected);
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementAddElse() throws Exception {
		String expected = "else {\r\n\t\t}";
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "true", "1")
			.addElse("");
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementAddElseIf() throws Exception {
		String expected = "else if (false) {\r\n\t\t}";
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "true", "1")
			.addElseIf(null, "false","");
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementAddElseIfExistingElse() throws Exception {
		String expected = "else if (false) {\r\n\t\t}";
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "false", "1")
			.addElseIf(null, "false", "");
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementAddElseIfAndElse() throws Exception {
		String[] expected = {"else if (false) {\r\n\t\t}", "else {\r\n\t\t\tint aa = 0;\r\n\t\t}"};
		
		// The pointcut is looked up again for each edit; the changes are still recorded in call
		// order, else-if before else.
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "1 == 1", "1")
			.addElseIf(null, "false", "");
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "1 == 1", "1")
			.addElse("int aa = 0;");
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementAddTwoElseIfsAndElse() throws Exception {
		String[] expected = {"else if (false) {\r\n\t\t}", "else if (true) {\r\n\t\t\tint bb = 0;\r\n\t\t}", "else {\r\n\t\t\tint aa = 0;\r\n\t\t}"};
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "1 == 1", "1")
			.addElseIf(null, "false", "");
		// The body "int bb = 0" is given without a semicolon, and the expected text shows it
		// completed as "int bb = 0;".
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "1 == 1", "1")
			.addElseIf("2 == 2", "true", "int bb = 0");
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "1 == 1", "1")
			.addElse("int aa = 0;");
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementInsertBeforeNoBlock() throws Exception {
		// Two changes are expected: the inserted statement, and the if whose single-statement body
		// is now wrapped in braces and contains that statement.
		String[] expected = {"System.out.println(\"test\");", "if (true) {\r\n\t\t\tSystem.out.println(\"test\");\r\n\t\t\tSystem.out.println(\"true\");\r\n\t\t}"};
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "true", "1").getBody()
			.insertBefore(expected[0]);
		checkWeavedChanges(expected);
	}
	
	public void testIfStatementReplace() throws Exception {
		String expected = "if (false)\r\n\t\t\tSystem.out.println(\"not true\");\r\n\t\telse {\r\n\t\t\tSystem.out.println(\"not false\");\r\n\t\t}";
		
		adjustment.getIfStatementPointcut(TEST_CLASS, "protected void testMethod()", "false", "1")
			.replace(expected);
		checkWeavedChanges(expected);
	}
	
	public void testLocalVariableDeclarationStubInFor() throws Exception {
		String expected = "";
		
		// Stubbing the declaration of k in the for initializer deletes it and records a
		// zero-length change.
		adjustment.getLocalDeclarationPointcut(TEST_CLASS, "protected void testMethod()", "k", "1")
			.stub();
		checkWeavedChanges(expected);
	}
	
	public void testMethodAddThrownException() throws Exception {
		String expected = "Exception";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.addThrownException(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodCallRename() throws Exception {
		String expected = "tryCatchTest";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "testMethod", "1")
			.rename(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodCallReplace() throws Exception {
		String expected = "System.out.println(\"test\");";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "testMethod", "1")
			.replace(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodCallReplaceLHS() throws Exception {
		String expected = "this";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "testMethod", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodCallReplaceLHSWithBlank() throws Exception {
		// Replacing the receiver with "" removes it, so the change is zero-length.
		String expected = "";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "testMethod", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodClearThrownException() throws Exception {
		String expected = "";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.clearThrownExceptions();
		checkWeavedChanges(expected);
	}
	
	public void testMethodRemoveModifier() throws Exception {
		// Adding nothing and removing PROTECTED leaves a single zero-length change.
		String expected = "";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void emptyMethod()")
			.setModifiers(0, Modifier.PROTECTED);
		checkWeavedChanges(expected);
	}
	
	public void testMethodRemoveThrownException() throws Exception {
		String expected = "";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.removeThrownException("IOException");
		checkWeavedChanges(expected);
	}
	
	public void testMethodRename() throws Exception {
		String expected = "testMethodRenamed";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.rename(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodReplaceType() throws Exception {
		String expected = "String";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.replaceType(expected);
		checkWeavedChanges(expected);
	}
	
	public void testMethodSetModifiers() throws Exception {
		String[] expected = {"", "static"};
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.setModifiers(Modifier.STATIC, Modifier.PRIVATE);
		checkWeavedChanges(expected);
	}
	
	public void testMethodSetModifiersAbstract() throws Exception {
		// Adding ABSTRACT replaces the whole declaration with a bodiless one ending in a
		// semicolon, keeping the modifiers and throws clause.
		String expected = "protected abstract void testMethod() throws IOException;";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected void testMethod()")
			.setModifiers(Modifier.ABSTRACT, 0);
		checkWeavedChanges(expected);
	}
	
	public void testMethodSetModifiersWasAbstract() throws Exception {
		// Removing ABSTRACT does the reverse: the declaration gains an empty body.
		String expected = "protected void abstractMethod() {\r\n\t}";
		
		adjustment.getMethodPointcut(TEST_CLASS, "protected abstract void abstractMethod()")
			.setModifiers(0, Modifier.ABSTRACT);
		checkWeavedChanges(expected);
	}
	
	public void testNewArrayAddInitializer() throws Exception {
		String expected = "{ 1, 2, 3, 4, 5 }";
		
		adjustment.getNewArrayPointcut(TEST_CLASS, "protected void testMethod()", "int", "1")
			.addInitializer("1, 2, 3, 4, 5");
		checkWeavedChanges(expected);
	}
	
	public void testReuseClassPointcut() throws Exception {
		// Four addField calls on one reused pointcut must give four changes in call order.
		String[] expected = {
			"private int _testField1;", "private int _testField2;", 
			"private int _testField3;", "private int _testField4;"
		};
		
		IClassPointcut clazz = adjustment.getClassPointcut(TEST_CLASS);
		
		clazz.addField("private int _testField1;");
		clazz.addField("private int _testField2;");
		clazz.addField("private int _testField3;");
		clazz.addField("private int _testField4;");
		
		checkWeavedChanges(expected);
	}
	
	public void testReuseSwitchStatementPointcut() throws Exception {
		// The cases appear in reverse call order, 15 first, each followed by the comment generated
		// in its body, so the list must hold the later case and its comment first.
		String[] expected = {
        "case 15:\r\n\t\t\t\t// test comment 3\r\n\t\t\t\treturn 15;", "// test comment 3", 
        "case 10:\r\n\t\t\t\t// test comment 2\r\n\t\t\t\treturn 10;", "// test comment 2", 
        "case 5:\r\n\t\t\t\t// test comment 1\r\n\t\t\t\treturn 5;", "// test comment 1"
		};
		
		// One pointcut is kept and used for all three cases, and getCase finds each newly added
		// case by its label.
		ISwitchStatementPointcut ss = adjustment.getSwitchStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0]", "1");
		
		ss.addCase(null, "5", "return 5;");
		ss.getCase("5").getBody().generateComment("// test comment 1");
		ss.addCase(null, "10", "return 10;");
		ss.getCase("10").getBody().generateComment("// test comment 2");
		ss.addCase(null, "15", "return 15;");
		ss.getCase("15").getBody().generateComment("// test comment 3");
		
		checkWeavedChanges(expected);
	}
	
	public void testStatementAddIf() throws Exception {
		String expected = "if (true) {\r\n\t\t\ti[0] = 42;\r\n\t\t}";
		
		adjustment.getStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.addIf("true");
		checkWeavedChanges(expected);
	}
	
	public void testStatementAddTryCatch() throws Exception {
		String expected = "try {\r\n\t\t\ti[0] = 42;\r\n\t\t} " +
						  "catch (Exception tira_exception_0) {\r\n\t\t}";
		
		adjustment.getStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0] = 42;", "1")
			.addTryCatch("Exception", "");
		checkWeavedChanges(expected);
	}
	
	public void testSuperMethodCallInsertBefore() throws Exception {
		String expected = "double d = 0.0;";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "toString", "1")
			.insertBefore(expected);
		checkWeavedChanges(expected);
	}
	
	public void testSuperMethodCallReplaceLHS() throws Exception {
		String expected = "new Object()";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "getClass", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testSuperMethodCallReplaceLHSWithBlank() throws Exception {
		String expected = "";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "getClass", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testSuperMethodCallReplaceLHSWithThis() throws Exception {
		String expected = "this";
		
		adjustment.getMethodCallPointcut(TEST_CLASS, "protected void testMethod()", "getClass", "1")
			.replaceLHS(expected);
		checkWeavedChanges(expected);
	}
	
	public void testSwitchStatementAddCase() throws Exception {
		String expected = "case 5:\r\n\t\t\t\tSystem.out.println(\"test\");\r\n\t\t\t\tbreak;";
		
		adjustment.getSwitchStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0]", "1")
			.addCase("", "5", "System.out.println(\"test\"); break;");
		checkWeavedChanges(expected);
	}
	
	public void testSwitchStatementAddCaseAferOtherCase() throws Exception {
		String expected = "case 5:\r\n\t\t\t\tSystem.out.println(\"test\");\r\n\t\t\t\tbreak;";
		
		adjustment.getSwitchStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0]", "1")
			.addCase("1", "5", "System.out.println(\"test\"); break;");
		checkWeavedChanges(expected);
	}
	
	public void testSwitchStatementAddMultipleCases() throws Exception {
		// As above, the case added second, 10, must come first in the recorded list.
		String[] expected = {"case 10:\r\n\t\t\t\treturn 10;", "case 5:\r\n\t\t\t\treturn 5;"};
		
		ISwitchStatementPointcut ss = adjustment.getSwitchStatementPointcut(TEST_CLASS, "protected void testMethod()", "i[0]", "1");
        
        ss.addCase(null, "5", "return 5;");
        ss.addCase(null, "10", "return 10;");
        
        checkWeavedChanges(expected);
	}
	
	public void testTryStatementAddCatch() throws Exception {
		String expected = "catch (Exception e) {\r\n\t\t}";
		
		adjustment.getTryStatementPointcut(TEST_CLASS, "protected void testMethod()", "1")
			.addCatch(null, "Exception e", "");
		checkWeavedChanges(expected);
	}
	
	public void testTryStatementAddCatchAferOtherCatch() throws Exception {
		String expected = "catch (Exception e) {\r\n\t\t}";
		
		adjustment.getTryStatementPointcut(TEST_CLASS, "protected void testMethod()", "1")
			.addCatch("RuntimeException ioe", "Exception e", "");
		checkWeavedChanges(expected);
	}
	
	public void testTryStatementAddFinally() throws Exception {
		String expected = "finally {\r\n\t\t\tSystem.out.println(\"test\");\r\n\t\t}";
		
		adjustment.getTryStatementPointcut(TEST_CLASS, "protected void testMethod()", "1")
			.addFinally("System.out.println(\"test\")");
		checkWeavedChanges(expected);
	}
	
	public void testVariableDeclarationRename() throws Exception {
		String expected = "j";
		
		adjustment.getLocalDeclarationPointcut(TEST_CLASS, "protected void testMethod()", "i", "1")
			.rename(expected);
		checkWeavedChanges(expected);
	}
}
