/*
 * Compares two Eclipse JDT syntax trees node by node and records replace diffs where they differ.
 * Each visit method hands the visited node to compareNode, along with the structural properties
 * whose children should be compared and the differ classes to try. compareNode pairs the visited
 * node with currentNode from the superclass and tests their class and printed text. It then lets
 * each differ look for one specific kind of change, descends into the listed children through
 * detectDiffsInChildren, and replaces the whole node if nothing narrower was found. Every
 * compareNode call returns false, so for those node kinds the standard traversal does not descend
 * on its own.
 */
package com.bralatro.jal.inline.astdiff;

import com.bralatro.jal.inline.astdiff.visitors.AbstractASTDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedElseDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedArgumentDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedArrayInitializerExpressionsDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedBodyDeclarationDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedCatchDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedFinallyDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedInterfaceDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedParameterDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedStatementDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedSuperclassDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.AddedRemovedVariableFragmentDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ForStatementConditionDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ForStatementInitializerDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ForStatementUpdaterDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ImportDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.IncrementDecrementDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.InitializerDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.MethodCallLHSDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ModifiedAssignmentDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ModifiersDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.RenamedDeclarationDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.RenamedInvocationDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.StubDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.ThrownExceptionsDiffVisitor;
import com.bralatro.jal.inline.astdiff.visitors.TypeDiffVisitor;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeMemberDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.ArrayAccess;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.AssertStatement;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BlockComment;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.CatchClause;
import org.eclipse.jdt.core.dom.CharacterLiteral;
import org.eclipse.jdt.core.dom.ChildListPropertyDescriptor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ConditionalExpression;
import org.eclipse.jdt.core.dom.ConstructorInvocation;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.DoStatement;
import org.eclipse.jdt.core.dom.EmptyStatement;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.FieldAccess;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ForStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.Initializer;
import org.eclipse.jdt.core.dom.InstanceofExpression;
import org.eclipse.jdt.core.dom.Javadoc;
import org.eclipse.jdt.core.dom.LabeledStatement;
import org.eclipse.jdt.core.dom.LineComment;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MemberRef;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.MethodRef;
import org.eclipse.jdt.core.dom.MethodRefParameter;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PackageDeclaration;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PostfixExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.SuperConstructorInvocation;
import org.eclipse.jdt.core.dom.SuperFieldAccess;
import org.eclipse.jdt.core.dom.SuperMethodInvocation;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.SynchronizedStatement;
import org.eclipse.jdt.core.dom.TagElement;
import org.eclipse.jdt.core.dom.TextElement;
import org.eclipse.jdt.core.dom.ThisExpression;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclarationStatement;
import org.eclipse.jdt.core.dom.TypeLiteral;
import org.eclipse.jdt.core.dom.TypeParameter;
import org.eclipse.jdt.core.dom.VariableDeclarationExpression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.WildcardType;

/***
 * Visitor that managed the comparison of two trees. 
 * 
 * The comparison can be done recursively between children given their parent node.  
 *
 */
public class ASTDiffManager extends AbstractASTDiffVisitor {

	/**
	 * The two source strings given here are handed unchanged to every differ that compareNode
	 * creates by reflection.
	 */
	public ASTDiffManager(ASTNode rightSide, String leftSource, String rightSource) {
		super(rightSide, leftSource, rightSource);
	}
	
	/***
	 * This method compare the right and left sides given their parent nodes.
	 * The left node is taken from the current node in the tree.
	 * 
	 * @param node 			Right node parent.
	 * @param props			Structural properties whose children are compared recursively.
	 * @param overwrite		Defines if the right side should overwrite the left side.
	 * @param diffVisitor	Differ visitors run on the two nodes before their children are compared.
	 * @return				False always. It's up to the manager to continue or not the diff process.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean compareNode(ASTNode node, StructuralPropertyDescriptor[] props, boolean overwrite,
			Class<? extends AbstractASTDiffVisitor>... diffVisitor) {
		// With no counterpart node there is nothing to compare against, so no diff level is pushed
		// and nothing is recorded.
		if (currentNode == null)
			return false;
		// We first check the class of the two nodes must be always the same
		// There is one exception due to nested infix operators
		diffTree = new Diffs(diffTree);
		// A class mismatch is recorded as a replacement of the whole node at once, before any
		// differ or child runs. An InfixExpression on the visited side is exempt from this test.
		// For example, a visited i + 1 paired with a PostfixExpression i++ falls through to the
		// text test and then to IncrementDecrementDiffVisitor.
		if (node.getClass() != currentNode.getClass() && !(node instanceof InfixExpression)) {
			recordDiff(overwrite, copyAtSamePath(currentNode), node);
			return false;
		}
		// Then we check if they are the same
		if (node.toString().equals(currentNode.toString())) {
			// Identical printed forms mean no change, for example two SimpleName nodes that both
			// print x. The diffTree level pushed above is dropped and no diff is recorded.
			diffTree = diffTree.getParent();
			return false;
		}
		// If they are not the same we run the different differs
		// They use the left side as representation of where the diff has been found
		for (Class d: diffVisitor) {
			try {
				// Each differ class needs a public constructor taking (ASTNode, String, String).
				// If it has none, getConstructor throws and the catch below only prints the trace,
				// so that differ is skipped and the loop goes on with the next one.
				Constructor<?> c = d.getConstructor(ASTNode.class, String.class, String.class);
				// The differ is built around currentNode, the counterpart side, so the diffs it
				// reports are placed in that tree.
				AbstractASTDiffVisitor diffed = (AbstractASTDiffVisitor) c.newInstance(currentNode, leftSource, rightSource);
				// The first differ that detects a diff ends the comparison
				if (detectDiff(node, currentNode, diffed)) {
					// The order of the varargs matters here. The first differ for which detectDiff
					// reports a change ends the comparison, so no later differ, no child and no
					// whole-node replacement is run.
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Now we move to check common children (if there is any)
		if (props != null && props.length > 0) {
			// Properties are compared in the order each visit method lists them, and the first
			// property whose children end the comparison stops the loop. For example, an
			// IfStatement checks its then branch, then its else branch, then its condition.
			for (StructuralPropertyDescriptor p: props) {
				Object propNode = node.getStructuralProperty(p);
				Object propCurrentNode = currentNode.getStructuralProperty(p);
				// A property that is null on either side, such as a missing else branch or a
				// missing initializer, is skipped. That difference can then only surface through a
				// differ or the final whole-node replacement.
				if (propNode != null && propCurrentNode != null) {
					// Single ChildProperty can be transformed into a singleton list
					if (!(p instanceof ChildListPropertyDescriptor)) {
						// Arrays.asList on a single object gives a one-element list. An
						// ExpressionStatement's expression therefore reaches detectDiffsInChildren
						// as a list of size 1 on each side, the same as a list property holding
						// one element.
						propNode = Arrays.asList(propNode);
						propCurrentNode = Arrays.asList(propCurrentNode);
					}
					// The visited node is passed as the parent of both child lists. A true result
					// ends the comparison without recording a replacement of this node.
					if (detectDiffsInChildren((List) propNode, (List) propCurrentNode, node))
						return false;
				}
			}
		}
		
		// We finally do a replace because they are not equal
		recordDiff(overwrite, copyAtSamePath(currentNode), node);
		// Reaching here means the classes matched, the text differs, and no differ or child found
		// a narrower change, so the replacement above covers the whole node. Returning false keeps
		// the visitor from entering the children a second time.
		return false;
	}

	/**
	 * Records one replace diff from the counterpart t to the visited node. When overwrite is true,
	 * it first calls the superclass overwriteWith(node). The visits for CatchClause, Initializer,
	 * LabeledStatement and VariableDeclarationFragment pass false, so for them only the diff is
	 * recorded.
	 */
	private void recordDiff(boolean overwrite, ASTNode t, ASTNode node) {
		if (overwrite)
			overwriteWith(node);
		// A replaced Assignment is located at its parent, for instance the ExpressionStatement
		// holding x = 1, while the replacing node stays the visited Assignment.
		if (t instanceof Assignment)
			t = t.getParent();
		addReplaceDiff(t, node);
	}

	/**
	 * Annotation type declarations go to the superclass visit, so compareNode is not used and no
	 * diff level is pushed for them here.
	 */
	@Override
	public boolean visit(AnnotationTypeDeclaration node) {
    	return super.visit(node);
    }

	@Override
    public boolean visit(AnnotationTypeMemberDeclaration node) {
    	return super.visit(node);
    }
	
	/**
	 * Kinds visited with null properties and no differs, like this one, get no child recursion.
	 * Any textual difference becomes one replacement of the whole node.
	 */
	@Override
	public boolean visit(AnonymousClassDeclaration node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ArrayAccess node) {
		return compareNode(node, null, true);
	}
	
	/**
	 * InitializerDiffVisitor gets the first chance. After it, dimensions are compared before the
	 * initializer.
	 */
	@Override
	public boolean visit(ArrayCreation node) {
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ArrayCreation.DIMENSIONS_PROPERTY,
				ArrayCreation.INITIALIZER_PROPERTY
		}, true, InitializerDiffVisitor.class);
	}

	@Override
	public boolean visit(ArrayInitializer node) {
		// The added/removed differ runs before the element lists are compared pairwise, so a
		// change in the number of elements can be caught before any child diff.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ArrayInitializer.EXPRESSIONS_PROPERTY
		}, true, AddedRemovedArrayInitializerExpressionsDiffVisitor.class);
	}

	@Override
	public boolean visit(ArrayType node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(AssertStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(Assignment node) {
		// The left side is compared before the right. A whole-node replacement here is recorded at
		// the assignment's parent through recordDiff.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				Assignment.LEFT_HAND_SIDE_PROPERTY,
				Assignment.RIGHT_HAND_SIDE_PROPERTY,
		}, true, ModifiedAssignmentDiffVisitor.class);
	}

	@Override
	public boolean visit(Block node) {
		// AddedRemovedStatementDiffVisitor runs before StubDiffVisitor, and only after both have
		// found nothing are the statement lists compared.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				Block.STATEMENTS_PROPERTY
		}, true, AddedRemovedStatementDiffVisitor.class, StubDiffVisitor.class);
	}
	
	@Override
	public boolean visit(BlockComment node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(BooleanLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(BreakStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(CastExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(CatchClause node) {
		// Passing false means a replacement of the catch clause is recorded without calling
		// overwriteWith. The exception declaration is compared before the body.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				CatchClause.EXCEPTION_PROPERTY,
				CatchClause.BODY_PROPERTY
		}, false);
	}

	@Override
	public boolean visit(CharacterLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ClassInstanceCreation node) {
		// Only the argument list is descended into. Any other difference has to be caught by the
		// two differs or ends as a whole-node replacement.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ClassInstanceCreation.ARGUMENTS_PROPERTY
		}, true, AddedRemovedArgumentDiffVisitor.class, RenamedInvocationDiffVisitor.class);
	}

	@Override
	public boolean visit(CompilationUnit node) {
		// ImportDiffVisitor runs first. After it, only the type declarations are compared as
		// children, because the package and import properties are not listed.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				CompilationUnit.TYPES_PROPERTY
		}, true, ImportDiffVisitor.class);
	}

	@Override
	public boolean visit(ConditionalExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ConstructorInvocation node) {
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ConstructorInvocation.ARGUMENTS_PROPERTY
		}, true, AddedRemovedArgumentDiffVisitor.class);
	}

	@Override
	public boolean visit(ContinueStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(DoStatement node) {
		// The body is compared before the loop condition, so a diff in the body ends the
		// comparison before the condition is looked at.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				DoStatement.BODY_PROPERTY,
				DoStatement.EXPRESSION_PROPERTY,
		}, true);
	}

	@Override
	public boolean visit(EmptyStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(EnhancedForStatement node) {
		// Only the body and the iterated expression are listed. A change in the loop parameter
		// reaches only the text test and the whole-node replacement.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				EnhancedForStatement.BODY_PROPERTY,
				EnhancedForStatement.EXPRESSION_PROPERTY
		}, true);
	}

	@Override
	public boolean visit(EnumConstantDeclaration node) {
    	// Enum constants and enum declarations also go to the superclass visit instead of
    	// compareNode.
    	return super.visit(node);
    }

	@Override
    public boolean visit(EnumDeclaration node) {
    	return super.visit(node);
    }
	
	@Override
	public boolean visit(ExpressionStatement node) {
		// The single expression child is wrapped into a one-element list in compareNode before
		// being compared.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ExpressionStatement.EXPRESSION_PROPERTY
		}, true);
	}

	@Override
	public boolean visit(FieldAccess node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(FieldDeclaration node) {
		// Four differs are tried in this order before the declared fragments are compared one by
		// one.
		return compareNode(node, new StructuralPropertyDescriptor[] {FieldDeclaration.FRAGMENTS_PROPERTY}, true,
				AddedRemovedVariableFragmentDiffVisitor.class, RenamedDeclarationDiffVisitor.class,
				ModifiersDiffVisitor.class, TypeDiffVisitor.class);
	}

	@Override
	public boolean visit(ForStatement node) {
		// Three differs check initializers, condition and updaters first. After them the children
		// are compared in the order body, initializers, condition, updaters.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				ForStatement.BODY_PROPERTY,
				ForStatement.INITIALIZERS_PROPERTY,
				ForStatement.EXPRESSION_PROPERTY,
				ForStatement.UPDATERS_PROPERTY
		}, true, ForStatementInitializerDiffVisitor.class, ForStatementConditionDiffVisitor.class,
		ForStatementUpdaterDiffVisitor.class);
	}

	@Override
	public boolean visit(IfStatement node) {
		// AddedElseDiffVisitor runs first. An else branch present on only one side is skipped by
		// the null check when the children are compared.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				IfStatement.THEN_STATEMENT_PROPERTY,
				IfStatement.ELSE_STATEMENT_PROPERTY,
				IfStatement.EXPRESSION_PROPERTY,
		}, true, AddedElseDiffVisitor.class);
	}

	@Override
	public boolean visit(ImportDeclaration node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(InfixExpression node) {
		// InfixExpression is the only kind exempt from the class test in compareNode, so it can be
		// paired with a node of another class and still reach IncrementDecrementDiffVisitor.
		return compareNode(node, null, true, IncrementDecrementDiffVisitor.class);
	}

	@Override
	public boolean visit(Initializer node) {
		// Like CatchClause, a replacement is recorded without overwriteWith. Only the body is
		// compared as a child.
		return compareNode(node, new StructuralPropertyDescriptor[] { Initializer.BODY_PROPERTY }, false);
	}

	@Override
	public boolean visit(InstanceofExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(Javadoc node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(LabeledStatement node) {
		// The labeled body is descended into without overwriting, so a diff inside the body ends
		// the comparison at that level.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				LabeledStatement.BODY_PROPERTY
		}, false);
	}

	@Override
	public boolean visit(LineComment node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(MarkerAnnotation node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(MemberRef node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(MemberValuePair node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(MethodDeclaration node) {
		// The renamed-declaration differ comes first, then the modifier, type, parameter and
		// thrown-exception differs. After them the children are compared as body, parameters,
		// thrown exceptions.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				MethodDeclaration.BODY_PROPERTY,
				MethodDeclaration.PARAMETERS_PROPERTY,
				MethodDeclaration.THROWN_EXCEPTIONS_PROPERTY
		}, true, RenamedDeclarationDiffVisitor.class, ModifiersDiffVisitor.class, TypeDiffVisitor.class,
		AddedRemovedParameterDiffVisitor.class, ThrownExceptionsDiffVisitor.class);
	}

	@Override
	public boolean visit(MethodInvocation node) {
		// MethodCallLHSDiffVisitor runs before the argument and renaming differs. Arguments are
		// compared before the name.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				MethodInvocation.ARGUMENTS_PROPERTY,
				MethodInvocation.NAME_PROPERTY
		}, true, MethodCallLHSDiffVisitor.class, AddedRemovedArgumentDiffVisitor.class, RenamedInvocationDiffVisitor.class);
	}

	@Override
	public boolean visit(MethodRef node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(MethodRefParameter node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(Modifier node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(NormalAnnotation node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(NullLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(NumberLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(PackageDeclaration node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ParameterizedType node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ParenthesizedExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(PostfixExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(PrefixExpression node) {
		// The operand is the only child descended into, so an operator change alone, with equal
		// operands, ends as a whole-node replacement.
		return compareNode(node, new StructuralPropertyDescriptor[] {
			PrefixExpression.OPERAND_PROPERTY
		}, true);
	}

	@Override
	public boolean visit(PrimitiveType node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(QualifiedName node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(QualifiedType node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ReturnStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SimpleName node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SimpleType node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SingleMemberAnnotation node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SingleVariableDeclaration node) {
		// The type is a single child and is wrapped into a one-element list. The three differs are
		// tried before it.
		return compareNode(node, new StructuralPropertyDescriptor[] {
			SingleVariableDeclaration.TYPE_PROPERTY
		}, true, ModifiersDiffVisitor.class, TypeDiffVisitor.class, RenamedDeclarationDiffVisitor.class);
	}

	@Override
	public boolean visit(StringLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SuperConstructorInvocation node) {
		// Only the argument list is compared as children, after the added/removed argument differ.
		return compareNode(node, new StructuralPropertyDescriptor[] {
			SuperConstructorInvocation.ARGUMENTS_PROPERTY
		}, true, AddedRemovedArgumentDiffVisitor.class);
	}

	@Override
	public boolean visit(SuperFieldAccess node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SuperMethodInvocation node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(SwitchCase node) {
		// A case whose expression is null on either side skips the child comparison, so its
		// difference ends as a whole-node replacement.
		return compareNode(node, new StructuralPropertyDescriptor[] {SwitchCase.EXPRESSION_PROPERTY}, true);
	}

	@Override
	public boolean visit(SwitchStatement node) {
		// The switch expression is compared before the statement list. The added/removed statement
		// differ runs before both.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				SwitchStatement.EXPRESSION_PROPERTY,
				SwitchStatement.STATEMENTS_PROPERTY
		}, true, AddedRemovedStatementDiffVisitor.class);
	}

	@Override
	public boolean visit(SynchronizedStatement node) {
		// The body is compared before the lock expression.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				SynchronizedStatement.BODY_PROPERTY,
				SynchronizedStatement.EXPRESSION_PROPERTY
		}, true);
	}

	@Override
	public boolean visit(TagElement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(TextElement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ThisExpression node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(ThrowStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(TryStatement node) {
		// The catch and finally differs run first. Then the body, the finally block and the catch
		// clauses are compared in that order, with each catch clause handled by the CatchClause
		// visit.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				TryStatement.BODY_PROPERTY,
				TryStatement.FINALLY_PROPERTY,
				TryStatement.CATCH_CLAUSES_PROPERTY
		}, true, AddedRemovedCatchDiffVisitor.class, AddedRemovedFinallyDiffVisitor.class);
	}

	@Override
	public boolean visit(TypeDeclaration node) {
		// Five differs are tried, interface first and modifiers last. Then body declarations are
		// compared before the superclass type.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				TypeDeclaration.BODY_DECLARATIONS_PROPERTY,
				TypeDeclaration.SUPERCLASS_TYPE_PROPERTY
		}, true, AddedRemovedInterfaceDiffVisitor.class, AddedRemovedSuperclassDiffVisitor.class, RenamedDeclarationDiffVisitor.class,
		AddedRemovedBodyDeclarationDiffVisitor.class, ModifiersDiffVisitor.class);
	}

	@Override
	public boolean visit(TypeDeclarationStatement node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(TypeLiteral node) {
		return compareNode(node, null, true);
	}

	@Override
	public boolean visit(TypeParameter node) {
		return compareNode(node, null, true);
	}
	
	@Override
	public boolean visit(VariableDeclarationExpression node) {
		// TypeDiffVisitor runs before the fragment differ, and then the fragments are compared as
		// a list.
		return compareNode(node, new StructuralPropertyDescriptor[] {VariableDeclarationExpression.FRAGMENTS_PROPERTY}, true,
				TypeDiffVisitor.class, AddedRemovedVariableFragmentDiffVisitor.class);
	}

	@Override
	public boolean visit(VariableDeclarationFragment node) {
		// Passing false records the replacement without overwriteWith. A fragment with no
		// initializer on either side skips the child comparison.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				VariableDeclarationFragment.INITIALIZER_PROPERTY
		}, false, RenamedDeclarationDiffVisitor.class, InitializerDiffVisitor.class);
	}

	@Override
	public boolean visit(VariableDeclarationStatement node) {
		// The modifier and type differs run before the fragment differ, then the fragments are
		// compared pairwise.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				VariableDeclarationStatement.FRAGMENTS_PROPERTY
		}, true, ModifiersDiffVisitor.class, TypeDiffVisitor.class, AddedRemovedVariableFragmentDiffVisitor.class);
	}

	@Override
	public boolean visit(WhileStatement node) {
		// As with the other loops, the body is compared before the condition.
		return compareNode(node, new StructuralPropertyDescriptor[] {
				WhileStatement.BODY_PROPERTY,
				WhileStatement.EXPRESSION_PROPERTY
		}, true);
	}

	/**
	 * No properties or differs are given, so a wildcard type that prints differently is replaced
	 * as a whole.
	 */
	@Override
	public boolean visit(WildcardType node) {
		return compareNode(node, null, true);
	}
}
