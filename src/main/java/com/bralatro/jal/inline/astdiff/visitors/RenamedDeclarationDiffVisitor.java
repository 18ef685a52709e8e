package com.bralatro.jal.inline.astdiff.visitors;

import com.bralatro.jal.inline.astdiff.DiffTypeEnum;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.PrimitiveType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Compares a pair of declarations.
 * 
 * Handles declaration renamings.
 * 
 *
 */
public class RenamedDeclarationDiffVisitor extends
		AbstractBodyDeclarationDiffVisitor {

	/**
	 * Matches declarations by position and compares names only; a name difference is taken as a
	 * rename rather than a different declaration.
	 */
	public RenamedDeclarationDiffVisitor(ASTNode targetVisitor,
			String targetContent, String currentContent) {
		super(targetVisitor, targetContent, currentContent);
	}

	@Override
	public boolean visit(MethodDeclaration methodDeclaration) {

		// The cast assumes the current node is a MethodDeclaration.
		MethodDeclaration currentMethodDeclaration = (MethodDeclaration) currentNode;

		// If the two declarations names are not equal
		if (!currentMethodDeclaration.getName().toString()
				.equals(methodDeclaration.getName().toString())) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentMethodDeclaration),
					methodDeclaration.getName(), DiffTypeEnum.RENAME));

			// A constructor renamed into a method gets a void return type
			if (currentMethodDeclaration.isConstructor()
					&& !methodDeclaration.isConstructor()) {
				// A method declaration needs a return type once it is no longer a constructor. The
				// reverse case, a method becoming a constructor, is not handled here.
				currentMethodDeclaration.setConstructor(false);
				currentMethodDeclaration
						.setReturnType2(currentMethodDeclaration.getAST()
								.newPrimitiveType(PrimitiveType.VOID));
			}

			// Rename it
			currentMethodDeclaration.setName((SimpleName) ASTNode
					.copySubtree(currentMethodDeclaration.getAST(),
							methodDeclaration.getName()));

		}

		return false;

	}

	@Override
	public boolean visit(VariableDeclarationFragment fragmentDeclaration) {

		// Skip if the current node is not a fragment
		if (!(currentNode instanceof VariableDeclarationFragment)) {
			// Unlike the other visits, this one tolerates a mismatched current node and silently
			// skips it.
			return false;
		}

		VariableDeclarationFragment currentFragmentDeclaration = (VariableDeclarationFragment) currentNode;

		// If the two declarations names are not equal
		if (!currentFragmentDeclaration.getName().toString()
				.equals(fragmentDeclaration.getName().toString())) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentFragmentDeclaration),
					fragmentDeclaration.getName(), DiffTypeEnum.RENAME));

			// Rename it
			currentFragmentDeclaration.setName((SimpleName) ASTNode
					.copySubtree(currentFragmentDeclaration.getAST(),
							fragmentDeclaration.getName()));

		}

		return false;
	}

	@Override
	public boolean visit(SingleVariableDeclaration varDeclaration) {

		SingleVariableDeclaration currentDeclaration = (SingleVariableDeclaration) currentNode;

		// If the two declarations names are not equal
		if (!currentDeclaration.getName().toString()
				.equals(varDeclaration.getName().toString())) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentDeclaration),
					varDeclaration.getName(), DiffTypeEnum.RENAME));

			// Rename it
			currentDeclaration.setName((SimpleName) ASTNode.copySubtree(
					currentDeclaration.getAST(), varDeclaration.getName()));

		}

		return false;
	}

	@Override
	public boolean visit(TypeDeclaration typeDeclaration) {
		// The variable holds a TypeDeclaration despite its name.
		TypeDeclaration currentFragmentDeclaration = (TypeDeclaration) currentNode;

		// If the two declarations names are not equal
		if (!currentFragmentDeclaration.getName().toString()
				.equals(typeDeclaration.getName().toString())) {

			// Add renaming
			diffTree.addDiff(createDiffForNode(
					copyAtSamePath(currentFragmentDeclaration),
					typeDeclaration.getName(), DiffTypeEnum.RENAME));

			// Rename it
			currentFragmentDeclaration.setName((SimpleName) ASTNode
					.copySubtree(currentFragmentDeclaration.getAST(),
							typeDeclaration.getName()));

		}

		return false;
	}

}
