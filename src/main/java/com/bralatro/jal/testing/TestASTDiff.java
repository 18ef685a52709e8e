/*
 * Checks the AST diff engine by pairing two fixture sources and listing the diffs expected between
 * them. Each test names a first and a second fixture, grouped in folders by the kind of construct
 * changed, and hands them to checkDiffs from BaseInlineEditingTest together with expected rows. A
 * row holds a DiffTypeEnum kind, a payload and an Eclipse JDT node class; the payload is expected
 * source text, or an array when the diff carries several parts. One test calls checkForErrors
 * instead of listing rows. The tests share no fields and need no call order, so each can be run on
 * its own.
 */
package com.bralatro.jal.testing;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;

/**
 * Contains tests for the ASTDiff Engine.
 */
public class TestASTDiff extends BaseInlineEditingTest {
	
	
	
	/**
	 * Expects a single ADDED_CONSTRUCTOR row on the TypeDeclaration. The expected text spells out
	 * \r\n line breaks and tab indentation, so changing the line endings or indentation of the
	 * second fixture would make its constructor text differ from this string.
	 */
	public void testAddConstructor() throws Exception {
		String file1 = "CPC/CPCaddConstructor1";
		String file2 = "CPC/CPCaddConstructor2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_CONSTRUCTOR, "public CPCaddConstructor(Display dis){\r\n\t\tmyDisplay = dis;\r\n\t}", TypeDeclaration.class}
		});
	}
	
	/**
	 * The ADDED_FIELD payload is the whole declaration with modifier and semicolon, and the row
	 * names TypeDeclaration rather than FieldDeclaration as its node class.
	 */
	public void testAddField() throws Exception {
		String file1 = "CPC/CPCaddField1";
		String file2 = "CPC/CPCaddField2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.ADDED_FIELD, "public String testString;", TypeDeclaration.class}
		});
	}

	/**
	 * The ADDED_METHOD payload repeats the full method body, including escaped quotes and the two
	 * spaces inside the string literal, with \r\n and tab layout like the constructor test.
	 */
	public void testAddMethod() throws Exception {
		String file1 = "CPC/CPCaddMethod1";
		String file2 = "CPC/CPCaddMethod2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_METHOD, "public void testApp() {\r\n\t\tint out = 12;\r\n\t\tSystem.out.println(\"I am number  \" + out);\r\n\t}", TypeDeclaration.class}
		});
	}
	
	/**
	 * Insert-after rows in this class are passed first with a null second argument, while
	 * insert-before rows come after a leading null; swapping the two changes the argument list
	 * checkDiffs receives. Here the row records Assignment as the node class for an array-access
	 * assignment.
	 */
	public void testAssignmentArrayAccessInsertAfter() throws Exception {
		String file1 = "APC/APC_ArrayAccessinsertAfter1";
		String file2 = "APC/APC_ArrayAccessinsertAfter2";
			
		
		// The inserted statement text ends with its semicolon, matching every other statement
		// payload in the class.
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", Assignment.class},
				null
				);		
	}

	/**
	 * Mirror of the insert-after array-access test: the null comes first and the INSERT_BEFORE row
	 * second.
	 */
	public void testAssignmentArrayAccessInsertBefore() throws Exception {
		String file1 = "APC/APC_ArrayAccessinsertBefore1";
		String file2 = "APC/APC_ArrayAccessinsertBefore2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", Assignment.class}
			);		
	}
	/**
	 * Same expectation as the flat array-access insert-after case, but against fixtures whose
	 * assignment sits inside a nested block.
	 */
	public void testAssignmentArrayAccessNestedInsertAfter() throws Exception {
		String file1 = "APC/APC_ArrayAccessinsertAfterNested1";
		String file2 = "APC/APC_ArrayAccessinsertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", Assignment.class},
				null
				);		
	}
	
	/**
	 * Nested counterpart of the array-access insert-before case; argument order stays null first,
	 * row second.
	 */
	public void testAssignmentArrayAccessNestedInsertBefore() throws Exception {
		String file1 = "APC/APC_ArrayAccessinsertBeforeNested1";
		String file2 = "APC/APC_ArrayAccessinsertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", Assignment.class}
			);		
	}
	
	/**
	 * Field-access assignment variant; the expected row is identical to the array-access one, so
	 * only the fixtures differ.
	 */
	public void testAssignmentFieldAccessInsertAfter() throws Exception {
		String file1 = "APC/APC_FieldAccessinsertAfter1";
		String file2 = "APC/APC_FieldAccessinsertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", Assignment.class},
				null
				);		
	}
	
	/**
	 * Nested field-access insert-after; the trailing null keeps the same two-argument shape as the
	 * flat case.
	 */
	public void testAssignmentFieldAccessInsertAfterNested() throws Exception {
		String file1 = "APC/APC_FieldAccessinsertAfterNested1";
		String file2 = "APC/APC_FieldAccessinsertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", Assignment.class},
				null
			);		
	}
	
	/**
	 * The fixture names are final locals here, unlike most tests; checkDiffs receives the same
	 * values either way.
	 */
	public void testAssignmentFieldAccessInsertBefore() throws Exception {
		final String file1 = "APC/APC_FieldAccessinsertBefore1";
		final String file2 = "APC/APC_FieldAccessinsertBefore2";
		
		checkDiffs(file1, file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", Assignment.class}
				);
		
	}
	
	/**
	 * Nested field-access insert-before, passing null first and the INSERT_BEFORE row second.
	 */
	public void testAssignmentFieldAccessInsertBeforeNested() throws Exception {
		final String file1 = "APC/APC_FieldAccessinsertBeforeNested1";
		final String file2 = "APC/APC_FieldAccessinsertBeforeNested2";
		
		checkDiffs(file1, file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", Assignment.class}
				);
		
	}
		
	/**
	 * Plain assignment insert-after; the payload is "int j = 0;" instead of the double declaration
	 * used by the access variants.
	 */
	public void testAssignmentInsertAfter() throws Exception {
		String file1 = "APC/APC_insertAfter1";
		String file2 = "APC/APC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", Assignment.class},
				null
				);	
	}
	
	/**
	 * Nested plain assignment insert-after with the same row as the flat case.
	 */
	public void testAssignmentInsertAfterNested() throws Exception {
		String file1 = "APC/APC_insertAfterNested1";
		String file2 = "APC/APC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", Assignment.class},
				null
				);	
	}
	
	
	/**
	 * Plain assignment insert-before; the blank line inside the call does not affect the two
	 * arguments passed.
	 */
	public void testAssignmentInsertBefore() throws Exception {
		String file1 = "APC/APC_insertBefore1";
		String file2 = "APC/APC_insertBefore2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", Assignment.class}

				);		
	}
	
	
	/**
	 * Nested plain assignment insert-before; null first, row second.
	 */
	public void testAssignmentInsertBeforeNested() throws Exception {
		String file1 = "APC/APC_insertBeforeNested1";
		String file2 = "APC/APC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", Assignment.class}

				);		
	}
	
	/**
	 * A STUB row carries an empty payload and names ExpressionStatement, not Assignment, as its
	 * node class.
	 */
	public void testAssignmentStub() throws Exception {
		String file1 = "APC/APCstub1";
		String file2 = "APC/APCstub2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.STUB, "", ExpressionStatement.class}
		});
	}
	
	/**
	 * Super field-access insert-after; the payload here is "double d = 0;" with an integer
	 * literal, while the nested variant below expects "0.0", so each string must match its own
	 * fixture.
	 */
	public void testAssignmentSuperFieldAccessInsertAfter() throws Exception {
		String file1 = "APC/APC_superFieldAccessinsertAfter1";
		String file2 = "APC/APC_superFieldAccessinsertAfter2";
			
		
		// Only the second argument is null, as in every insert-after test.
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0;", Assignment.class},
				null
				);	
	}
	
	/**
	 * Nested super field-access insert-after, expecting the "0.0" form of the declaration.
	 */
	public void testAssignmentSuperFieldAccessInsertAfterNested() throws Exception {
		String file1 = "APC/APC_superFieldAccessinsertAfterNested1";
		String file2 = "APC/APC_superFieldAccessinsertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", Assignment.class},
				null
				);	
	}
	
	/**
	 * Super field-access insert-before, again with the "0;" form of the payload.
	 */
	public void testAssignmentSuperFieldAccessInsertBefore() throws Exception {
		String file1 = "APC/APC_superFieldAccessinsertBefore1";
		String file2 = "APC/APC_superFieldAccessinsertBefore2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0;", Assignment.class}
				);	
	}
	
	/**
	 * Nested super field-access insert-before using the "0.0;" form.
	 */
	public void testAssignmentSuperFieldAccessInsertBeforeNested() throws Exception {
		String file1 = "APC/APC_superFieldAccessinsertBeforeNested1";
		String file2 = "APC/APC_superFieldAccessinsertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", Assignment.class}
				);
		
	}
	
	
	/**
	 * SURROUNDED_WITH_IF carries the condition text, here "true", and names Block as the wrapped
	 * node class.
	 */
	public void testBlockAddIf() throws Exception {
		String file1 = "BPC/BPC_addIf1";
		String file2 = "BPC/BPC_addIf2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_IF, "true", Block.class}
		});
	}
	
	/**
	 * SURROUNDED_WITH_TRY_CATCH carries a two-element String array: the catch parameter text
	 * "Exception e" and an empty second entry.
	 */
	public void testBlockAddTryCatch() throws Exception {
		String file1 = "BPC/BPC_addTryCatch1";
		String file2 = "BPC/BPC_addTryCatch2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH, new String[]{"Exception e", ""}, Block.class}
		});
	}
	
	
	/**
	 * Break-statement insert-before; no insert-after tests exist for break, continue, return or
	 * throw in this class, only insert-before and replace.
	 */
	public void testBreakStatementInsertBefore() throws Exception {
		String file1 = "SPC/SPC_insertBeforeBreak1";
		String file2 = "SPC/SPC_insertBeforeBreak2";

		
		// The row names BreakStatement as the node class, with null placed before it.
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", BreakStatement.class}				
				);			
	}
	
	/**
	 * Nested break-statement insert-before with the same row as the flat case.
	 */
	public void testBreakStatementInsertBeforeNested() throws Exception {
		String file1 = "SPC/SPC_insertBeforeBreakNested1";
		String file2 = "SPC/SPC_insertBeforeBreakNested2";

		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", BreakStatement.class}				
				);			
	}
	
	/**
	 * REPLACE carries the replacement statement text, here "continue;" replacing a break.
	 */
	public void testBreakStatementReplace() throws Exception {
		String file1 = "SPC/SPC_Breakreplace1";
		String file2 = "SPC/SPC_Breakreplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "continue;", BreakStatement.class}
		});
	}
	
	
	/**
	 * ADDED_INTERFACE carries only the interface name, without an implements keyword.
	 */
	public void testClassAddInterface() throws Exception {
		String file1 = "CPC/CPCaddInterface1";
		String file2 = "CPC/CPCaddInterface2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_INTERFACE, "Runnable", TypeDeclaration.class}
		});
	}
	
	/**
	 * CLEARED_INTERFACES uses an empty payload, since the row names no single interface.
	 */
	public void testClassClearInterfaces() throws Exception {
		String file1 = "CPC/CPCclearInterfaces1";
		String file2 = "CPC/CPCclearInterfaces2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.CLEARED_INTERFACES, "", TypeDeclaration.class}
		});
	}

	/**
	 * REMOVED_INTERFACE carries the name of the interface that is gone, in the same form as
	 * ADDED_INTERFACE.
	 */
	public void testClassRemoveInterface() throws Exception {
		String file1 = "CPC/CPCremoveInterfaces1";
		String file2 = "CPC/CPCremoveInterfaces2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.REMOVED_INTERFACE, "Runnable", TypeDeclaration.class}
		});
	}
	
	/**
	 * CHANGED_MODIFIERS carries two strings written as IAdjustment constant names; they are plain
	 * text here, not references to the constants.
	 */
	public void testClassSetModifiers() throws Exception {
		String file1 = "CPC/CPCsetModifiers1";
		String file2 = "CPC/CPCsetModifiers2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.CHANGED_MODIFIERS, new String[]{"IAdjustment.PUBLIC", "IAdjustment.NONE"}, TypeDeclaration.class}
		});
	}
	
	/**
	 * SET_SUPERCLASS carries just the superclass name "S".
	 */
	public void testClassSetSuperClass() throws Exception {
		String file1 = "CPC/CPCsetSuperClass1";
		String file2 = "CPC/CPCsetSuperClass2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.SET_SUPERCLASS, "S", TypeDeclaration.class}
		});
	}
	
	/**
	 * While-statement variant of the surround-with-if case; the node class is WhileStatement
	 * instead of Block.
	 */
	public void testConditionalStatementAddIf() throws Exception {
		String file1 = "WSPC/WSPC_addIf1";
		String file2 = "WSPC/WSPC_addIf2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_IF, "true", WhileStatement.class}
		});
	}
	
	/**
	 * While-statement surround with try/catch, using the same two-element payload as the block
	 * variant.
	 */
	public void testConditionalStatementAddTryCatch() throws Exception {
		String file1 = "WSPC/WSPC_addTryCatch1";
		String file2 = "WSPC/WSPC_addTryCatch2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH, new String[]{"Exception e", ""}, WhileStatement.class}
		});
	}
	
	/**
	 * While-statement insert-after, row first and null second.
	 */
	public void testConditionalStatementInsertAfter() throws Exception {
		String file1 = "WSPC/WSPC_insertAfter1";
		String file2 = "WSPC/WSPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", WhileStatement.class},
				null
				);	
	}
	
	/**
	 * Nested while-statement insert-after with an unchanged row.
	 */
	public void testConditionalStatementInsertAfterNested() throws Exception {
		String file1 = "WSPC/WSPC_insertAfterNested1";
		String file2 = "WSPC/WSPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", WhileStatement.class},
				null
				);	
	}
	
	/**
	 * While-statement insert-before, null first and row second.
	 */
	public void testConditionalStatementInsertBefore() throws Exception {
		String file1 = "WSPC/WSPC_insertBefore1";
		String file2 = "WSPC/WSPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", WhileStatement.class}
		);
		
	}
	
	/**
	 * Nested while-statement insert-before; the closing parenthesis follows the row directly,
	 * which does not change the arguments.
	 */
	public void testConditionalStatementInsertBeforeNested() throws Exception {
		String file1 = "WSPC/WSPC_insertBeforeNested1";
		String file2 = "WSPC/WSPC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", WhileStatement.class});
		
	}
	
	/**
	 * Insert-after around a constructor invocation; the row array is opened on the call line but
	 * still forms the first argument, followed by null.
	 */
	public void testConstructorInvocationInsertAfter() throws Exception {
		String file1 = "MPC/MPCinsertAfterConstructorInvocation1";
		String file2 = "MPC/MPCinsertAfterConstructorInvocation2";
		
		checkDiffs(file1, file2, new Object[] {
			DiffTypeEnum.INSERT_AFTER, "int j = 0;", ConstructorInvocation.class}, 
				null
		);
	}
	

	/**
	 * Continue-statement insert-before, parallel to the break case.
	 */
	public void testContinueStatementInsertBefore() throws Exception {
		String file1 = "SPC/SPC_insertBeforeContinue1";
		String file2 = "SPC/SPC_insertBeforeContinue2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", ContinueStatement.class}				
				);	
	}
		
	/**
	 * Nested continue-statement insert-before with the same row.
	 */
	public void testContinueStatementInsertBeforeNested() throws Exception {
		String file1 = "SPC/SPC_insertBeforeContinueNested1";
		String file2 = "SPC/SPC_insertBeforeContinueNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", ContinueStatement.class}				
				);	
	}
	
	/**
	 * Replacing a continue with "break;", the inverse of the break replace test.
	 */
	public void testContinueStatementReplace() throws Exception {
		String file1 = "SPC/SPC_Continuereplace1";
		String file2 = "SPC/SPC_Continuereplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "break;", ContinueStatement.class}
		});
	}
	
	
	
	/**
	 * Uses checkForErrors instead of checkDiffs, so no expected rows are listed; the fixtures come
	 * from the APC folder with an Errors suffix.
	 */
	public void testErrors() throws Exception {
		String file1 = "APC/APC_insertAfterErrors1";
		String file2 = "APC/APC_insertAfterErrors2";
		
		checkForErrors(file1, file2); //should be no errors here!
	}

	
	/**
	 * ADDED_FRAGMENT carries an Object pair of the fragment name "fragD" and a boolean, here
	 * false.
	 */
	public void testFieldAddFragment() throws Exception {
		String file1 = "FVDC/FVDCaddFragment1";
		String file2 = "FVDC/FVDCaddFragment2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_FRAGMENT, new Object[]{"fragD", false}, VariableDeclarationFragment.class}
		});
	}
	
	/**
	 * ADDED_INITIALIZER carries the initializer source including its quotes, so the escaped quotes
	 * are part of the expected text.
	 */
	public void testFieldAddInitializer() throws Exception {
		String file1 = "FVDC/FVDCaddInitializer1";
		String file2 = "FVDC/FVDCaddInitializer2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_INITIALIZER, "\"hello\"", VariableDeclarationFragment.class}
		});
	}
	
	/**
	 * DECREMENT carries an Object pair of the literal text "100" and a boolean false, and names
	 * NumberLiteral as the node class.
	 */
	public void testFieldDecrementInitializer() throws Exception {
		String file1 = "FVDC/FVDCdecrementInitializer1";
		String file2 = "FVDC/FVDCdecrementInitializer2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.DECREMENT, new Object[]{"100", false}, NumberLiteral.class}
		});
	}

	
	/**
	 * RENAME carries only the new identifier and names VariableDeclarationFragment, the node
	 * holding a field's name.
	 */
	public void testFieldRename() throws Exception {
		String file1 = "FVDC/FVDCrename1";
		String file2 = "FVDC/FVDCrename2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.RENAME, "testString3", VariableDeclarationFragment.class}
		});

	}
	
	/**
	 * Field variant of CHANGED_MODIFIERS; the string pair here is PUBLIC then PRIVATE, and the
	 * node class is FieldDeclaration.
	 */
	public void testFieldSetPublic() throws Exception {
		String file1 = "FVDC/FVDCsetPublic1";
		String file2 = "FVDC/FVDCsetPublic2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_MODIFIERS, new String[]{"IAdjustment.PUBLIC", "IAdjustment.PRIVATE"}, FieldDeclaration.class}
		});
	}
	
	/**
	 * Field STUB uses an empty payload and FieldDeclaration as node class.
	 */
	public void testFieldStub() throws Exception {
		String file1 = "FVDC/FVDCstub1";
		String file2 = "FVDC/FVDCstub2";
	
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.STUB, "", FieldDeclaration.class}
		});
	}
	
	/**
	 * INCREMENT mirrors the decrement test with the same "100", false payload.
	 */
	public void testFieldIncrementInitializer() throws Exception {
		String file1 = "FVDC/FVDCincrementInitializer1";
		String file2 = "FVDC/FVDCincrementInitializer2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.INCREMENT, new Object[]{"100", false}, NumberLiteral.class}
		});
	}

	
	/**
	 * For-statement surround-with-if, condition "true".
	 */
	public void testForStatementAddIf() throws Exception {
		String file1 = "FSPC/FSPC_addIf1";
		String file2 = "FSPC/FSPC_addIf2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_IF, "true", ForStatement.class}
		});
	}
	
	/**
	 * For-statement surround with try/catch, same two-element payload as the other surround tests.
	 */
	public void testForStatementAddTryCatch() throws Exception {
		String file1 = "FSPC/FSPC_addTryCatch1";
		String file2 = "FSPC/FSPC_addTryCatch2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH, new String[]{"Exception e", ""}, ForStatement.class}
		});
	}
	
	/**
	 * For-statement insert-after, row first and null second.
	 */
	public void testForStatementInsertAfter() throws Exception {
		String file1 = "FSPC/FSPC_insertAfter1";
		String file2 = "FSPC/FSPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", ForStatement.class},
				null
				);	
	}
	
	/**
	 * Nested for-statement insert-after.
	 */
	public void testForStatementInsertAfterNested() throws Exception {
		String file1 = "FSPC/FSPC_insertAfterNested1";
		String file2 = "FSPC/FSPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", ForStatement.class},
				null
				);	
	}
	
	/**
	 * For-statement insert-before, null first.
	 */
	public void testForStatementInsertBefore() throws Exception {
		String file1 = "FSPC/FSPC_insertBefore1";
		String file2 = "FSPC/FSPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", ForStatement.class}
		);
		
	}
	
	/**
	 * Nested for-statement insert-before.
	 */
	public void testForStatementInsertBeforeNested() throws Exception {
		String file1 = "FSPC/FSPC_insertBeforeNested1";
		String file2 = "FSPC/FSPC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", ForStatement.class});
		
	}

	/**
	 * For-statement STUB with an empty payload.
	 */
	public void testForStatementStub() throws Exception {
		String file1 = "FSPC/FSPC_stub1";
		String file2 = "FSPC/FSPC_stub2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.STUB, "", ForStatement.class}
		});
	}
	
	
	/**
	 * ADDED_ELSE carries an empty payload and names IfStatement.
	 */
	public void testIfStatementAddElse() throws Exception {
		String file1 = "ISPC/ISPC_addElse1";
		String file2 = "ISPC/ISPC_addElse2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_ELSE, "", IfStatement.class}
		});
	}
	
	/**
	 * ADDED_ELSE_IF carries a three-element String array whose first entry is null, the middle one
	 * the condition "1 == 1" and the last one empty; the null must stay in the first slot to keep
	 * the other two in place.
	 */
	public void testIfStatementAddElseIf() throws Exception {
		String file1 = "ISPC/ISPC_addElseIf1";
		String file2 = "ISPC/ISPC_addElseIf2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_ELSE_IF, new String[]{null, "1 == 1", ""}, IfStatement.class}
		});
	}
	
	/**
	 * If-statement surround with try/catch; node class IfStatement.
	 */
	public void testIfStatementAddTryCatch() throws Exception {
		String file1 = "ISPC/ISPC_addTryCatch1";
		String file2 = "ISPC/ISPC_addTryCatch2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_TRY_CATCH, new String[]{"Exception e", ""}, IfStatement.class}
		});
	}
	
	/**
	 * Replacing the condition gives a REPLACE row on InfixExpression, the condition node, rather
	 * than on the IfStatement.
	 */
	public void testIfStatementConditionReplace() throws Exception {
		String file1 = "ISPC/ISPC_getConditionreplace1";
		String file2 = "ISPC/ISPC_getConditionreplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "1 == 1", InfixExpression.class}
		});
	}
	
	/**
	 * Insert-before inside an else branch records Assignment as the node class, unlike
	 * testIfStatementInsertBefore which records IfStatement.
	 */
	public void testIfStatementElseInsertBefore() throws Exception {
		String file1 = "ISPC/ISPC_insertBeforeElse1";
		String file2 = "ISPC/ISPC_insertBeforeElse2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", Assignment.class}				
				);	

	}
	

	/**
	 * If-statement insert-after, row first and null second.
	 */
	public void testIfStatementInsertAfter() throws Exception {
		String file1 = "ISPC/ISPC_insertAfter1";
		String file2 = "ISPC/ISPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", IfStatement.class},
				null
				);	
	}
	
	/**
	 * Insert-after inside an else branch also records Assignment rather than IfStatement.
	 */
	public void testIfStatementInsertAfterElse() throws Exception {
		String file1 = "ISPC/ISPC_insertAfterElse1";
		String file2 = "ISPC/ISPC_insertAfterElse2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", Assignment.class},
				null
				);	

	}
	
	/**
	 * Nested if-statement insert-after.
	 */
	public void testIfStatementInsertAfterNested() throws Exception {
		String file1 = "ISPC/ISPC_insertAfterNested1";
		String file2 = "ISPC/ISPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", IfStatement.class},
				null
				);	
	}
	
	/**
	 * If-statement insert-before, null first.
	 */
	public void testIfStatementInsertBefore() throws Exception {
		String file1 = "ISPC/ISPC_insertBefore1";
		String file2 = "ISPC/ISPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", IfStatement.class}
		);
		
	}
	
	/**
	 * Nested if-statement insert-before.
	 */
	public void testIfStatementInsertBeforeNested() throws Exception {
		String file1 = "ISPC/ISPC_insertBeforeNested1";
		String file2 = "ISPC/ISPC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", IfStatement.class});
		
	}

	/**
	 * If-statement STUB with empty payload.
	 */
	public void testIfStatementStub() throws Exception {
		String file1 = "ISPC/ISPC_stub1";
		String file2 = "ISPC/ISPC_stub2";
	
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.STUB, "", IfStatement.class}
		});
	}

	
	/**
	 * Lists seven ADDED_IMPORT and REMOVED_IMPORT rows on CompilationUnit with no null entries;
	 * the control and protocol imports each appear twice on purpose, so dropping a duplicate row
	 * changes the expected count.
	 */
	public void testImports() throws Exception {
		String file1 = "CPC/CPCaddImport1"; //remove 1 import, add new imports, replace an existing import, add an import (mix/dup)
		String file2 = "CPC/CPCaddImport2";
		
		// Every import payload includes the import keyword and trailing semicolon; the single
		// REMOVED_IMPORT row comes last.
		checkDiffs(file1, file2,
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.m3g.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.media.control.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.media.protocol.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.media.control.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.media.protocol.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.ADDED_IMPORT, "import javax.microedition.io.file.*;", CompilationUnit.class},
				new Object[] {DiffTypeEnum.REMOVED_IMPORT, "import javax.microedition.lcdui.*;", CompilationUnit.class}
		);
		
		
	}
	
	/**
	 * ADDED_THROWS carries just the exception type name and names MethodDeclaration.
	 */
	public void testMethodAddThrow() throws Exception {
		String file1 = "MPC/MPCaddThrowsException1";
		String file2 = "MPC/MPCaddThrowsException2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_THROWS, "InterruptedIOException", MethodDeclaration.class}
		});
	}
	
	/**
	 * Method-call argument decrement uses the same Object pair shape as the field test, here "1"
	 * and false.
	 */
	public void testMethodCallDecrementArgument() throws Exception {
		String file1 = "MCPC/MCPCgetArgumentDecrement1";
		String file2 = "MCPC/MCPCgetArgumentDecrement2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.DECREMENT, new Object[]{"1", false}, NumberLiteral.class}
		});
	}
	
	/**
	 * Method-call argument increment, payload "1" and false on NumberLiteral.
	 */
	public void testMethodCallIncrementArgument() throws Exception {
		String file1 = "MCPC/MCPCgetArgumentIncrement1";
		String file2 = "MCPC/MCPCgetArgumentIncrement2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.INCREMENT, new Object[]{"1", false}, NumberLiteral.class}
		});
	}
	
	
	/**
	 * Method-call insert-after; the payload is a println statement whose inner quotes are escaped.
	 */
	public void testMethodCallInsertAfter() throws Exception {
		String file1 = "MCPC/MCPCinsertAfter1";
		String file2 = "MCPC/MCPCinsertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "System.out.println(\"Inserted after pauseApp()\");", MethodInvocation.class},
				null
				);	
	}
	
	/**
	 * Nested method-call insert-after; the payload text differs from the flat case, so each test's
	 * string must match its own fixture.
	 */
	public void testMethodCallInsertAfterNested() throws Exception {
		String file1 = "MCPC/MCPCinsertAfterNested1";
		String file2 = "MCPC/MCPCinsertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "System.out.println(\"Inserted after serviceRepaints();\");", MethodInvocation.class},
				null
				);	
	}
	
	/**
	 * Method-call insert-before, null first and a println payload second.
	 */
	public void testMethodCallInsertBefore() throws Exception {
		String file1 = "MCPC/MCPCinsertBefore1";
		String file2 = "MCPC/MCPCinsertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "System.out.println(\"Inserted before pauseApp()\");", MethodInvocation.class}
		);
		
	}
	
	/**
	 * Nested method-call insert-before.
	 */
	public void testMethodCallInsertBeforeNested() throws Exception {
		String file1 = "MCPC/MCPCinsertBeforeNested1";
		String file2 = "MCPC/MCPCinsertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "System.out.println(\"Inserted before serviceRepaints();\");", MethodInvocation.class});
		
	}
	
	/**
	 * Replacing a call argument yields a REPLACE row on BooleanLiteral with the new value "false".
	 */
	public void testMethodCallReplaceArgument() throws Exception {
		String file1 = "MCPC/MCPCgetArgumentReplace1";
		String file2 = "MCPC/MCPCgetArgumentReplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "false", BooleanLiteral.class}
		});
	}
	
	/**
	 * Method-call STUB, recorded on ExpressionStatement like the assignment stub.
	 */
	public void testMethodCallStub() throws Exception {
		String file1 = "MCPC/MCPCstub1";
		String file2 = "MCPC/MCPCstub2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.STUB, "", ExpressionStatement.class}
		});
	}
	
	/**
	 * CLEARED_THROWS uses an empty payload on MethodDeclaration.
	 */
	public void testMethodClearThrows() throws Exception {
		String file1 = "MPC/MPCclearThrowsException1";
		String file2 = "MPC/MPCclearThrowsException2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CLEARED_THROWS, "", MethodDeclaration.class}
		});
	}
	
	/**
	 * Four arguments alternate null and INSERT_AFTER rows on Block, giving two insert-after
	 * positions, one for "int j = 0;" and one for "int l = 0;".
	 */
	public void testMethodInsertAfter() throws Exception {
		String file1 = "MPC/MPCinsertAfter1";
		String file2 = "MPC/MPCinsertAfter2";
		
		checkDiffs(file1, file2, 
				null,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", Block.class},
				null,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int l = 0;", Block.class}		
		);	
	}
	
	/**
	 * The reverse pattern of testMethodInsertAfter: INSERT_BEFORE rows in the first and third
	 * slots and null in the second and fourth.
	 */
	public void testMethodInsertBefore() throws Exception {
		String file1 = "MPC/MPCinsertBefore1";
		String file2 = "MPC/MPCinsertBefore2";
		
		checkDiffs(file1, file2, 
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int i = 0;", Block.class},
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int k = 0;", Block.class},
				null
		);	
	}
	
	/**
	 * Same two-slot insert-before shape, run against fixtures from the BUGFIXES folder whose file
	 * also holds a static initializer.
	 */
	public void testMethodInsertBeforeWithStaticInitializer() throws Exception {
		String file1 = "BUGFIXES/MPCinsertWithStaticInitializerInFile1";
		String file2 = "BUGFIXES/MPCinsertWithStaticInitializerInFile2";
		
		checkDiffs(file1, file2, 
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", Block.class},
				null
		);
	}
	
	
	/**
	 * Four non-null rows in a row; each inserted declaration appears twice, once as an
	 * insert-before on one node and again relative to a neighbouring node, so "String a" and
	 * "String b" each occupy a pair of slots.
	 */
	public void testMethodInsertBeforeContiguous() throws Exception {
		String file1 = "MPC/MPCinsertBeforeContiguous1";
		String file2 = "MPC/MPCinsertBeforeContiguous2";
			
		
		// The pairing is Block then Assignment for "String a", and VariableDeclarationStatement
		// then Assignment for "String b".
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "String a = \"a\";", Block.class},
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "String a = \"a\";", Assignment.class},
				new Object[] {DiffTypeEnum.INSERT_AFTER, "String b = \"b\";", VariableDeclarationStatement.class},
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "String b = \"b\";", Assignment.class}
				
				);		
	}
	
	/**
	 * Like the contiguous case but the second pair is "int i = 0;", expected after a
	 * VariableDeclarationStatement and before a MethodInvocation.
	 */
	public void testMethodInsertBeforeNonContiguous() throws Exception {
		String file1 = "MPC/MPCinsertBeforeNonContiguous1";
		String file2 = "MPC/MPCinsertBeforeNonContiguous2";
		
		checkDiffs(file1, file2, 
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "String a = \"a\";", Block.class},
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "String a = \"a\";", Assignment.class},
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int i = 0;", VariableDeclarationStatement.class},
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int i = 0;", MethodInvocation.class}
		);
	}
	
	/**
	 * Parameter RENAME carries the new name and names SingleVariableDeclaration.
	 */
	public void testMethodParameterRename() throws Exception {
		String file1 = "MPC/MPCgetParameterRename1";
		String file2 = "MPC/MPCgetParameterRename2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.RENAME, "unconditional1", SingleVariableDeclaration.class}
		});
	}
	
	/**
	 * Parameter CHANGED_TYPE carries the new type name "String".
	 */
	public void testMethodParameterReplaceType() throws Exception {
		String file1 = "MPC/MPCgetParameterReplaceType1";
		String file2 = "MPC/MPCgetParameterReplaceType2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_TYPE, "String", SingleVariableDeclaration.class}
		});
	}
	
	/**
	 * Parameter CHANGED_MODIFIERS pair is FINAL then NONE.
	 */
	public void testMethodParameterSetModifiers() throws Exception {
		String file1 = "MPC/MPCgetParameterSetModifier1";
		String file2 = "MPC/MPCgetParameterSetModifier2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_MODIFIERS, new String[]{"IAdjustment.FINAL", "IAdjustment.NONE"}, SingleVariableDeclaration.class}
		});
	}
	
	/**
	 * REMOVED_THROWS carries the removed exception type name.
	 */
	public void testMethodRemoveThrow() throws Exception {
		String file1 = "MPC/MPCremoveThrowsException1";
		String file2 = "MPC/MPCremoveThrowsException2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REMOVED_THROWS, "IOException", MethodDeclaration.class}
		});
	}
	
	/**
	 * Method CHANGED_TYPE carries the new return type "double" on MethodDeclaration.
	 */
	public void testMethodReplaceType() throws Exception {
		String file1 = "MPC/MPCreplaceType1";
		String file2 = "MPC/MPCreplaceType2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_TYPE, "double", MethodDeclaration.class}
		});
	}
	
	/**
	 * Method CHANGED_MODIFIERS pair is PUBLIC then NONE, the same strings as the class test.
	 */
	public void testMethodSetModifiers() throws Exception {
		String file1 = "MPC/MPCsetModifier1";
		String file2 = "MPC/MPCsetModifier2";
		
		checkDiffs(file1, file2, new Object[][]{
				{DiffTypeEnum.CHANGED_MODIFIERS, new String[]{"IAdjustment.PUBLIC", "IAdjustment.NONE"}, MethodDeclaration.class}
		});
	}

	/**
	 * New-array insert-after records VariableDeclarationStatement as the node class, the statement
	 * holding the array creation.
	 */
	public void testNewArrayInsertAfter() throws Exception {
		String file1 = "NAPC/NAPC_insertAfter1";
		String file2 = "NAPC/NAPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", VariableDeclarationStatement.class},
				null
				);	
		
	}
	
	/**
	 * Nested new-array insert-after with the same row.
	 */
	public void testNewArrayInsertAfterNested() throws Exception {
		String file1 = "NAPC/NAPC_insertAfterNested1";
		String file2 = "NAPC/NAPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", VariableDeclarationStatement.class},
				null
				);	
		
	}
	
	/**
	 * New-array insert-before, null first.
	 */
	public void testNewArrayInsertBefore() throws Exception {
		String file1 = "NAPC/NAPC_insertBefore1";
		String file2 = "NAPC/NAPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", VariableDeclarationStatement.class}
		);
		
	}
	
	/**
	 * Uses the same fixture names as testNewArrayInsertBefore, so both tests read the same pair of
	 * sources.
	 */
	public void testNewArrayInsertBeforeNested() throws Exception {
		String file1 = "NAPC/NAPC_insertBefore1";
		String file2 = "NAPC/NAPC_insertBefore2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", VariableDeclarationStatement.class});
		
	}
	
	
	/**
	 * Constructor-call insert-after records ClassInstanceCreation as the node class.
	 */
	public void testNewCallInsertAfter() throws Exception {
		String file1 = "NCPC/NCPC_insertAfter1";
		String file2 = "NCPC/NCPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", ClassInstanceCreation.class},
				null
				);	
	}
	
	/**
	 * Nested constructor-call insert-after.
	 */
	public void testNewCallInsertAfterNested() throws Exception {
		String file1 = "NCPC/NCPC_insertAfterNested1";
		String file2 = "NCPC/NCPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d = 0.0;", ClassInstanceCreation.class},
				null
				);	
	}
	/**
	 * Constructor-call insert-before, null first.
	 */
	public void testNewCallInsertBefore() throws Exception {
		String file1 = "NCPC/NCPC_insertBefore1";
		String file2 = "NCPC/NCPC_insertBefore2";
				
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", ClassInstanceCreation.class}	
				);	
	}
	
	/**
	 * Nested constructor-call insert-before.
	 */
	public void testNewCallInsertBeforeNested() throws Exception {
		String file1 = "NCPC/NCPC_insertBeforeNested1";
		String file2 = "NCPC/NCPC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d = 0.0;", ClassInstanceCreation.class});
	}
	
	/**
	 * Constructor-call STUB, recorded on ExpressionStatement.
	 */
	public void testNewCallStub() throws Exception {
		String file1 = "NCPC/NCPC_stub1";
		String file2 = "NCPC/NCPC_stub2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.STUB, "", ExpressionStatement.class}
		});
	}
		
	/**
	 * Method RENAME carries the new method name on MethodDeclaration.
	 */
	public void testRenameMethod() throws Exception {
		String file1 = "MPC/MPCrename1";
		String file2 = "MPC/MPCrename2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.RENAME, "pauseApp2", MethodDeclaration.class}
		});
	}
	
	
	/**
	 * Return-statement insert-before with ReturnStatement as node class.
	 */
	public void testReturnStatementInsertBefore() throws Exception {
		String file1 = "SPC/SPC_insertBeforeReturn1";
		String file2 = "SPC/SPC_insertBeforeReturn2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", ReturnStatement.class}
		);
		
	}
		
	/**
	 * Nested return-statement insert-before.
	 */
	public void testReturnStatementInsertBeforeNested() throws Exception {
		String file1 = "SPC/SPC_insertBeforeReturnNested1";
		String file2 = "SPC/SPC_insertBeforeReturnNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", ReturnStatement.class}	
				);	
	}
	
	/**
	 * REPLACE on a return carries the whole new statement text including return keyword and
	 * semicolon.
	 */
	public void testReturnStatementReplace() throws Exception {
		String file1 = "SPC/SPC_returnReplace1";
		String file2 = "SPC/SPC_returnReplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "return false;", ReturnStatement.class}
		});
	}

	
	/**
	 * Insert-after at a switch case records SwitchCase as the node class.
	 */
	public void testSwitchStatementCaseInsertAfter() throws Exception {
		String file1 = "SSPC/SSPC_getCaseInsertAfter1";
		String file2 = "SSPC/SSPC_getCaseInsertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", SwitchCase.class},
				null
				);	
	}
	
	/**
	 * Insert-before at a switch case expects a "break;" payload, so the inserted text is a break
	 * rather than a declaration.
	 */
	public void testSwitchStatementCaseInsertBefore() throws Exception {
		String file1 = "SSPC/SSPC_getCaseInsertBefore1";
		String file2 = "SSPC/SSPC_getCaseInsertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "break;", SwitchCase.class}	
				);	
		
	}
	
	/**
	 * Insert-after on a whole switch statement, node class SwitchStatement.
	 */
	public void testSwitchStatementInsertAfter() throws Exception {
		String file1 = "SSPC/SSPC_insertAfter1";
		String file2 = "SSPC/SSPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", SwitchStatement.class},
				null
				);	
	}
	
	/**
	 * Insert-before on a switch statement with payload "int i = 0;".
	 */
	public void testSwitchStatementInsertBefore() throws Exception {
		String file1 = "SSPC/SSPC_insertBefore1";
		String file2 = "SSPC/SSPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int i = 0;", SwitchStatement.class}
		);
		
	}
	
	/**
	 * Switch-statement STUB with empty payload.
	 */
	public void testSwitchStatementStub() throws Exception {
		String file1 = "SSPC/SSPC_stub1";
		String file2 = "SSPC/SSPC_stub2";
		
		checkDiffs(file1, file2, new Object[][] {
				{DiffTypeEnum.STUB, "", SwitchStatement.class}
		});
	}
	
	
	/**
	 * Throw-statement insert-before; the println payload holds an empty string literal written
	 * with escaped quotes.
	 */
	public void testThrowStatementInsertBefore() throws Exception {
		String file1 = "SPC/SPC_InsertBeforeThrow1";
		String file2 = "SPC/SPC_InsertBeforeThrow2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "System.out.println(\"\");", ThrowStatement.class}				
				);	
	}
		
	/**
	 * Nested throw-statement insert-before with the same row.
	 */
	public void testThrowStatementInsertBeforeNested() throws Exception {
		String file1 = "SPC/SPC_InsertBeforeThrowNested1";
		String file2 = "SPC/SPC_InsertBeforeThrowNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "System.out.println(\"\");", ThrowStatement.class}			
				);	
	}
	
	/**
	 * Throw REPLACE carries the new throw statement text, including its constructor call.
	 */
	public void testThrowStatementReplace() throws Exception {
		String file1 = "SPC/SPC_ThrowReplace1";
		String file2 = "SPC/SPC_ThrowReplace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "throw new EmptyStackException();", ThrowStatement.class}
		});
	}

	/**
	 * ADDED_CATCH passes a single row with no null partner; its String array has a null first
	 * entry, then the catch parameter "IOException e", then an empty entry.
	 */
	public void testTryStatementAddCatch() throws Exception {
		String file1 = "TSPC/TSPC_addCatch1";
		String file2 = "TSPC/TSPC_addCatch2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.ADDED_CATCH, new String[]{null, "IOException e", ""}, TryStatement.class}	
		);
	}
	
	/**
	 * ADDED_FINALLY carries the finally block text: braces around a line holding only tabs, with
	 * \r\n breaks.
	 */
	public void testTryStatementAddFinally() throws Exception {
		String file1 = "TSPC/TSPC_addFinally1";
		String file2 = "TSPC/TSPC_addFinally2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.ADDED_FINALLY, "{\r\n\t\t\t\r\n\t\t\t}", TryStatement.class}
		});
	}
	
	/**
	 * Try-statement insert-after, row first and null second.
	 */
	public void testTryStatementInsertAfter() throws Exception {
		String file1 = "TSPC/TSPC_insertAfter1";
		String file2 = "TSPC/TSPC_insertAfter2";
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", TryStatement.class},
				null	
		);
	}
	
	/**
	 * Insert-after inside a catch block records MethodInvocation as the node class, not
	 * TryStatement.
	 */
	public void testTryStatementInsertAfterCatch() throws Exception {
		String file1 = "TSPC/TSPC_insertAfterCatch1";
		String file2 = "TSPC/TSPC_insertAfterCatch2";
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", MethodInvocation.class},
				null	
		);
	}
	
	/**
	 * Insert-after inside a finally block likewise records MethodInvocation.
	 */
	public void testTryStatementInsertAfterFinally() throws Exception {
		String file1 = "TSPC/TSPC_insertAfterFinally1";
		String file2 = "TSPC/TSPC_insertAfterFinally2";
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", MethodInvocation.class},
				null	
		);
	}
	
	
	/**
	 * Nested try-statement insert-after on TryStatement.
	 */
	public void testTryStatementInsertAfterNested() throws Exception {
		String file1 = "TSPC/TSPC_insertAfterNested1";
		String file2 = "TSPC/TSPC_insertAfterNested2";
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", TryStatement.class},
				null	
		);
	}
	
	/**
	 * Try-statement insert-before, null first.
	 */
	public void testTryStatementInsertBefore() throws Exception {
		String file1 = "TSPC/TSPC_insertBefore1";
		String file2 = "TSPC/TSPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] { DiffTypeEnum.INSERT_BEFORE, "int j = 0;", TryStatement.class }	
		);
	}
	
	/**
	 * Insert-before inside a catch block records MethodInvocation.
	 */
	public void testTryStatementInsertBeforeCatch() throws Exception {
		String file1 = "TSPC/TSPC_insertBeforeCatch1";
		String file2 = "TSPC/TSPC_insertBeforeCatch2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] { DiffTypeEnum.INSERT_BEFORE, "int j = 0;", MethodInvocation.class }	
		);
	}
	
	/**
	 * Insert-before inside a finally block records MethodInvocation.
	 */
	public void testTryStatementInsertBeforeFinally() throws Exception {
		String file1 = "TSPC/TSPC_insertBeforeFinally1";
		String file2 = "TSPC/TSPC_insertBeforeFinally2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] { DiffTypeEnum.INSERT_BEFORE, "int j = 0;", MethodInvocation.class }	
		);
	}
	
	
	/**
	 * Nested try-statement insert-before on TryStatement.
	 */
	public void testTryStatementInsertBeforeNested() throws Exception {
		String file1 = "TSPC/TSPC_insertBeforeNested1";
		String file2 = "TSPC/TSPC_insertBeforeNested2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] { DiffTypeEnum.INSERT_BEFORE, "int j = 0;", TryStatement.class }	
		);
	}
	
	/**
	 * REMOVED_CATCH is a single row whose plain-string payload is the removed catch parameter,
	 * unlike the array payload of ADDED_CATCH.
	 */
	public void testTryStatementRemoveCatch() throws Exception {
		String file1 = "TSPC/TSPC_removeCatch1";
		String file2 = "TSPC/TSPC_removeCatch2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.REMOVED_CATCH, "IOException e", TryStatement.class}	
		);
	}
	
	/**
	 * REMOVED_FINALLY uses an empty payload.
	 */
	public void testTryStatementRemoveFinally() throws Exception {
		String file1 = "TSPC/TSPC_removeFinally1";
		String file2 = "TSPC/TSPC_removeFinally2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REMOVED_FINALLY, "", TryStatement.class}
		});
	}

	
	/**
	 * Two ADDED_FRAGMENT rows differ in name and boolean: "cd" with false and "dc" with true, so
	 * the boolean separates two fragments added to one declaration.
	 */
	public void testVariableDeclarationAddFragment() throws Exception {
		String file1 = "LVPC/LVPC_addFragment1";
		String file2 = "LVPC/LVPC_addFragment2";
		
		checkDiffs(file1, file2, 
				new Object[] {DiffTypeEnum.ADDED_FRAGMENT, new Object[]{"cd", false}, VariableDeclarationFragment.class},
				new Object[] {DiffTypeEnum.ADDED_FRAGMENT, new Object[]{"dc", true}, VariableDeclarationFragment.class}
		);
	}
	
	/**
	 * Local-declaration surround-with-if expects the condition "false" rather than "true".
	 */
	public void testVariableDeclarationAddIf() throws Exception {
		String file1 = "LVPC/LVPC_addIf1";
		String file2 = "LVPC/LVPC_addIf2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.SURROUNDED_WITH_IF, "false", VariableDeclarationStatement.class}
		});
	}
	
	/**
	 * Adding an initializer to a local yields a REPLACE row on NumberLiteral with "50", not the
	 * ADDED_INITIALIZER kind used for fields.
	 */
	public void testVariableDeclarationAddInitializer() throws Exception {
		String file1 = "LVPC/LVPC_addInitializer1";
		String file2 = "LVPC/LVPC_addInitializer2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "50", NumberLiteral.class}
		});
	}
	
	/**
	 * Local-declaration insert-after, row first and null second.
	 */
	public void testVariableDeclarationInsertAfter() throws Exception {
		String file1 = "LVPC/LVPC_insertAfter1";
		String file2 = "LVPC/LVPC_insertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "int j = 0;", VariableDeclarationStatement.class},
				null
				);	
	}
	
	/**
	 * Nested local-declaration insert-after expects a println payload rather than a declaration.
	 */
	public void testVariableDeclarationInsertAfterNested() throws Exception {
		String file1 = "LVPC/LVPC_insertAfterNested1";
		String file2 = "LVPC/LVPC_insertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "System.out.println(\"hello\");", VariableDeclarationStatement.class},
				null
				);	
		
		
	}
	
	/**
	 * Local-declaration insert-before, null first.
	 */
	public void testVariableDeclarationInsertBefore() throws Exception {
		String file1 = "LVPC/LVPC_insertBefore1";
		String file2 = "LVPC/LVPC_insertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "int j = 0;", VariableDeclarationStatement.class}
		);
		
	}
	
	/**
	 * Nested local-declaration insert-before with the println payload.
	 */
	public void testVariableDeclarationInsertBeforeNested() throws Exception {
		String file1 = "LVPC/LVPC_insertBeforeNested1";
		String file2 = "LVPC/LVPC_insertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "System.out.println(\"hello\");", VariableDeclarationStatement.class}
		);
		
		
	}
	
	/**
	 * Local CHANGED_TYPE carries the new type "double" on VariableDeclarationStatement.
	 */
	public void testVariableDeclarationReplaceType() throws Exception {
		String file1 = "LVPC/LVPC_replaceType1";
		String file2 = "LVPC/LVPC_replaceType2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_TYPE, "double", VariableDeclarationStatement.class}
		});
	}
	
	/**
	 * Local CHANGED_MODIFIERS pair is FINAL then NONE on VariableDeclarationStatement.
	 */
	public void testVariableDeclarationSetModifiers() throws Exception {
		String file1 = "LVPC/LVPC_setModifier1";
		String file2 = "LVPC/LVPC_setModifier2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.CHANGED_MODIFIERS, new String[]{"IAdjustment.FINAL", "IAdjustment.NONE"}, VariableDeclarationStatement.class}
		});
	}
	
	/**
	 * Local-declaration STUB with empty payload.
	 */
	public void testVariableDeclarationStub() throws Exception {
		String file1 = "LVPC/LVPC_stub1";
		String file2 = "LVPC/LVPC_stub2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.STUB, "", VariableDeclarationStatement.class}
		});
	}
	
	
	/**
	 * Variable-reference DECREMENT records SimpleName, with the same "1", false payload as the
	 * argument test.
	 */
	public void testVariableReferenceDecrement() throws Exception {
		String file1 = "VRPC/VRPC_decrement1";
		String file2 = "VRPC/VRPC_decrement2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.DECREMENT, new Object[]{"1", false}, SimpleName.class}
		});
	}
	
	/**
	 * Variable-reference INCREMENT, mirror of the decrement test.
	 */
	public void testVariableReferenceIncrement() throws Exception {
		String file1 = "VRPC/VRPC_increment1";
		String file2 = "VRPC/VRPC_increment2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.INCREMENT, new Object[]{"1", false}, SimpleName.class}
		});
	}
	
	/**
	 * Postfix reference insert-after; the payload "double d =0;" has no space after the equals
	 * sign, so its spacing differs from the other declaration payloads.
	 */
	public void testVariableReferencePostfixInsertAfter() throws Exception {
		String file1 = "VRPC/VRPC_postFixinsertAfter1";
		String file2 = "VRPC/VRPC_postFixinsertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d =0;", SimpleName.class},
				null
				);	
		
	}
	
	/**
	 * Nested postfix insert-after with the same unspaced payload.
	 */
	public void testVariableReferencePostfixInsertAfterNested() throws Exception {
		String file1 = "VRPC/VRPC_postFixinsertAfterNested1";
		String file2 = "VRPC/VRPC_postFixinsertAfterNested2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d =0;", SimpleName.class},
				null
				);	
		
	}
	
	/**
	 * Postfix reference insert-before, null first.
	 */
	public void testVariableReferencePostfixInsertBefore() throws Exception {
		String file1 = "VRPC/VRPC_postFixinsertBefore1";
		String file2 = "VRPC/VRPC_postFixinsertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d =0;", SimpleName.class}
		);
		
	}
	
	/**
	 * Nested postfix insert-before.
	 */
	public void testVariableReferencePostfixInsertBeforeNested() throws Exception {
		String file1 = "VRPC/VRPC_postFixinsertBeforeNested1";
		String file2 = "VRPC/VRPC_postFixinsertBeforeNested2";
			
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d =0;", SimpleName.class}
		);
		
	}
	
	/**
	 * Prefix reference insert-after on SimpleName; no nested prefix variant exists.
	 */
	public void testVariableReferencePrefixInsertAfter() throws Exception {
		String file1 = "VRPC/VRPC_preFixinsertAfter1";
		String file2 = "VRPC/VRPC_preFixinsertAfter2";
			
		
		checkDiffs(file1,file2,
				new Object[] {DiffTypeEnum.INSERT_AFTER, "double d =0;", SimpleName.class},
				null
				);	
		
	}
	
	/**
	 * Prefix reference insert-before, null first.
	 */
	public void testVariableReferencePrefixInsertBefore() throws Exception {
		String file1 = "VRPC/VRPC_preFixinsertBefore1";
		String file2 = "VRPC/VRPC_preFixinsertBefore2";
		
		checkDiffs(file1,file2,
				null,
				new Object[] {DiffTypeEnum.INSERT_BEFORE, "double d =0;", SimpleName.class}
		);
		
	}
	
	/**
	 * Variable-reference REPLACE carries the replacement text "1" while still naming SimpleName as
	 * node class.
	 */
	public void testVariableReferenceReplace() throws Exception {
		String file1 = "VRPC/VRPC_replace1";
		String file2 = "VRPC/VRPC_replace2";
		
		checkDiffs(file1, file2, new Object[][] {
			{DiffTypeEnum.REPLACE, "1", SimpleName.class}
		});
	}
	
}
