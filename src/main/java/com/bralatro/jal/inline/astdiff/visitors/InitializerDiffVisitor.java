/*
 * Brings the initializer of a current declaration or array creation in line with the visited
 * counterpart, adding a diff to diffTree before each change to currentNode. Variable fragments can
 * gain or lose a whole initializer, while array creations can only gain one; when both sides have
 * an initializer, or neither does, nothing is recorded here, even if the values differ.
 */
package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayCreation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Compares a pair of VariableDeclarationFragments or ArrayCreations.
 * 
 * Handles initializer changes.
 * 
 */
public class InitializerDiffVisitor extends AbstractASTDiffVisitor {

	public InitializerDiffVisitor(ASTNode targetVisitor, String targetContent,
			String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(VariableDeclarationFragment fragmentDeclaration) {

		VariableDeclarationFragment currentDeclaration = (VariableDeclarationFragment) currentNode;

		// Added initializer
		if (fragmentDeclaration.getInitializer() != null
				&& currentDeclaration.getInitializer() == null) {

			// The diff is added before the copy below is attached. The copy is built with the
			// current tree's AST because a node owned by the visited tree cannot be set into it
			// directly.
			diffTree.addDiff(createDiffForNode(currentNode,
					fragmentDeclaration.getInitializer(),
					DiffTypeEnum.ADDED_INITIALIZER));

			// Add initializer to the current
			currentDeclaration
					.setInitializer((Expression) ASTNode.copySubtree(
							currentDeclaration.getParent().getAST(),
							fragmentDeclaration.getInitializer()));

		}
		// Removed initializer
		else if (fragmentDeclaration.getInitializer() == null
				&& currentDeclaration.getInitializer() != null) {

			// Add diff
			diffTree.addDiff(createDiffAt(currentDeclaration,
					currentDeclaration, DiffTypeEnum.REMOVED_INITIALIZER));

			// Remove initializer from current
			currentDeclaration.setInitializer(null);

		}

		return false;
	}

	@Override
	public boolean visit(ArrayCreation arrayCreation) {

		// currentNode must be an ArrayCreation here as well, or this cast throws
		// ClassCastException.
		ArrayCreation currentArrayCreation = (ArrayCreation) currentNode;

		// If the target has initializer and the current does not
		if (currentArrayCreation.getInitializer() == null
				&& arrayCreation.getInitializer() != null) {

			// Every element of the visited initializer goes into the diff. The dimension
			// expressions are then cleared, because Java forbids both at once: with a visited {1,
			// 2}, new int[2] becomes new int[] {1, 2}.
			diffTree.addDiff(createDiffForNodes(currentNode, arrayCreation
					.getInitializer().expressions(),
					DiffTypeEnum.ADDED_INITIALIZER));

			// Add initializer to the current array creation
			currentArrayCreation
					.setInitializer((ArrayInitializer) ASTNode.copySubtree(
							currentArrayCreation.getParent().getAST(),
							arrayCreation.getInitializer()));

			// Delete dimensions
			currentArrayCreation.dimensions().clear();
		}

		return false;
	}

}
